package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/**
 * The premium tab's 5.1 zone lists its featured albums (an album of another category stays out);
 * an album opens with its songs. On the wide screen its sections show their cards' names whole.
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

    /** Wide screen, text drawn as ./start draws it: each card's name lies wholly inside its section. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardNamesLieWhollyInsideTheirSections() {
        main.findViewById(R.id.fra_item_zhenxuan).performClick();
        waitFor(() -> shownText(main.findViewById(R.id.viewpager), "Golden Summer") != null);
        RecyclerView page = (RecyclerView) assertNamesInside(shownText(main.findViewById(R.id.viewpager), "黑胶专区"), 3).getParent().getParent();
        page.scrollBy(page.getWidth(), 0);
        waitFor(() -> shownText(page, "Golden Star Mix") != null);
        assertNamesInside(shownText(page, "会员歌单"), 4);
    }

    /** Checks the names of the section that has this title view; returns the section. */
    private static View assertNamesInside(View title, int count) {
        View section = (View) title.getParent().getParent();
        ViewGroup cards = section.findViewById(R.id.recyclerview);
        assertEquals(count, cards.getChildCount());
        for (int i = 0; i < count; i++) {
            View name = cards.getChildAt(i).findViewById(R.id.tv_item_name);
            Rect shown = new Rect();
            assertTrue(name.getGlobalVisibleRect(shown) && shown.height() == name.getHeight());
        }
        return section;
    }
}
