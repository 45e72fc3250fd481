/*
 * Drives audiobook playback from the main page and checks what the player and its pages show.
 * Playback goes through the PlayController, TingShuPlayHelper, PlayerStateManager and
 * RecentDataManager singletons, pages go through FragmentNavigator, and the skin goes through
 * SkinManager. State such as the playing chapter is therefore shared across calls within a test.
 * Playback and page loads finish asynchronously, so each step waits with waitFor until a status,
 * the top fragment or some shown text matches before the next step acts on it. Opening now
 * playing, for example, comes after a wait for PLAYING.
 */
package cn.zenrevik.tingshu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.VisionUtil;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import navigation.FragmentNavigator;
import recent.RecentDataManager;
import skin.SkinManager;

/**
 * A book played from the main page: the player's time (what the mini player and now playing show)
 * is where the chapter stands in ms, and the next chapter starts again from its beginning.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPlayerTest extends MainPageTestBase {

    @Test
    public void chapterTimeAndNextChapter() throws Exception {
        BookBean book = new BookBean();
        book.mBookId = 7000;
        book.mName = "The River Inn";
        List<ChapterBean> chapters = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ChapterBean c = new ChapterBean();
            c.mRid = 70000 + i;
            c.mBookId = 7000;
            c.mName = "The River Inn chapter " + (i + 1);
            // Each chapter gets an empty file in the app's files directory, named from the book id
            // and chapter rid, so every chapter has a local path to play.
            File f = new File(main.getFilesDir(), "tingshu.7000." + c.mRid + ".audio");
            // createNewFile returns false when the file is left over from an earlier run, so the
            // check also accepts a file that already exists.
            assertTrue(f.createNewFile() || f.exists());
            c.mFilePath = f.getPath();
            // Registers a 300000 ms (five minute) track with no preparation delay for that path,
            // so the shadow player can prepare and play the empty file; the one-minute seek below
            // lies well inside it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.mFilePath), new ShadowMediaPlayer.MediaInfo(300000, 0));
            chapters.add(c);
        }
        // Starts at list index 0, chapter 70000, so the next-chapter call must move to index 1.
        PlayController.getInstance().playBookAt(book, chapters, 0, 0, false);
        waitFor(() -> TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        // Seeks to 60000 ms, one fifth of the 300000 ms chapter, then waits until the shared
        // player state reports it, so a later drop below 60000 can only come from the new chapter.
        RecentDataManager.getPlayer().seek(60000);
        waitFor(() -> PlayerStateManager.getInstance().getPlayerState().getProgress() >= 60000);

        RecentDataManager.getPlayer().playNext();
        waitFor(() -> TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        // Rid 70001 is the second of the two chapters built above.
        assertEquals(70001, TingShuPlayHelper.getInstance().getCurrentChapter().mRid);
        // Progress must fall back under 60000 ms, showing that the next chapter starts from 0
        // rather than keeping the first chapter's position.
        waitFor(() -> PlayerStateManager.getInstance().getPlayerState().getProgress() < 60000);
    }

    /** The player opened again for the same book shows its chapters from the cached charge info ("bookId payType price isVIP"). */
    @Test
    public void reopenedPlayerShowsTheCachedPrice() {
        openRadioBook("The River Inn", 70001);
        // Playback is started by tapping the chapter's row on the book's page, found by its shown
        // text.
        tap(shownText(main.getWindow().getDecorView(), "The River Inn chapter 2"));
        waitFor(() -> TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        TSNowPlayingFragment.openPlayingBook();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof TSNowPlayingFragment);
        // The first open loads the chapters for the playing book, and its adapter must hold rows
        // before the page is left.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.play_list_rv)).getAdapter().getItemCount() > 0);

        // Leaving and reopening gives a new now playing page for the same book.
        FragmentNavigator.goBack();
        waitFor(() -> !(FragmentNavigator.getTopFragment() instanceof TSNowPlayingFragment));
        TSNowPlayingFragment.openPlayingBook();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof TSNowPlayingFragment);
        RecyclerView chapters = FragmentNavigator.getTopFragment().getView().findViewById(R.id.play_list_rv);
        // No wait for the adapter follows the reopen, so the list must already match the player's
        // chapter count as soon as the page is on top.
        assertEquals(TingShuPlayHelper.getInstance().getChapterList().size(), chapters.getAdapter().getItemCount());
    }

    /** A free chapter playing: the book player's download button offers a plain download (下载), not a paid one. */
    @Test
    public void freeChapterOffersPlainDownload() {
        openRadioBook("The River Inn", 70001);
        tap(shownText(main.getWindow().getDecorView(), "The River Inn chapter 2"));
        waitFor(() -> TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        TSNowPlayingFragment.openPlayingBook();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof TSNowPlayingFragment);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.play_list_rv)).getAdapter().getItemCount() > 0);
        // Looked up in the top fragment's view, which is the now playing page just opened.
        TextView download = FragmentNavigator.getTopFragment().getView().findViewById(R.id.play_download_tv);
        assertEquals("下载", download.getText().toString());
    }

    /** The book's page opened over the player lists its chapters anew and marks the playing one (its icon for the index). */
    @Test
    public void bookPageOverThePlayerMarksThePlayingChapter() {
        openRadioBook("Paper Lanterns", 70101); // a book no other test here plays, so its chapter starts anew
        tap(shownText(main.getWindow().getDecorView(), "Paper Lanterns chapter 2"));
        waitFor(() -> TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        TSNowPlayingFragment.openPlayingBook();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof TSNowPlayingFragment);
        // ll_toalbum opens the book's page over the player.
        main.findViewById(R.id.ll_toalbum).performClick();
        // Waits for a page other than now playing whose view exists and lists chapter 2, so the
        // chapter list has loaded before its rows are read.
        waitFor(() -> !(FragmentNavigator.getTopFragment() instanceof TSNowPlayingFragment) && FragmentNavigator.getTopFragment().getView() != null
                && shownText(FragmentNavigator.getTopFragment().getView(), "Paper Lanterns chapter 2") != null);
        RecyclerView chapters = FragmentNavigator.getTopFragment().getView().findViewById(R.id.recycle_view);
        // Adapter position 1 holds chapter 2, the one started above, so its img_play icon must be
        // visible.
        assertTrue(chapters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_play).isShown());
    }

    /** Light skin: the book's rank badge is coloured as its artist line; the book player, open during a switch to the dark skin, takes its default background; 立即订阅 sits on a filled shape. */
    @Test
    public void playerTakesTheNewSkinsBackground() {
        // Starts in the light skin so that the later switch to dark is a real change.
        SkinManager.getInstance().setDeepMode(false, true);
        openRadioBook("The River Inn", 70001);
        View root = main.getWindow().getDecorView();
        // The rank badge on the book's page must use shallow_text_c3, and this is checked before
        // playback starts.
        assertEquals(main.getColor(R.color.shallow_text_c3), ((TextView) root.findViewById(R.id.text_rankinfo)).getCurrentTextColor());
        tap(shownText(root, "The River Inn chapter 2"));
        waitFor(() -> TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        TSNowPlayingFragment.openPlayingBook();
        // Seeing 立即订阅 shows that the now playing page has built its views.
        waitFor(() -> shownText(root, "立即订阅") != null);
        // The title is held before the switch; when it turns white_default, the dark skin has
        // reached the open page, and only then is the background compared.
        TextView title = root.findViewById(R.id.book_name_tv);
        SkinManager.getInstance().setDeepMode(true, true);
        waitFor(() -> title.getCurrentTextColor() == main.getColor(R.color.white_default));
        // The blur background must carry the same gradient colours as VisionUtil's default
        // background for the dark skin.
        assertArrayEquals(VisionUtil.getDefaultBackground(true).getColors(),
                ((GradientDrawable) root.findViewById(R.id.iv_blur_gb).getBackground()).getColors());
        // GradientDrawable.getColor returns null when the shape has no solid colour, so a non-null
        // value means the button sits on a filled shape.
        assertNotNull(((GradientDrawable) shownText(root, "立即订阅").getBackground()).getColor());
    }

    /** Landscape home page: the play list panel (播放列表) marks the playing chapter, and the mark moves with next. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void playlistPanelMarksThePlayingChapter() {
        openRadioBook("The River Inn", 70001);
        tap(shownText(main.getWindow().getDecorView(), "The River Inn chapter 2"));
        waitFor(() -> TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        FragmentNavigator.goBack(); // the book, then 听书
        FragmentNavigator.goBack();
        // Back on MainFragment before the home page's controls are clicked.
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MainFragment);
        main.findViewById(R.id.fra_item_recomment).performClick();
        // fra_item_recomment is clicked first, then iv_player_play_list opens the play list panel.
        main.findViewById(R.id.iv_player_play_list).performClick();
        View panel = main.findViewById(R.id.rv_big_player_playlist);
        // The playing row's text colour is the mark that the panel uses.
        int playing = main.getColor(R.color.player_playing_text);
        // Rows may bind after the panel opens, so the wait checks that chapter 2's row exists
        // before reading its colour.
        waitFor(() -> shownText(panel, "The River Inn chapter 2") != null
                && ((TextView) shownText(panel, "The River Inn chapter 2")).getCurrentTextColor() == playing);
        RecentDataManager.getPlayer().playNext();
        // After next, the mark must sit on chapter 3 and must have left chapter 2.
        waitFor(() -> ((TextView) shownText(panel, "The River Inn chapter 3")).getCurrentTextColor() == playing
                && ((TextView) shownText(panel, "The River Inn chapter 2")).getCurrentTextColor() != playing);
    }
}
