/*
 * Calls ChargeRequest.charge with one-song lists at index 0. A true result means the song plays
 * without a check. A false result means it has to be asked about. The local song, the paid song
 * and the free song at a lossless quality each show one of these cases.
 */
package app.charge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChargeRequestTest {

    /** A local file plays unasked; a VIP song, or a free one at a VIP quality, is asked about. */
    @Test
    public void onlyLockedSongsAreAsked() {
        ChargeRequest request = new ChargeRequest(null);
        Music local = new Music();
        local.filePath = "/sdcard/song.mp3";
        // A filePath marks the song as local, so it passes even though rid and pay are left unset.
        assertTrue(request.charge(Collections.singletonList(local), 0, DownloadProxy.Quality.Q_HIGH));

        Music vip = new Music();
        vip.rid = 7;
        // setPay(1) makes the song paid; at the same Q_HIGH quality that let the local song
        // through, it now returns false.
        vip.setPay(1);
        assertFalse(request.charge(Collections.singletonList(vip), 0, DownloadProxy.Quality.Q_HIGH));

        Music free = new Music();
        free.rid = 8;
        // No pay flag is set here, so the lossless quality alone leads to the check.
        assertFalse(request.charge(Collections.singletonList(free), 0, DownloadProxy.Quality.Q_LOSSLESS));
        request.cancel();
    }
}
