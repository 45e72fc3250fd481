/*
 * Checks two things about the radio tab's music radios. Its "查看更多精选音乐" link opens the full music
 * radio page, which lists "Western Hits". With the dark skin forced, a card's name takes the
 * colour the skin gives deep_text_c1.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;
import skin.SkinManager;

/** The radio tab's "more" opens all music radios; its cards' names take the dark skin's light colour. */
@RunWith(RobolectricTestRunner.class)
public class RadioMusicPageTest extends MainPageTestBase {
    @Test
    public void moreListsAllMusicRadios() {
        main.findViewById(R.id.fra_item_radio).performClick();
        waitFor(() -> shownText(main.getWindow().getDecorView(), "查看更多精选音乐") != null);
        tap(shownText(main.getWindow().getDecorView(), "查看更多精选音乐"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof RadioMusicFragment
                && shownText(FragmentNavigator.getTopFragment().getView(), "Western Hits") != null);
    }

    @Test
    public void cardNamesAreLightInTheDarkSkin() {
        // This is set before the tab opens, so the cards are first drawn in the dark skin.
        SkinManager.getInstance().setDeepMode(true, true); // the automatic skin is light by day
        main.findViewById(R.id.fra_item_radio).performClick();
        waitFor(() -> shownText(main.getWindow().getDecorView(), "Morning Drive") != null);
        TextView name = (TextView) shownText(main.getWindow().getDecorView(), "Morning Drive");
        // The id check makes sure the view found by its text is the card's name field.
        assertEquals(R.id.tv_item_name, name.getId());
        // The expected colour is resolved through the skin, not taken as a fixed value.
        assertEquals(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), name.getCurrentTextColor());
    }
}
