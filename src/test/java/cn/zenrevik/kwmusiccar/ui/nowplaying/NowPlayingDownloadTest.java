/*
 * Opens now playing through NowPlayingTestBase, gives the external files directory free space,
 * taps the download button and waits for the DownloadDialog titled 下载音质. It picks the dialog's
 * first quality row, confirms, and waits until MusicListUtils reports the current song as
 * downloaded.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import app.manager.ServiceHub;
import cn.zenrevik.kwmusiccar.ui.dialog.DownloadDialog;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;

/** The download button of now playing opens the quality dialog of the playing song, and the picked quality downloads to done. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingDownloadTest extends NowPlayingTestBase {

    @Test
    public void playingSongDownloadsAtPickedQuality() {
        View root = openNowPlaying();
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100000, 100000, 100000); // a storage with room
        root.findViewById(R.id.iv_download).performClick();
        waitFor(() -> dialogWith("下载音质") instanceof DownloadDialog);
        Dialog picker = dialogWith("下载音质");
        // Idling lets the dialog's quality list lay out its rows, so getChildAt(0) below is not
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) picker.findViewById(R.id.rv_content)).getChildAt(0).performClick();
        picker.findViewById(R.id.btn_positive_layout).performClick();
        waitFor(() -> MusicListUtils.isDownloaded(ServiceHub.getPlayerEvents().getCurrentMusic()));
    }
}
