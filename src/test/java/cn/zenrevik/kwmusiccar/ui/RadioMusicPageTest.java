package cn.zenrevik.kwmusiccar.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/** The radio tab's "more" opens all music radios. */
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
}
