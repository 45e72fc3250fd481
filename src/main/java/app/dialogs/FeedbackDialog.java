/*
 * Shows a feedback dialog with two parts: a QR code for the current log key and an upload bar that
 * sends the app's log file through a FeedbackLogUploader service. A click on the bar is guarded by
 * this dialog's uploading flag and by the shared XlogUploader flag. It then asks LogManager for
 * permission, resets the progress and hands the upload to the thread pool, which posts the final
 * step through MessageManager. Upload callbacks drive the bar and, on a non-empty response, read a
 * log id from the JSON "data" field and show it through posted runnables. Dismissal drops the QR
 * image and bar references, so callbacks check them for null.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.FeatureSwitch;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;
import cn.zenrevik.kwmusiccar.ui.widget.UploadBar;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.login.QrResult;

import feedback.FeedbackInfo;
import qrcode.QrLoader;
import logging.Logger;
import userinfo.UserInfo;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import xlog.XlogUploader;
import service.ServiceManager;
import logs.LogManager;
import message.MessageManager;
import upload.FeedbackLogUploader;
import upload.UploadListener;
import upload.UploadTask;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackDialog extends BaseDialog
        implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private ImageView closeButton;
    private ImageView qrImage;
    private UploadBar uploadBar;
    private TextView promptText;
    private View logInfo;
    /**
     * Volatile because upload callbacks write it from other threads while click handling reads it.
     * It is kept in step with XlogUploader's shared flag, so an upload started elsewhere also
     * blocks this bar.
     */
    private volatile boolean uploading;
    /**
     * Kept so isActivityAlive can test whether the owning activity is finishing; any non-Activity
     * context counts as not alive.
     */
    private Context context;
    /**
     * When true, onShow clicks the upload bar once the dialog is visible, starting the upload with
     * no user input; it must be set before show().
     */
    private boolean autoStart;

    /**
     * Delegates with theme 0, leaving the theme choice to the base dialog.
     */
    public FeedbackDialog(@NonNull Context context) {
        this(context, 0);
    }

    public FeedbackDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Back dismisses the dialog; a touch outside its window does not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Collects user and device identifiers that are sent as extra parameters with the upload. It
     * is called inside the MessageManager callback, so the values are read just before the upload
     * call. Both "loginId" and "sid" carry getLoginId().
     */
    private HashMap<String, String> buildDeviceParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfo.getUid());
        params.put("cid", UserInfo.getCid());
        params.put("appUid", UserInfo.getAppUid());
        params.put("ip", UserInfo.getIp());
        params.put("source", DeviceUtils.apkName);
        params.put("channel", AppUtils.getChannel());
        params.put("version", DeviceUtils.appTag);
        params.put("deviceId", DeviceUtils.getDeviceKey());
        params.put("uname", UserInfo.getUname());
        params.put("loginId", UserInfo.getLoginId());
        params.put("sid", UserInfo.getLoginId());
        params.put("device", UserInfo.getDevice());
        return params;
    }

    /**
     * Only an Activity context that is not finishing returns true; a service or application
     * context returns false, and applyWindowBackground then skips.
     */
    private boolean isActivityAlive() {
        return this.context != null && this.context instanceof Activity && !((Activity) this.context).isFinishing();
    }

    /**
     * Returns false for feature modes 4 and 8; onCreate then hides the upload controls.
     */
    private boolean isNetworkAllowed() {
        return FeatureSwitch.getMode() != 4 && FeatureSwitch.getMode() != 8;
    }

    /**
     * Posts to the view so it can be called from any thread. It shows the raw data or response
     * text after a parse-failure label when no log id could be taken from it.
     */
    private void showLogParseError(final String pAddr) {
        if (this.logInfo != null) {
            this.logInfo.post(new Runnable() {
                @Override
                public void run() {
                    FeedbackDialog.this.logInfo.setVisibility(View.VISIBLE);
                    TextView idTextView = FeedbackDialog.this.logInfo.findViewById(R.id.feed_back_log_id);
                    idTextView.setText("日志编号解析失败：" + pAddr);
                }
            });
        }
    }

    /**
     * With success false, the info view is hidden but both texts are still overwritten; the upload
     * start uses this to clear an earlier result. With true, it shows the log id and the current
     * time.
     */
    private void showUploadResult(final boolean success, final String logName) {
        if (this.logInfo != null) {
            this.logInfo.post(new Runnable() {
                @Override
                public void run() {
                    FeedbackDialog.this.logInfo.setVisibility(success ? View.VISIBLE : View.GONE);
                    TextView idText = FeedbackDialog.this.logInfo.findViewById(R.id.feed_back_log_id);
                    TextView timeText = FeedbackDialog.this.logInfo.findViewById(R.id.feed_back_log_time);
                    timeText.setVisibility(View.VISIBLE);
                    idText.setText("日志编号：" + logName);
                    timeText.setText("上传时间：" + new KwDate().toDateTimeString());
                }
            });
        }
    }

    /**
     * Returns false and leaves the window unchanged when the activity is finishing or no window
     * exists; show() ignores the result.
     */
    private boolean applyWindowBackground() {
        if (!this.isActivityAlive()) {
            return false;
        }
        Window window = this.getWindow();
        if (window == null) {
            return false;
        }
        window.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.feed_back_background));
        return true;
    }

    /**
     * Writes the usable display size and the real physical size of the main activity's default
     * display to the log. If the activity, window manager or display is missing, all four values
     * are "unknown". The same DisplayMetrics is reused, and getRealMetrics overwrites the first
     * readings only after they have been copied to strings.
     */
    private void logDisplayInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        Activity mainActivity = MainActivity.getActiveInstance();
        String mDisplayWidthStr = "unknown";
        WindowManager windowManager;
        Display display;
        String mDisplayHeightStr;
        String mRealWidthStr;
        String mRealHeightStr;
        if (mainActivity != null && (windowManager = mainActivity.getWindowManager()) != null
                && (display = windowManager.getDefaultDisplay()) != null) {
            display.getMetrics(dm);
            mDisplayWidthStr = dm.widthPixels + "";
            mDisplayHeightStr = dm.heightPixels + "";
            display.getRealMetrics(dm);
            mRealWidthStr = dm.widthPixels + "";
            mRealHeightStr = dm.heightPixels + "";
        } else {
            mRealHeightStr = "unknown";
            mRealWidthStr = "unknown";
            mDisplayHeightStr = "unknown";
        }
        Logger logger = Logger.INSTANCE;
        logger.log("DeviceInfo", "display_resolution_w: " + mDisplayWidthStr + ", display_resolution_h: " + mDisplayHeightStr);
        logger.log("DeviceInfo", "physical_resolution_w: " + mRealWidthStr + ", physical_resolution_h: " + mRealHeightStr);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Wires the views, creates one log id and its matching file key, attaches the upload handler
     * and starts loading the QR code for that key. The id and key are final locals captured by the
     * handlers, so every upload from this dialog uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_feedback);
        this.closeButton = (ImageView) this.findViewById(R.id.feed_back_close);
        this.qrImage = this.findViewById(R.id.feed_back_qr_image);
        this.uploadBar = this.findViewById(R.id.feed_back_upload_bar);
        this.logInfo = this.findViewById(R.id.feed_back_log_info);
        View divider = this.findViewById(R.id.divider);
        this.setOnDismissListener(this);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackDialog.this.dismiss();
            }
        });
        this.promptText = (TextView) this.findViewById(R.id.feed_back_prompt);
        // Clears any progress the bar shows before the first upload.
        this.uploadBar.reset();
        // The id becomes the uploader suffix and feeds resolveLogKey. The key names both the zip
        // file and the QR URL, so the scanned code and the uploaded file match.
        final String logName = FeedbackInfo.createLogId();
        final String fileName = FeedbackInfo.resolveLogKey(logName, null);
        this.uploadBar.setOnClickListener(new View.OnClickListener() {
            // Runs as the permission request's first callback: it shows an empty bar as 0 of 1 and
            // writes display info to the log.
            private void prepareUpload(){
                if(FeedbackDialog.this.uploadBar != null){
                    FeedbackDialog.this.uploadBar.setProgress(0L, 1L);
                }
                FeedbackDialog.this.logDisplayInfo();
            }

            // Runs on a pool thread and builds the listener first. Setting the task's extra
            // parameters, clearing the result view and calling upload are then posted through
            // MessageManager.
            private void uploadLogs(final FeedbackLogUploader logUploader){
                final UploadTask uploadTask = new UploadTask();
                uploadTask.filePath = LogManager.getInstance().getLogFilePath();
                uploadTask.listener = new UploadListener() {
                    @Override
                    public void onError(String pAddr) {
                        // On failure, both flags are cleared so the bar accepts a new click, and
                        // the bar is marked unfinished; the local log file is left in place.
                        FeedbackDialog.this.uploading = false;
                        XlogUploader.INSTANCE.setUploading(FeedbackDialog.this.uploading);
                        if(FeedbackDialog.this.uploadBar != null){
                            FeedbackDialog.this.uploadBar.setFinished(false);
                        }
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                        // The bar is null after dismissal, so progress that arrives later is
                        // dropped.
                        if(FeedbackDialog.this.uploadBar != null){
                            FeedbackDialog.this.uploadBar.setProgress(progress, total);
                        }
                    }

                    @Override
                    public void onComplete(String filePath, int requestCode, String response) {
                        // Both flags are cleared here. An empty response leaves the bar
                        // unfinished and keeps the local log file; a non-empty one deletes the
                        // file before the body is parsed.
                        FeedbackDialog.this.uploading = false;
                        XlogUploader.INSTANCE.setUploading(false);
                        if (!TextUtils.isEmpty(response)) {
                            FileUtils2.deleteFile(filePath);
                            if(FeedbackDialog.this.uploadBar != null){
                                FeedbackDialog.this.uploadBar.setFinished(true);
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String data = jsonObject.optString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    // the log id sits between the last "/" and "_decode"
                                    int index = data.lastIndexOf("/");
                                    int index2 = data.lastIndexOf("_decode");
                                    // Example: data "a/b/123_decode.zip" gives index 3 and index2
                                    // 7, so the id is "123". If "_decode" comes before the last
                                    // "/", as in "x_decode/y", substring(9, 1) throws, and the
                                    // catch shows the whole response instead.
                                    if (index != -1 && index2 != -1) {
                                        data = data.substring(index + 1, index2);
                                        FeedbackDialog.this.showUploadResult(true, data);
                                    } else{
                                        FeedbackDialog.this.showLogParseError(data);
                                    }
                                }
                            } catch (Exception e) {
                                // A body that is not valid JSON also lands here. A JSON body with
                                // an empty "data" field shows nothing at all.
                                FeedbackDialog.this.showLogParseError(response);
                            }
                        }
                    }
                };
                MessageManager.getInstance().post(new MessageManager.TaskCallback() {
                    @Override
                    public void call() {
                        uploadTask.extraParams = FeedbackDialog.this.buildDeviceParams();
                        FeedbackDialog.this.showUploadResult(false, "");
                        logUploader.upload(uploadTask);
                    }
                });
            }

            private void startUpload(final String logName, final String fileName){
                // If no uploader service is registered, both flags are reset so a later click can
                // retry, and nothing is shown to the user. Otherwise the suffix and the zip name
                // are set on the service before the pool runs the upload.
                FeedbackLogUploader logUploader = ServiceManager.getService(FeedbackLogUploader.class);
                if (logUploader != null) {
                    logUploader.setSuffix(logName);
                    logUploader.setFileName(fileName + ".zip");
                    KwThreadPool.execute(() -> uploadLogs(logUploader));
                } else{
                    FeedbackDialog.this.uploading = false;
                    XlogUploader.INSTANCE.setUploading(FeedbackDialog.this.uploading);
                }
            }

            @Override
            public void onClick(View view) {
                // Clicks during this dialog's own upload are ignored without a message.
                if (FeedbackDialog.this.uploading) {
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.show("网络异常，请检查网络或wifi设置");
                    return;
                }
                // An upload already running through XlogUploader blocks this one with a toast.
                boolean uploading = XlogUploader.INSTANCE.isUploading();
                if (uploading) {
                    ToastUtils.show("已经在后台上传xlog了");
                    return;
                }
                // Both flags are set before the permission request, so repeated clicks while it is
                // pending are ignored.
                FeedbackDialog.this.uploading = true;
                XlogUploader.INSTANCE.setUploading(FeedbackDialog.this.uploading);
                FeedbackDialog.this.promptText.setVisibility(View.GONE);
                // The first callback prepares the bar and the log, and the second starts the
                // upload with this dialog's id and key.
                LogManager.getInstance().requestPermission(() -> prepareUpload(), () -> startUpload(logName, fileName));
            }
        });
        String url = FeedbackInfo.buildQrUrl(fileName);
        QrLoader.load(url, new QrLoader.Callback() {
            @Override
            public void onLoaded(QrResult result) {
                // The callback may fire after onDismiss has nulled qrImage, or after the bitmap
                // was recycled. Both cases are skipped, and any error from setting the image is
                // swallowed.
                if (result == null || FeedbackDialog.this.qrImage == null) {
                    return;
                }
                Bitmap bitmap = result.getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                try {
                    FeedbackDialog.this.qrImage.setImageBitmap(bitmap);
                } catch(Throwable ignored) {
                }
            }
        });
        this.setOnShowListener(this);
        // In the restricted modes, the bar, prompt and divider are hidden together, leaving the QR
        // code and the close button.
        if (!this.isNetworkAllowed()) {
            this.uploadBar.setVisibility(View.GONE);
            this.promptText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        this.findViewById(R.id.cover_restriction);
        View coverClose = this.findViewById(R.id.speed_cover_close);
        // The cover close view is optional in the layout, hence the null check.
        if (coverClose != null) {
            coverClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackDialog.this.dismiss();
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.qrImage = null;
        this.uploadBar.setOnClickListener(null);
        this.uploadBar = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (this.autoStart && this.uploadBar != null) {
            // Posting delays the click until after the current show pass. performClick goes
            // through the same guards as a user tap.
            this.uploadBar.post(new Runnable() {
                @Override
                public void run() {
                    FeedbackDialog.this.uploadBar.performClick();
                }
            });
        }
    }

    @Override
    public void show() {
        // The background is set after super.show() so the window exists; a finishing activity
        // keeps the default background.
        super.show();
        this.applyWindowBackground();
    }

}
