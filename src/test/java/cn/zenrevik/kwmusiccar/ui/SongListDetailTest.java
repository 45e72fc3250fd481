package cn.zenrevik.kwmusiccar.ui;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/** A song list of the home tab opens its detail page, which lists the list's songs; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class SongListDetailTest extends MainPageTestBase {
    @Test
    public void homeSongListOpensWithItsSongs() {
        waitFor(() -> shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix") != null);
        tap(shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof SongListDetailFragment);
        waitFor(() -> shownText(FragmentNavigator.getTopFragment().getView(), "Quiet Road") != null);

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MainFragment);
    }
}
