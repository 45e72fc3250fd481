package feedback;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of an uploaded log and the QR code that leads to its feedback page.
 */
public final class FeedbackInfo {
    private FeedbackInfo() {
    }

    /**
     * A new log id: the time of day and four random digits, e.g. "0531120455_4821".
     */
    public static String createLogId() {
        String time = new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date());
        return time + "_" + (1000 + (int) (Math.random() * 9000));
    }

    /**
     * The key the log is stored under on the feedback server: the device and the log id (or the
     * given key when there is one).
     */
    public static String resolveLogKey(String logId, String key) {
        if (key != null && !key.isEmpty()) {
            return key;
        }
        return DeviceUtils.getDeviceKey() + "_" + logId;
    }

    /**
     * The QR image of the feedback page for the log.
     */
    public static String buildQrUrl(String logKey) {
        return UrlManagerUtils.getFeedbackQrcodeUrl() + "key=" + logKey;
    }
}
