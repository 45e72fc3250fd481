/*
 * Runs an asynchronous upload pipeline. upload() moves to a pool thread, asks the subclass to
 * compressFile, and registers the task under its zip path so that duplicates are dropped. It then
 * rebuilds the zip, and uploadFile checks the file, the network and the URL before an
 * UploadRunnable hands the file to HttpUploader. The pending-task map is the shared state: zip
 * failures, failed checks in uploadFile and each completion remove the entry by path. A completion
 * also clears the task's listener, so no second report follows. Subclasses supply compressFile and
 * getUploadUrl.
 */
package upload;

import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.log.AppLog;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseUploader extends component.BaseComponent {
    /**
     * A fixed upload name. When it is empty, each upload builds a name from the suffix and the
     * file type. It is never cleared, so once set it applies to every later upload from this
     * instance.
     */
    private String fileName;
    /**
     * Is put into the request parameters and used for generated names. It stays null until
     * setSuffix is called.
     */
    protected String suffix;
    /**
     * Holds in-flight tasks keyed by zip path. Tasks are registered on pool threads and removed
     * from the upload callback, so the map must tolerate access from several threads.
     */
    private final ConcurrentHashMap<String, UploadTask> pendingTasks = new ConcurrentHashMap<>();

    // false for the result codes that are reported to the listener as errors
    final boolean shouldRetry(int error) {
        // For example, code 1002 gives false, and the listener gets onError with the path. Code 0,
        // or any value not listed here, gives true, and the listener gets onComplete.
        switch (error) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
                return false;
        }
        return true;
    }

    private boolean isMainThread() {
        // Compares thread ids against the main Looper's thread to decide whether the upload must
        // be moved off the UI thread.
        return (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId());
    }

    final UploadTask removeTask(String key) {
        UploadTask task = null;
        // A null key makes ConcurrentHashMap throw. The catch turns that into a null return, which
        // callers treat as not found.
        try {
            task = pendingTasks.remove(key);
        } catch (Exception e) {

        }
        return task;
    }

    public void upload(final UploadTask task) {
        // A missing path returns without calling the listener, so the caller never hears about it.
        if (TextUtils.isEmpty(task.filePath)) {
            return;
        }

        // The original path is captured here because error reports name the source file, not the
        // zip.
        final String filePath = task.filePath;

        // 子线程任务
        KwThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ComposeResult result = compressFile(task);
                    // An incomplete result stops the task silently: nothing is registered and the
                    // listener is not called.
                    if (result == null || result.sourceFile == null || TextUtils.isEmpty(result.zipPath)) {
                        return;
                    }

                    String zipPath = result.zipPath;
                    File sourceFile = result.sourceFile;
                    // A true result means another upload with the same zip path is still pending,
                    // so this one is dropped without notice. The key must equal the zip file's
                    // absolute path, because later removal uses that path.
                    if (registerTask(zipPath, task)) {
                        return;
                    }

                    try {
                        // A zip left over from an earlier run is deleted before the source is
                        // zipped again.
                        File tmp = new File(zipPath);
                        if (tmp.exists()) {
                            tmp.delete();
                        }

                        httpupload.ZipUtils.zip(sourceFile);
                        // This runs on the pool thread, so uploadFile starts the HTTP upload
                        // inline here instead of queueing it again.
                        uploadPath(zipPath, task.listener, task.extraParams, task.fileType);
                    } catch (Exception e) {
                        // Removing the entry frees the key so a retry can register. The listener
                        // is then cleared, so this catch reports the task at most once.
                        removeTask(zipPath);
                        if (task.listener != null) {
                            task.listener.onError(filePath);
                            task.listener = null;
                        }
                    }
                } catch (Error error) {
                    // Because Error is caught too, even an OutOfMemoryError or a linkage error
                    // still produces an onError call carrying the original path.
                    if (task.listener != null) {
                        task.listener.onError(filePath);
                        task.listener = null;
                    }
                }
            }
        });
    }

    protected boolean registerTask(String key, UploadTask task) {
        // putIfAbsent keeps the first task stored and does not store the new one. A null key or a
        // null task makes ConcurrentHashMap throw.
        return pendingTasks.putIfAbsent(key, task) != null;
    }

    /**
     * Must fill sourceFile and a non-empty zipPath; otherwise upload stops silently. It is called
     * on a pool thread.
     */
    protected abstract ComposeResult compressFile(UploadTask uploadTask);

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Checks run in order: null file, not an existing regular file, no network, empty URL. Each
     * check after the first removes the pending entry by absolute path and reports a fixed reason
     * text. A null file has no path to remove, so it is only reported.
     */
    protected void uploadFile(File file, final UploadListener listener, HashMap<String, String> params, String fileType) {
        if (file == null) {
            if (listener != null) {
                listener.onError("null file");
            }
            return;
        }

        final String filePath = file.getAbsolutePath();
        if (!file.exists() || !file.isFile()) {
            removeTask(filePath);
            if (listener != null) {
                listener.onError("file type error");
            }
            return;
        }

        if (!NetworkUtils.isAvailable()) {
            removeTask(filePath);
            if (listener != null) {
                listener.onError("network is not available");
            }
            return;
        }

        String url = getUploadUrl();
        if (TextUtils.isEmpty(url)) {
            removeTask(filePath);
            if (listener != null) {
                listener.onError("upload url is empty");
            }
            return;
        }

        String uploadName = fileName;
        if (TextUtils.isEmpty(fileName)) {
            // A name is generated only when no fixed name is set, built from the suffix and the
            // file type.
            uploadName = uploadname.UploadFileNames.build(suffix, fileType);
        }

        if (params != null) {
            // This changes the caller's map in place, so the task's extraParams also gain the
            // suffix; a null suffix is stored as a null value.
            params.put("suffix", suffix);
        }

        UploadRunnable runnable = new UploadRunnable(this, url, file, uploadName, params, listener, filePath);
        // On the main thread the upload is handed to the pool. On any other thread, such as the
        // one upload() uses, it runs inline.
        if (isMainThread()) {
            KwThreadPool.execute(runnable);
        } else {
            runnable.run();
        }
    }

    protected void uploadPath(String fileName, UploadListener listener, HashMap<String, String> params, String fileType) {
        // An empty name returns silently, without calling the listener.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        uploadFile(new File(fileName), listener, params, fileType);
    }

    /**
     * A package-private hook. A null or empty result fails the upload with the "upload url is
     * empty" error.
     */
    abstract String getUploadUrl();

    /**
     * A snapshot of one request. It keeps its own listener reference, so clearing the task's
     * listener later does not stop callbacks here.
     */
    class UploadRunnable implements Runnable {
        final String uploadUrl;
        final File file;
        final String fileName;
        final HashMap extraParams;
        final UploadListener listener;
        final BaseUploader uploader;
        final String filePath;

        UploadRunnable(BaseUploader uploader, String uploadUrl, File file, String fileName, HashMap extraParams,
                       UploadListener listener, String filePath) {
            this.uploader = uploader;
            this.uploadUrl = uploadUrl;
            this.file = file;
            this.fileName = fileName;
            this.extraParams = extraParams;
            this.listener = listener;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            // HttpUploader reports progress and the final result through UploadCallback.
            httpupload.HttpUploader.upload(uploadUrl, file, fileName, extraParams, new UploadCallback(this));
        }

        class UploadCallback implements httpupload.HttpUploader.Callback {
            final UploadRunnable runnable;

            UploadCallback(UploadRunnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void onProgress(long len, long size) {
                // Both values are passed through unchanged, as the current and total amounts.
                if (runnable.listener != null) {
                    runnable.listener.onProgress(len, size);
                }
            }

            @Override
            public void onComplete(int resultCode, String msg) {
                AppLog.logInfo("UploadCompose", "[uploadFile][onComplete] resultCode: " + resultCode + ", result: " + msg);

                // shouldRetry maps the result code to either onComplete or onError.
                if (runnable.listener != null) {
                    if (runnable.uploader.shouldRetry(resultCode)) {
                        runnable.listener.onComplete(runnable.filePath, resultCode, msg);
                    } else {
                        runnable.listener.onError(runnable.filePath);
                    }
                }

                // Removal uses the absolute file path. Nulling the removed task's listener stops
                // the catch blocks in upload from reporting this task a second time.
                UploadTask task = runnable.uploader.removeTask(runnable.filePath);
                if (task != null) {
                    task.listener = null;
                }
            }
        }
    }
}
