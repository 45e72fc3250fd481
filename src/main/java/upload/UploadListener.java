/*
 * Upload callbacks: progress as current and total, completion with a path and a result code, and
 * an error string holding either a path or a reason.
 */
package upload;

public interface UploadListener {
    void onProgress(long current, long total);

    void onComplete(String path, int resultCode, String result);

    void onError(String message);
}
