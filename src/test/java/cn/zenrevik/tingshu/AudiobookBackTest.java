package cn.zenrevik.tingshu;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import navigation.FragmentNavigator;

/**
 * Back from a book's detail returns to the audiobook categories with their books loaded again; the
 * categories' own back icon (page top bar) returns to the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class AudiobookBackTest extends MainPageTestBase {

    @Test
    public void backReturnsThroughTheAudiobookPages() {
        JumpUtils.openTingShuClassify(null, 0, "");
        View root = main.getWindow().getDecorView();
        waitFor(() -> shownText(root, "The River Inn") != null);
        tap(shownText(root, "The River Inn"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof TingShuAlbumDetailFragment);

        tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.tv_icon_back));
        waitFor(() -> shownText(root, "The River Inn") != null);
        tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.tv_icon_back));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MainFragment);
        assertTrue(main.findViewById(R.id.fra_item_radio).isShown());
    }
}
