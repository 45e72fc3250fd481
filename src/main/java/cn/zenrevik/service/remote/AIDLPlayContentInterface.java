/*
 * Declares the calls PlayContentService serves, each taking the content type first, and the Stub
 * base that the service's binder extends. A client turns the IBinder from onBind into this
 * interface through Stub.asInterface. The Stub does no transaction handling of its own, so calls
 * reach only an object in the same process, not one behind a cross-process proxy.
 */
package cn.zenrevik.service.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import c8.PlayDelegateListener;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.effect.IEffectBean;

/**
 * Interface of the play service (PlayContentService). Each call names the content type (1 music,
 * 2 FM, 4 audiobook) whose player it addresses. The binder hands out its local object, so the
 * service is reached from the app's own process.
 */
public interface AIDLPlayContentInterface extends IInterface {
    /**
     * The key that the Stub registers with attachInterface and that asInterface looks up; both
     * must use the same string or the lookup finds nothing.
     */
    String DESCRIPTOR = "cn.zenrevik.service.remote.AIDLPlayContentInterface";

    boolean play(int type, PlayContent content) throws RemoteException;

    void prefetch(int type, PlayContent content) throws RemoteException;

    void cancelPrefetch(int type) throws RemoteException;

    boolean pause(int type) throws RemoteException;

    boolean resume(int type) throws RemoteException;

    void stop(int type) throws RemoteException;

    boolean seek(int type, int position) throws RemoteException;

    int getStatus(int type) throws RemoteException;

    int getCurrentPos(int type) throws RemoteException;

    int getDuration(int type) throws RemoteException;

    int getBufferPos(int type) throws RemoteException;

    int getBufferPercent(int type) throws RemoteException;

    void setDelegate(int type, PlayDelegateListener delegate) throws RemoteException;

    void setVolume(int type, float left, float right) throws RemoteException;

    void setMute(int type, boolean mute) throws RemoteException;

    void setEffect(int type, IEffectBean effect) throws RemoteException;

    void openUltimateSound(int type) throws RemoteException;

    void closeUltimateSound(int type) throws RemoteException;

    void setFFTDataEnable(int type, boolean enable) throws RemoteException;

    void setPauseFailed(int type, boolean failed) throws RemoteException;

    void setAppStatus(int type, int status) throws RemoteException;

    int getAudioSessionId(int type) throws RemoteException;

    ContentPlayInfo getPlayLogInfo(int type) throws RemoteException;

    abstract class Stub extends Binder implements AIDLPlayContentInterface {
        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
         * object itself.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and also for a binder from another process, since
         * queryLocalInterface on a proxy gives null; only a local object registered under
         * DESCRIPTOR that implements this interface is returned.
         */
        public static AIDLPlayContentInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AIDLPlayContentInterface ? (AIDLPlayContentInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
