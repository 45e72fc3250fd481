// Stand-in for the crash SDK com.tme.fireeye (not served by any registry): the upload callbacks
// of crash reports.
package com.tme.fireeye.crash.export.upload;

public interface UploadHandleListener {
    void onUploadStart(int reportType);

    void onUploadEnd(int reportType, int result, long sentBytes, long receivedBytes, boolean success, String message);
}
