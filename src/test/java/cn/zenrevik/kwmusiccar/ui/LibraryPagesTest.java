package cn.zenrevik.kwmusiccar.ui;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/**
 * The library tab's pages: an artist category lists its artists and an artist's page its songs;
 * all charts, and a chart's songs; a digital album's page with its songs.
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
    }

    @Test
    public void digitalAlbumOpensItsPage() {
        waitFor(() -> shownText(main.findViewById(R.id.rv_num_album), "Lin Yuan《Quiet River》") != null);
        tap(shownText(main.findViewById(R.id.rv_num_album), "Lin Yuan《Quiet River》"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof AlbumMusicFragment);
        RecyclerView songs = main.findViewById(R.id.fragment_music).findViewById(R.id.recycle_view);
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 3); // the album's three songs
    }
}
