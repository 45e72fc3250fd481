/*
 * Checks that an audiobook remembers its chapter. "Paper Lanterns" is moved from chapter 70100 to
 * 70101 with the next button, and then "The River Inn" is played. Playing "Paper Lanterns" again
 * must start at 70101, named "Paper Lanterns chapter 2", not at its first chapter.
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

/** A book played again from the radio tab goes on at the chapter where it was left, after another book. */
@RunWith(RobolectricTestRunner.class)
public class RadioResumeBookTest extends MainPageTestBase {
    /**
     * Clicks a book's play button on the radio tab and returns only once the player's current
     * chapter has the given id. The null check covers the time before any chapter is loaded.
     */
    private void playBook(String name, long chapterId) {
        View book = (View) shownText(main.getWindow().getDecorView(), name).getParent();
        book.findViewById(R.id.iv_play1).performClick();
        waitFor(() -> TingShuPlayHelper.getInstance().getCurrentChapter() != null
                && TingShuPlayHelper.getInstance().getCurrentChapter().mRid == chapterId);
    }

    @Test
    public void bookResumesAtItsLastChapter() {
        // Each chapter played below needs its own registered five-minute source, or the shadow
        // player has nothing for its URL.
        for (long id : new long[]{70100, 70101, 70000}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty(KuwoHost.SERVER_PROPERTY)
                    + "/audio/chapter_" + id + ".wav"), new ShadowMediaPlayer.MediaInfo(300000, 0));
        }
        main.findViewById(R.id.fra_item_radio).performClick();
        waitFor(() -> shownText(main.getWindow().getDecorView(), "Paper Lanterns") != null);
        playBook("Paper Lanterns", 70100);
        main.findViewById(R.id.iv_next).performClick();
        waitFor(() -> TingShuPlayHelper.getInstance().getCurrentChapter().mRid == 70101);
        playBook("The River Inn", 70000);

        playBook("Paper Lanterns", 70101);
        assertEquals("Paper Lanterns chapter 2", TingShuPlayHelper.getInstance().getCurrentChapter().mName);
    }
}
