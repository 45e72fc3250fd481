package cn.zenrevik.kwmusiccar.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/** A song list of the home tab opens its detail page, which lists the list's songs. */
@RunWith(RobolectricTestRunner.class)
public class SongListDetailTest extends MainPageTestBase {
    @Test
    public void homeSongListOpensWithItsSongs() {
        waitFor(() -> shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix") != null);
        tap(shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof SongListDetailFragment);
        waitFor(() -> shownText(FragmentNavigator.getTopFragment().getView(), "Quiet Road") != null);
    }
}
