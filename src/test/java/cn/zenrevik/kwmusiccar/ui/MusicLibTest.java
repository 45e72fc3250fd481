package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertNotNull;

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
        waitFor(() -> shownText(main.findViewById(R.id.rv_bill_board), "Hot Songs") != null);
        assertNotNull(shownText(main.findViewById(R.id.rv_song_list), "Relax"));
        assertNotNull(shownText(main.findViewById(R.id.rv_num_album), "Lin Yuan《Quiet River》"));
    }
}
