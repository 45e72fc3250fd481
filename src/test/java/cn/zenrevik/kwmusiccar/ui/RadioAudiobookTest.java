/*
 * Checks the radio tab's audiobook row from end to end. It registers a five-minute chapter file
 * with Robolectric's media player, opens the tab and plays "Paper Lanterns" from its row's play
 * button, expecting chapter 70100 to play. It then taps "Old Roads" and waits for its album detail
 * page to list that book's first chapter.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import navigation.FragmentNavigator;

/** The radio tab's audiobook row lists the books: its play button plays one, a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class RadioAudiobookTest extends MainPageTestBase {
    @Test
    public void audiobookRowPlaysAndOpensBooks() {
        // The URL is built from the host in the system property and must match the one the player
        // gets for chapter 70100. 300000 is the duration in milliseconds and 0 the preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty(KuwoHost.SERVER_PROPERTY)
                + "/audio/chapter_70100.wav"), new ShadowMediaPlayer.MediaInfo(300000, 0));
        main.findViewById(R.id.fra_item_radio).performClick();
        waitFor(() -> shownText(main.getWindow().getDecorView(), "Paper Lanterns") != null);
        // The title's parent is the book's item view, so the lookup finds that book's own play
        // button.
        View book = (View) shownText(main.getWindow().getDecorView(), "Paper Lanterns").getParent();
        book.findViewById(R.id.iv_play1).performClick();
        waitFor(() -> TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        assertEquals(70100, TingShuPlayHelper.getInstance().getCurrentChapter().mRid);

        tap(shownText(main.getWindow().getDecorView(), "Old Roads"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof TingShuAlbumDetailFragment
                && shownText(FragmentNavigator.getTopFragment().getView(), "Old Roads chapter 1") != null);
    }
}
