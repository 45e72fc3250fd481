package upload;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.kwmusiccar.ui.FeedbackActivity;
import cn.zenrevik.kwmusiccar.util.LoginDialogPatternUtil;
import cn.zenrevik.kwmusixxxxx.R;
import logs.LogManager;
import stubs.server.ContentServer;
import stubs.server.ContentStandIn;
import xlog.XlogUploader;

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
        server = ContentStandIn.start(true);
    }

    @AfterClass
    public static void stopServer() {
        ContentStandIn.stop();
    }

    @Test
    public void uploadBarSendsTheLogAndShowsItsId() throws Exception {
        KwLog.logInfo("FeedbackLogUploadTest", "a log line");
        File log = new File(LogManager.getInstance().getLogFilePath());
        ContentStandIn.await(log::exists);
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.feed_back_upload_bar).performClick();
        ContentStandIn.await(() -> !server.receivedLogs.isEmpty());
        TextView id = dialog.findViewById(R.id.feed_back_log_id);
        String name = server.receivedLogs.keySet().iterator().next();
        ContentStandIn.await(() -> id.getText().toString().equals("日志编号：" + name));
    }

    /** After an upload has answered, a tap on the bar uploads the log again. */
    @Test
    public void uploadBarUploadsAgainAfterAnAnswer() throws Exception {
        KwLog.logInfo("FeedbackLogUploadTest", "a log line");
        File log = new File(LogManager.getInstance().getLogFilePath());
        ContentStandIn.await(log::exists);
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.feed_back_upload_bar).performClick();
        ContentStandIn.await(() -> !server.receivedLogs.isEmpty() && !XlogUploader.INSTANCE.isUploading());
        server.receivedLogs.clear();
        KwLog.logInfo("FeedbackLogUploadTest", "another log line");
        ContentStandIn.await(log::exists);
        dialog.findViewById(R.id.feed_back_upload_bar).performClick();
        ContentStandIn.await(() -> !server.receivedLogs.isEmpty() && !XlogUploader.INSTANCE.isUploading());
        server.receivedLogs.clear();
    }

    /** A server log record built while a user is signed in carries the user's uid. */
    @Test
    public void serverLogRecordCarriesTheSignedInUid() {
        Robolectric.buildActivity(Activity.class).setup();
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000066");
        // the sign-in's follow-up, the server's link offer, comes within the test
        ContentStandIn.await(() -> !LoginDialogPatternUtil.INSTANCE.isLinkActive() || ShadowDialog.getLatestDialog() != null);
        List<String> records = new CopyOnWriteArrayList<>();
        server.getHttpServer().createContext("/music.yl", exchange -> {
            records.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        LogHelper.initLogMgr();
        LogHelper.logRealMsg("TT_PLAY_MUSIC", "a song played", 0);
        ContentStandIn.await(() -> !records.isEmpty());
        int uid = UserInfoHelper.getUserInfo().getUid();
        assertTrue(records.get(0), uid != 0 && records.get(0).contains("|UI:" + uid + "|"));
        UserInfoHelper.logout("test");
        ContentStandIn.await(() -> !UserInfoHelper.isLoginValid());
    }
}
