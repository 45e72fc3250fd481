/*
 * Uploads a log file as a zip placed next to it. The base feedback URL is built once and shared by
 * all instances, and each call appends this instance's suffix.
 */
package upload;

import android.text.TextUtils;

import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.KuwoHost;

import java.io.File;

public final class FeedbackLogUploader extends BaseUploader {
    /**
     * Shared across instances and built only once, so later changes to the version or the flags
     * are not picked up.
     */
    private static String feedbackUrl;

    @Override
    protected ComposeResult compressFile(UploadTask task) {
        ComposeResult result = new ComposeResult();
        try {
            File file = new File(task.filePath);
            result.sourceFile = file;
            // For example, /logs/app.xlog gives /logs/app.xlog.zip in the same directory.
            result.zipPath = file.getParent() + File.separator + file.getName() + ".zip";
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    @Override
    String getUploadUrl() {
        // The class lock stops two threads from building and extending the shared URL at the same
        // time.
        synchronized (FeedbackLogUploader.class) {
            if (TextUtils.isEmpty(feedbackUrl)) {
                feedbackUrl = (AppUtils.isHttpsEnabled() ? "https://" : "http://") + KuwoHost.getDomain(KuwoHost.Host.FEEDBACK)
                        + "/api/upload?type=xlog&from=vehicle";
                if (AppUtils.isSimpleVehicle()) {
                    feedbackUrl += "&vehicle_type=simple&vehicle_version=" + AppUtils.getVersionName();
                } else if (AppUtils.isApkVehicle()) {
                    feedbackUrl += "&vehicle_version=6.0&vehicle_type=apk";
                } else {
                    feedbackUrl += "&vehicle_type=sdk&vehicle_version=" + AppUtils.getVersionName();
                }
            }
        }

        String url = feedbackUrl;
        if (!TextUtils.isEmpty(suffix)) {
            // The suffix is added on each call and not cached, so instances with different
            // suffixes share one base URL.
            url += "&suffix=" + suffix;
        }

        return url;
    }
}
