/*
 * applyEffects backs up the galaxy or car effect settings and resets that effect. restoreBackup
 * reads the stored backup type, reapplies the matching effect and then clears the backup. All of
 * this state lives in the "appconfig" preferences, so a backup stays in place until restoreBackup
 * consumes it.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

import prefs.PreferenceHelper;

/**
 * Backs up the car / galaxy sound effect settings and restores them later.
 */
public class SoundEffectManager {
    private static SoundEffectManager INSTANCE = new SoundEffectManager();
    private final effect.SoundEffectEngine effectEngine = new effect.SoundEffectEngine();

    public static SoundEffectManager getInstance() {
        return INSTANCE;
    }

    public void applyEffects() {
        boolean carEnabled = PreferenceHelper.getBoolean("appconfig", "key_car_effect_switcher", false);
        boolean galaxyEnabled = PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
        // Galaxy wins when both switches are on, so only one backup type is recorded. With both
        // switches off, nothing is saved or reset.
        if (galaxyEnabled) {
            saveGalaxyBackup();
            this.effectEngine.resetGalaxyEffect(true);
        } else if (carEnabled) {
            saveCarBackup();
            this.effectEngine.resetCarEffect(true);
        }

    }

    public void restoreBackup() {
        int type = PreferenceHelper.getInt("appconfig", "key_backup_effect_type", 0);
        // Type 0, the value clearBackup writes, restores nothing.
        switch (type) {
            case 1:
                this.restoreCarEffect();
                break;
            case 2:
                this.restoreGalaxyEffect();
        }

    }

    /**
     * key_backup_effect_car is not reset here. It is read only when the type is 1, and
     * saveCarBackup sets that type together with a fresh car value.
     */
    private void clearBackup() {
        PreferenceHelper.setInt("appconfig", "key_backup_effect_type", 0, true);
        PreferenceHelper.setInt("appconfig", "key_backup_effect_galaxy", 0, true);
        PreferenceHelper.setString("appconfig", "key_backup_effect_name", null, true);
    }

    private void saveGalaxyBackup() {
        PreferenceHelper.setInt("appconfig", "key_backup_effect_type", 2, true);
        PreferenceHelper.setInt("appconfig", "key_backup_effect_galaxy", PreferenceHelper.getInt("appconfig", "key_galaxy_effect_id", -1), true);
        PreferenceHelper.setString("appconfig", "key_backup_effect_name", PreferenceHelper.getString("appconfig", "key_galaxy_effect_name", (String)null), true);
    }

    private void restoreGalaxyEffect() {
        boolean galaxyEnabled = PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
        // If the galaxy switch is back on, the backup is dropped without being reapplied. If the
        // saved id is -1, the backup is kept.
        if (galaxyEnabled) {
            this.clearBackup();
        } else {
            int effectId = PreferenceHelper.getInt("appconfig", "key_backup_effect_galaxy", -1);
            if (effectId != -1) {
                KwRaldeRixItem raldeRixItem = this.effectEngine.getRaldeRixItem(effectId);
                this.effectEngine.applyRaldeRixItem(raldeRixItem, true);
                this.clearBackup();
            }
        }
    }

    private void saveCarBackup() {
        PreferenceHelper.setInt("appconfig", "key_backup_effect_type", 1, true);
        PreferenceHelper.setString("appconfig", "key_backup_effect_car", PreferenceHelper.getString("appconfig", "key_car_sound_effect_module_default", ""), true);
    }

    private void restoreCarEffect() {
        boolean carEnabled = PreferenceHelper.getBoolean("appconfig", "key_car_effect_switcher", false);
        if (carEnabled) {
            this.clearBackup();
        } else {
            // The default key doubles as a sentinel. A missing value, or a stored value equal to
            // that key string, returns early and leaves the backup in place.
            String backupKey = PreferenceHelper.getString("appconfig", "key_backup_effect_car", "key_car_sound_effect_module_default");
            if (backupKey.equals("key_car_sound_effect_module_default")) {
                return;
            }

            soundeffect.SoundEffectInfo effectInfo = EffectResolver.getCarEffect(backupKey);
            this.effectEngine.applyCarEffect(effectInfo, true);
            this.clearBackup();
        }
    }
}
