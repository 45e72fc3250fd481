package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/**
 * The library tab's pages: an artist category lists its artists and an artist's page its songs;
 * all charts, and a chart's songs (a chart opened by link shows its own name); a digital album's
 * page with its songs; 分类歌单's tiles show their names on them and open their category, whose
 * song lists show their covers and open.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPagesTest extends MainPageTestBase {
    @Before
    public void openLibrary() {
        main.findViewById(R.id.fra_item_music_lib).performClick();
        waitFor(() -> shownText(main.findViewById(R.id.rv_artist), "Mandarin Female") != null);
    }

    @Test
    public void artistCategoryOpensAnArtistWithSongs() {
        tap(shownText(main.findViewById(R.id.rv_artist), "Mandarin Female"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof ArtistFragment
                && findText(FragmentNavigator.getTopFragment().getView(), "Chen Xia", false) != null);
        tap(findText(FragmentNavigator.getTopFragment().getView(), "Chen Xia", false));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof ArtistMusicFragment);
        waitFor(() -> shownText(main.findViewById(R.id.fragment_music), "Hidden Snow") != null);
    }

    @Test
    public void chartsOpenAChartWithItsSongs() {
        main.findViewById(R.id.text_more_bill_board).performClick();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof BillBoardFragment
                && shownText(FragmentNavigator.getTopFragment().getView(), "New Songs") != null);
        tap(shownText(FragmentNavigator.getTopFragment().getView(), "New Songs"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof BillBoardDetailFragment);
        waitFor(() -> shownText(main.findViewById(R.id.fragment_music), "Bright Light") != null);
        assertNull(shownText(FragmentNavigator.getTopFragment().getView(), "收藏")); // a chart has no collect
        DeeplinkUtils.handleSchemeUri(Uri.parse("kwapp://open?t=2004&id=4002")); // by link: the header shows its own name
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof BillBoardDetailFragment
                && shownText(FragmentNavigator.getTopFragment().getView().findViewById(R.id.rl), "Rising") != null);
    }

    @Test
    public void digitalAlbumOpensItsPage() {
        waitFor(() -> shownText(main.findViewById(R.id.rv_num_album), "Lin Yuan《Quiet River》") != null);
        tap(shownText(main.findViewById(R.id.rv_num_album), "Lin Yuan《Quiet River》"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof AlbumMusicFragment);
        RecyclerView songs = main.findViewById(R.id.fragment_music).findViewById(R.id.recycle_view);
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 3); // the album's three songs
    }

    /** Wide screen, text drawn as ./start draws it: 分类歌单's tiles, then a category's song lists, show their covers with
     *  their names wholly inside them; a tap opens a category, then a song list. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoryTilesAndTheirSongListsShowAndOpen() {
        RecyclerView categories = main.findViewById(R.id.rv_song_list);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0); // 更多 opens them once in
        main.findViewById(R.id.text_more_song_list).performClick();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof ClassifiedSongListFragment
                && shownText(FragmentNavigator.getTopFragment().getView(), "Party") != null);
        ViewGroup tiles = (ViewGroup) shownText(FragmentNavigator.getTopFragment().getView(), "Party").getParent().getParent();
        assertCoversAndNamesShow(tiles);
        tap(tiles.getChildAt(0));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof SongSheetFragment);
        ViewGroup lists = FragmentNavigator.getTopFragment().getView().findViewById(R.id.recycle_view);
        waitFor(() -> lists.getChildCount() > 1);
        assertCoversAndNamesShow(lists);
        tap(lists.getChildAt(1));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof SongListDetailFragment);
    }

    /** Each item's cover, once in, is at least as wide as its name, and the name lies wholly inside the item. */
    private static void assertCoversAndNamesShow(ViewGroup items) {
        for (int i = 0; i < items.getChildCount(); i++) {
            ImageView cover = items.getChildAt(i).findViewById(R.id.iv_item_cover);
            waitFor(() -> cover.getDrawable() != null && !cover.isLayoutRequested()); // the cover is in and laid out
            View name = items.getChildAt(i).findViewById(R.id.tv_item_name);
            Rect item = new Rect(), shown = new Rect();
            items.getChildAt(i).getGlobalVisibleRect(item);
            assertTrue(name.getGlobalVisibleRect(shown) && shown.height() == name.getHeight() && item.contains(shown));
            assertTrue(cover.getHeight() > 0 && cover.getWidth() >= name.getWidth());
        }
    }
}
