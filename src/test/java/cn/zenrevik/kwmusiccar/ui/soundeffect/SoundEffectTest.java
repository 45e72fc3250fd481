package cn.zenrevik.kwmusiccar.ui.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusixxxxx.R;
import prefs.PreferenceHelper;

/**
 * The sound effect page lists the galaxy effects of the effect set the app ships (its asset, unpacked
 * at the first start); an effect is a VIP feature, so for an unpaid user a tap opens the pay page and
 * switches nothing on.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectTest extends MainPageTestBase {

    @Test
    public void effectsListAndAnEffectTakesTheVipPath() {
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.iv_sound_efftct).performClick();
        waitFor(() -> shownText(root, "3D环绕") != null);

        tap(shownText(root, "超重低音"));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), pay.getComponent().getClassName());
        assertFalse(PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false));
    }
}
