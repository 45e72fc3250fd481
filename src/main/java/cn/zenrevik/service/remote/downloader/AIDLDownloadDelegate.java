/*
 * Declares the download callbacks, each naming its task by downloadId except
 * AntiStealing_InvalidSid, which carries no task id, plus a Stub base for implementations in the
 * same process. Stub.asInterface returns the implementation only when the binder is a local object
 * registered under DESCRIPTOR; the Stub does no transaction handling of its own.
 */
package cn.zenrevik.service.remote.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Callback interface of the downloader (AIDL style): the download service reports start,
 * progress, end and invalid sessions of a task. The binder hands out its local object.
 */
public interface AIDLDownloadDelegate extends IInterface {
    /**
     * The key shared by attachInterface in the constructor and queryLocalInterface in asInterface.
     */
    String DESCRIPTOR = "cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate";

    void DownloadDelegate_NotifyResult(int downloadId, ErrorExtraInfo result) throws RemoteException;

    void DownloadDelegate_Start(int downloadId, int totalLen, String type, String savePath, int audioQuality,
                                int retryCount, int disableHttpStream, int src, long localCurLen, long totalSize)
            throws RemoteException;

    void DownloadDelegate_Progress(int downloadId, int curLen, int recentAverageSpeed, int retryCount, float percent)
            throws RemoteException;

    void DownloadDelegate_Finish(int downloadId, int totalLen, int errorcode, String savePath, int retryCount,
                                 ErrorExtraInfo result) throws RemoteException;

    void AntiStealing_InvalidSid(int retryCount, int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements AIDLDownloadDelegate {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder or for one from another process, whose
         * queryLocalInterface yields null.
         */
        public static AIDLDownloadDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AIDLDownloadDelegate ? (AIDLDownloadDelegate) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
