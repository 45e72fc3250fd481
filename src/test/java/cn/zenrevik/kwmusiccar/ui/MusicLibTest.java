/*
 * Checks the library tab against the content server's catalog, starting from the main page that
 * the base class opens before each test. One test waits only for the chart row and then expects
 * the song-list and digital-album rows to be showing already. The other taps a digital album row's
 * 购买 and checks the activity that the tap starts.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusixxxxx.R;

/** The library tab: song-list categories, charts and digital albums from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibTest extends MainPageTestBase {
    @Test
    public void showsCategoriesChartsAndAlbums() {
        main.findViewById(R.id.fra_item_music_lib).performClick();
        // Only the chart row is awaited, so the next two asserts hold only if the other rows are
        // shown by the time it is.
        waitFor(() -> shownText(main.findViewById(R.id.rv_bill_board), "Hot Songs") != null);
        assertNotNull(shownText(main.findViewById(R.id.rv_song_list), "Relax"));
        assertNotNull(shownText(main.findViewById(R.id.rv_num_album), "Lin Yuan《Quiet River》"));
    }

    @Test
    public void digitalAlbumRowBuysTheAlbum() {
        main.findViewById(R.id.fra_item_music_lib).performClick();
        waitFor(() -> shownText(main.findViewById(R.id.rv_num_album), "购买") != null);
        // The album name's grandparent is its row, so the 购买 found inside it belongs to this
        // album.
        View row = (View) shownText(main.findViewById(R.id.rv_num_album), "Lin Yuan《Quiet River》").getParent().getParent();
        tap(shownText(row, "购买"));
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals("pay_album", buy.getStringExtra("pay_vip_type"));
        // Passing the URL as the message prints it if the check fails.
        assertTrue(buy.getStringExtra("key_url"), buy.getStringExtra("key_url").contains("buyAlbum.html?id="));
    }
}
