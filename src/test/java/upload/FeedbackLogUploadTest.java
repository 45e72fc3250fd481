package upload;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.ui.FeedbackActivity;
import cn.zenrevik.kwmusixxxxx.R;
import logs.LogManager;
import stubs.server.ContentServer;

/**
 * Feedback (opened by eight taps on the version): a tap on the upload bar zips the app's log (the
 * xlog file that KwLog writes from the start) and
 * uploads it to the stand-in, and the dialog shows the log id the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackLogUploadTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start(0);
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(KuwoHost.SERVER_PROPERTY);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void uploadBarSendsTheLogAndShowsItsId() throws Exception {
        KwLog.logInfo("FeedbackLogUploadTest", "a log line");
        File log = new File(LogManager.getInstance().getLogFilePath());
        await(log::exists);
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.feed_back_upload_bar).performClick();
        await(() -> !server.receivedLogs.isEmpty());
        TextView id = dialog.findViewById(R.id.feed_back_log_id);
        String name = server.receivedLogs.keySet().iterator().next();
        await(() -> id.getText().toString().equals("日志编号：" + name));
    }
}
