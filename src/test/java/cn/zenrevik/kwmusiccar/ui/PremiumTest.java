package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/**
 * The premium tab's 5.1 zone lists its featured albums (an album of another category stays out);
 * an album opens with its songs.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest extends MainPageTestBase {
    @Test
    public void surroundZoneListsFeaturedAlbumsAndTheirSongs() {
        main.findViewById(R.id.fra_item_zhenxuan).performClick();
        ArrayList<View> icons = new ArrayList<>();
        waitFor(() -> {
            icons.clear();
            main.getWindow().getDecorView().findViewsWithText(icons, "icon_fiveone_vertical", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !icons.isEmpty() && icons.get(0).isShown();
        });
        icons.get(0).performClick();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof FiveOneAlbumFragment);
        View page = FragmentNavigator.getTopFragment().getView();
        waitFor(() -> shownText(page, "First City") != null);
        assertNull(findText(page, "First Road", false));

        tap(shownText(page, "First City"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof FiveOneMusicsFragment);
        waitFor(() -> shownText(main.findViewById(R.id.fragment_music), "First Rain") != null);
    }
}
