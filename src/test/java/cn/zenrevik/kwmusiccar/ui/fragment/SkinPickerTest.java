/*
 * Opens Mine and taps the item of type 2, which the cast below shows to be SkinPickerFragment,
 * then picks the dark skin and the light skin in turn. After each pick it checks SkinManager's
 * mode and the stored key_skin_deep_mode preference in appconfig. After the dark pick it also
 * checks the check mark and the colour of the page's background.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusixxxxx.R;
import prefs.PreferenceHelper;
import skin.SkinManager;

/** Skin (Mine, "皮肤"): dark, then light, each kept as the chosen mode and shown on the page. */
@RunWith(RobolectricTestRunner.class)
public class SkinPickerTest {
    @Test
    public void darkThenLightFromMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fra_item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment home = main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        MineFragment mine = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        for (int i = 0; i < mine.adapter.getItemCount(); i++) {
            if (mine.adapter.getItem(i).getType() == 2) {
                mine.onItemClick(mine.adapter, i);
            }
        }
        // One second of looper time lets the navigation to the picker finish before its views are
        // looked up in the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        main.findViewById(R.id.tv_deep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SkinManager.getInstance().isDeepMode());
        assertTrue(main.findViewById(R.id.iv_deep_check).isSelected());
        // The default of -1 keeps an unset key apart from a stored value: the dark pick stores 1,
        // the light pick 0.
        assertEquals(1, PreferenceHelper.getInt("appconfig", "key_skin_deep_mode", -1));
        SkinPickerFragment picker = (SkinPickerFragment) main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        int deep = main.getResources().getColor(R.color.deep_background);
        // The root background must be a ColorDrawable for this cast, and it must hold the
        // deep_background colour.
        assertEquals(deep, ((ColorDrawable) picker.getRootView().getBackground()).getColor());

        main.findViewById(R.id.tv_shallow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SkinManager.getInstance().isDeepMode());
        assertEquals(0, PreferenceHelper.getInt("appconfig", "key_skin_deep_mode", -1));
    }
}
