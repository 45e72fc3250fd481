package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.tingshu.fragment.ChapterListFragment;
import cn.zenrevik.tingshu.fragment.TSRankFragment;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import collect.BookCollectListener;
import navigation.FragmentNavigator;

/**
 * Back from a book's detail returns to the audiobook categories with their books loaded again; the
 * categories' own back icon (page top bar) returns to the main page. A chapter left paused is
 * resumed from the book's chapter list when the detail is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class AudiobookBackTest extends MainPageTestBase {

    /** The content stand-in with the account stand-in's pages (in place of the base's). */
    @BeforeClass
    public static void startServer() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        AccountStandIn.stop();
    }

    @Test
    public void backReturnsThroughTheAudiobookPages() {
        JumpUtils.openTingShuClassify(null, 0, "");
        View root = main.getWindow().getDecorView();
        waitFor(() -> shownText(root, "The River Inn") != null);
        tap(shownText(root, "The River Inn"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof TingShuAlbumDetailFragment);
        waitFor(() -> shownText(root, "Su Wen") != null); // the detail names the book's author

        tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.tv_icon_back));
        waitFor(() -> shownText(root, "The River Inn") != null);
        tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.tv_icon_back));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MainFragment);
        assertTrue(main.findViewById(R.id.fra_item_radio).isShown());
    }

    /** A chapter played from the book's detail (its second row: every row is seen) and paused: opened again, the chapter list's "继续播放" plays it on. */
    @Test
    public void chapterListResumesTheBook() {
        openRadioBook("Paper Lanterns", 70101);
        View root = main.getWindow().getDecorView();
        tap(shownText(root, "Paper Lanterns chapter 2"));
        waitFor(() -> TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        main.findViewById(R.id.iv_play_pause).performClick();
        waitFor(() -> TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PAUSE);

        FragmentNavigator.goBack();
        waitFor(() -> shownText(root, "Paper Lanterns") != null);
        tap(shownText(root, "Paper Lanterns"));
        waitFor(() -> shownText(root, "继续播放：Paper Lanterns chapter 2") != null);
        tap(shownText(root, "继续播放：Paper Lanterns chapter 2"));
        waitFor(() -> TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        assertEquals(70101, TingShuPlayHelper.getInstance().getCurrentChapter().mRid);
    }

    /** A book's rank badge (Seven Harbors: History, Short No.1) opens the rank page at the book's own tab and tag. */
    @Test
    public void rankBadgeOpensTheBooksOwnTab() {
        JumpUtils.openTingShuClassify(null, 62, "72");
        View root = main.getWindow().getDecorView();
        waitFor(() -> shownText(root, "Seven Harbors") != null);
        tap(shownText(root, "Seven Harbors"));
        waitFor(() -> shownText(root, "Short No.1") != null);
        tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.rl_rank));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof TSRankFragment
                && ((ViewPager) FragmentNavigator.getTopFragment().getView().findViewById(R.id.viewpager)).getAdapter() != null);

        TSRankFragment rank = (TSRankFragment) FragmentNavigator.getTopFragment();
        assertEquals(1, ((ViewPager) rank.getView().findViewById(R.id.viewpager)).getCurrentItem());
        waitFor(() -> shownText(root, "Seven Harbors") != null);
        for (Fragment page : rank.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("index") == 1) {
                assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.view_pager)).getCurrentItem());
            }
        }
    }

    /** The categories' book covers have round corners: a cover's corner pixel is see-through, not blurred. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookCoversHaveRoundCorners() {
        JumpUtils.openTingShuClassify(null, 0, "");
        View root = main.getWindow().getDecorView();
        waitFor(() -> shownText(root, "The River Inn") != null);
        ImageView cover = ((View) shownText(root, "The River Inn").getParent()).findViewById(R.id.img_cover);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(0, Color.alpha(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0)));
    }

    /** Another book collected while a book's page is open: the page goes on showing its own book as not collected. */
    @Test
    public void otherBooksCollectLeavesThePageAlone() {
        openRadioBook("Old Roads", 70201);
        TingShuAlbumDetailFragment page = (TingShuAlbumDetailFragment) FragmentNavigator.getTopFragment();
        BookBean other = new BookBean();
        other.mBookId = 7003;
        ((BookCollectListener) ReflectionHelpers.getField(page, "collectListener")).onBookCollectChanged(other, true);
        page.updateCollectIcon();
        assertEquals("喜欢", ((TextView) page.getView().findViewById(R.id.iv_collect)).getText().toString());
    }

    /** The chapter list pulled to refresh, its page in with more chapters to come: the refresh ends. */
    @Test
    public void pulledChapterListEndsItsRefresh() {
        openRadioBook("Old Roads", 70201);
        ChapterListFragment list = (ChapterListFragment) FragmentNavigator.getTopFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChapterListFragment).findFirst().get(); // beside it may stand the image loader's fragment
        ReflectionHelpers.setField(list, "pageSize", 3); // pages of 3 of its 7 chapters
        list.onRetry();
        View layout = list.getView().findViewById(R.id.refreshLayout);
        waitFor(() -> ReflectionHelpers.getField(layout, "refreshEnabled"));
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 2000}, {MotionEvent.ACTION_UP, 2000}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        assertTrue(ReflectionHelpers.getField(layout, "refreshing"));
        waitFor(() -> !(boolean) ReflectionHelpers.getField(layout, "refreshing"));
    }

    /** Signed in, a tap on a book page's 喜欢 collects the book and the page says so; another tap uncollects it. */
    @Test
    public void collectTapShowsOnTheBooksPage() {
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000068");
        openRadioBook("Old Roads", 70201);
        TextView collect = FragmentNavigator.getTopFragment().getView().findViewById(R.id.iv_collect);
        collect.performClick();
        waitFor(() -> "已收藏".contentEquals(collect.getText()));
        collect.performClick();
        waitFor(() -> "喜欢".contentEquals(collect.getText()));
    }
}
