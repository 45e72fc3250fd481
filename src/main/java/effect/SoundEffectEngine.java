package effect;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.manager.ServiceHub;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import prefs.PreferenceHelper;

/**
 * The galaxy sound effects (super sound): the list the engine offers, the one chosen, applying one
 * (the engine's own VIP and quality checks decide) and switching it off. The choice is kept in
 * "appconfig" as key_galaxy_effect_switcher / key_galaxy_effect_name.
 */
public class SoundEffectEngine implements AuthFetcher {
    private static final String SECTION = "appconfig";
    private static final String KEY_SWITCHER = "key_galaxy_effect_switcher";
    private static final String KEY_NAME = "key_galaxy_effect_name";

    public boolean isEnabled() {
        return PreferenceHelper.getBoolean(SECTION, KEY_SWITCHER, false);
    }

    public List<KwRaldeRixItem> getAllEffects() {
        return ServiceHub.getAdMgr().getRalderixItems();
    }

    public List<KwRaldeRixItem> getSupportedItems() {
        return getAllEffects();
    }

    /** The effect in use, null when none is on. */
    public KwRaldeRixItem getCurrentRaldeRixItem() {
        String name = PreferenceHelper.getString(SECTION, KEY_NAME, null);
        List<KwRaldeRixItem> items = getAllEffects();
        if (!isEnabled() || TextUtils.isEmpty(name) || items == null) {
            return null;
        }
        for (KwRaldeRixItem item : items) {
            if (item != null && name.equals(item.name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Applies the effect; the engine's answer (0 or above applied, below 0 refused: -104 no car
     * VIP, -106 unsupported, -107 ultimate sound on, -108 quality clashes).
     */
    public int applyEffect(KwRaldeRixItem item, boolean notify) {
        if (item == null) {
            return -1;
        }
        int ret = ServiceHub.getAdMgr().getEffectValue(item.type, item.id);
        if (ret >= 0) {
            PreferenceHelper.setBoolean(SECTION, KEY_SWITCHER, true, false);
            PreferenceHelper.setString(SECTION, KEY_NAME, item.name, false);
        }
        return ret;
    }

    public int apply(KwRaldeRixItem item, boolean notify) {
        return applyEffect(item, notify);
    }

    /** Switches the galaxy effect off (nothing to do when it is off). */
    public void close(boolean notify) {
        if (!isEnabled()) {
            return;
        }
        ServiceHub.getAdMgr().applyDefault();
        PreferenceHelper.setBoolean(SECTION, KEY_SWITCHER, false, false);
        PreferenceHelper.setString(SECTION, KEY_NAME, "", false);
    }

    public void reset(boolean notify) {
        close(notify);
    }

    public void setEnabled(boolean notify) {
        close(notify);
    }

    public void update(boolean notify) {
        close(notify);
    }

    public void resetGalaxyEffect(boolean notify) {
        close(notify);
    }

    /** The galaxy effect with the id, null when the engine offers none. */
    public KwRaldeRixItem getRaldeRixItem(int id) {
        List<KwRaldeRixItem> items = getAllEffects();
        if (items != null) {
            for (KwRaldeRixItem item : items) {
                if (item != null && item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    public int applyRaldeRixItem(KwRaldeRixItem item, boolean notify) {
        return applyEffect(item, notify);
    }

    /** Switches the car effect off. */
    public void resetCarEffect(boolean notify) {
        PreferenceHelper.setBoolean(SECTION, "key_car_effect_switcher", false, false);
    }

    /** Switches the car effect on with the given effect (a null one leaves it as it is). */
    public void applyCarEffect(soundeffect.SoundEffectInfo info, boolean notify) {
        if (info == null) {
            return;
        }
        PreferenceHelper.setString(SECTION, "key_car_sound_effect_module_default",
                cn.zenrevik.base.util.EffectResolver.toJson(info), false);
        PreferenceHelper.setBoolean(SECTION, "key_car_effect_switcher", true, false);
    }

    /** The car effect switch ("key_car_effect_switcher"). */
    @Override
    public void setSwitcher(boolean on) {
        PreferenceHelper.setBoolean(SECTION, "key_car_effect_switcher", on, false);
    }

    /** The car effects on offer: the stored default one, when there is one. */
    @Override
    public List<soundeffect.SoundEffectInfo> getEffects() {
        List<soundeffect.SoundEffectInfo> effects = new ArrayList<>();
        soundeffect.SoundEffectInfo info = getCurrentEffect();
        if (info != null) {
            effects.add(info);
        }
        return effects;
    }

    /** The car effect stored as the default, null when none is. */
    @Override
    public soundeffect.SoundEffectInfo getCurrentEffect() {
        return cn.zenrevik.base.util.EffectResolver.parseEffect(
                PreferenceHelper.getString(SECTION, "key_car_sound_effect_module_default", ""));
    }

    @Override
    public void setEffect(soundeffect.SoundEffectInfo info, boolean notify) {
        applyCarEffect(info, notify);
    }
}
