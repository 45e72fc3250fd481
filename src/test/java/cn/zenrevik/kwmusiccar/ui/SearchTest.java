package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import app.manager.ServiceHub;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalSongListResultFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.service.PlayProxy;
import navigation.BundleUtils;
import navigation.FragmentNavigator;

/**
 * The top bar's search shortcut opens the search page (its deep link); an empty keyword is
 * refused with a hint, a keyword lists the matching songs (a tapped one plays and its row stays
 * listed) and joins the history, which "clear" empties. An artist's direct hit names its counts and,
 * on the car's landscape display, stands above the song rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends MainPageTestBase {
    @Test
    public void topBarSearchFindsSongs() {
        View page = search(""); // an empty keyword
        assertTrue(FragmentNavigator.getTopFragment() instanceof SearchFragment);
        EditText edit = page.findViewById(R.id.edit_search);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), "请输入搜索内容", false));

        edit.setText("Night");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shownText(page.findViewById(R.id.rv_search_direct), "Long Night") != null);
        RecyclerView songs = page.findViewById(R.id.fragment_content).findViewById(R.id.recycle_view);
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() > 0);
        // the first song (Long Wind) tapped plays, and its row, now the playing one, stays listed
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty(KuwoHost.SERVER_PROPERTY)
                + "/audio/song_1003.wav"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        startPlayServices();
        tap(shownText(songs, "Long Wind"));
        waitFor(() -> ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING);
        assertNotNull(shownText(songs, "Long Wind"));

        assertEquals("Night", ServiceHub.getSceneMgr().getSearchHistory().get(0));
        page.findViewById(R.id.ll_clearhistory).performClick();
        assertTrue(ServiceHub.getSceneMgr().getSearchHistory().isEmpty());
    }

    @Test
    public void directHitNamesTheArtistsCounts() {
        View page = search("Blue Harbor");
        waitFor(() -> shownText(page.findViewById(R.id.rv_search_direct), "歌手：Blue Harbor") != null);
        View card = (View) shownText(page.findViewById(R.id.rv_search_direct), "歌手：Blue Harbor").getParent();
        // the stand-in's Blue Harbor: 6 songs, 2 albums, 1 MV
        assertEquals("歌曲:6  专辑:2  MV:1 ", ((TextView) card.findViewById(R.id.text_num)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void landscapeDirectHitStandsAboveTheSongs() {
        View page = search("Blue Harbor");
        waitFor(() -> shownText(page.findViewById(R.id.rv_search_direct), "歌手：Blue Harbor") != null
                && shownText(page.findViewById(R.id.fragment_content), "Bright Morning") != null);
        View direct = page.findViewById(R.id.rv_search_direct);
        View songs = page.findViewById(R.id.fragment_content).findViewById(R.id.recycle_view);
        int[] card = new int[2];
        int[] rows = new int[2];
        direct.getLocationInWindow(card);
        songs.getLocationInWindow(rows);
        assertTrue(direct.getHeight() > 0 && card[1] + direct.getHeight() <= rows[1]);
    }

    /** The song results pulled down at their top and let go reload, and the list settles back in place. */
    @Test
    public void pullingTheSongsDownRefreshesThem() {
        View page = search("Night");
        waitFor(() -> shownText(page.findViewById(R.id.fragment_content), "Long Wind") != null);
        RecyclerView songs = page.findViewById(R.id.fragment_content).findViewById(R.id.recycle_view);
        View pull = (View) songs.getParent();
        float x = pull.getWidth() / 2f;
        float y = 10;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 4; i++) {
            y += pull.getHeight() / 2f;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(songs.getTranslationY() > 0);
        waitFor(() -> songs.getTranslationY() == 0 && songs.getAdapter().getItemCount() > 0);
    }

    /** The song-list grid opened with a keyword and no list type lists the song lists that match the keyword. */
    @Test
    public void songListGridSearchesItsKeyword() {
        FragmentNavigator.navigate(LocalSongListResultFragment.class, BundleUtils.builder().put("key", "Rain").build());
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof LocalSongListResultFragment
                && FragmentNavigator.getTopFragment().getView() != null);
        View page = FragmentNavigator.getTopFragment().getView();
        waitFor(() -> shownText(page, "Quiet Rain Mix") != null);
    }

    /** The video tab whose view is torn down and made again lists its MVs again, each once. */
    @Test
    public void videoTabListsItsMvsAgainInANewView() {
        View page = search("Quiet");
        waitFor(() -> shownText(page, "视频") != null);
        tap(shownText(page, "视频"));
        waitFor(() -> shownText(page, "Quiet River (MV)") != null);
        Fragment tab = FragmentManager.findFragment(shownText(page, "Quiet River (MV)"));
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        RecyclerView mvs = tab.getView().findViewById(R.id.recycle);
        waitFor(() -> shownText(mvs, "Quiet River (MV)") != null);
        assertEquals(3, mvs.getAdapter().getItemCount());
    }
}
