/*
 * Holds one PlayDelegateListener and passes each player callback on to it with the same arguments.
 * setPlayDelegate can swap or clear the listener at any time. Events arriving while it is null are
 * dropped, not queued, and a RemoteException thrown by the listener propagates to whoever raised
 * the event.
 */
package cn.zenrevik.service.remote;

import android.os.RemoteException;

import c8.PlayDelegateListener;
import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Service-side holder of the app's PlayDelegateListener for one content type. Every event is
 * forwarded while a listener is set and dropped otherwise.
 */
public class ContentPlayDelegate implements PlayDelegateListener {
    /**
     * Kept for callers that ask which content type this holder serves; no forwarding method reads
     * it.
     */
    private int type;
    private PlayDelegateListener delegate;

    public ContentPlayDelegate(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Passing null stops forwarding until another listener is set.
     */
    public void setPlayDelegate(PlayDelegateListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void PlayDelegate_Prepared() throws RemoteException {
        if (delegate != null) delegate.PlayDelegate_Prepared();
    }

    @Override
    public void PlayDelegate_Start() throws RemoteException {
        if (delegate != null) delegate.PlayDelegate_Start();
    }

    @Override
    public void PlayDelegate_Pause() throws RemoteException {
        if (delegate != null) delegate.PlayDelegate_Pause();
    }

    @Override
    public void PlayDelegate_Resume() throws RemoteException {
        if (delegate != null) delegate.PlayDelegate_Resume();
    }

    @Override
    public void PlayDelegate_Stop() throws RemoteException {
        if (delegate != null) delegate.PlayDelegate_Stop();
    }

    @Override
    public void PlayDelegate_Error(int code, ErrorExtraInfo errorExtraInfo) throws RemoteException {
        if (delegate != null) delegate.PlayDelegate_Error(code, errorExtraInfo);
    }

    @Override
    public void PlayDelegate_Buffering(int start, int percent) throws RemoteException {
        if (delegate != null) delegate.PlayDelegate_Buffering(start, percent);
    }

    @Override
    public void PlayDelegate_Progress(int duration, int position, int fileLen) throws RemoteException {
        if (delegate != null) delegate.PlayDelegate_Progress(duration, position, fileLen);
    }

    /**
     * The arrays are handed on as they are, so the listener sees the caller's own arrays.
     */
    @Override
    public void PlayDelegate_Fft(double[] fft, double[] fk) throws RemoteException {
        if (delegate != null) delegate.PlayDelegate_Fft(fft, fk);
    }

    @Override
    public void PlayDelegate_PrefetchFinish() throws RemoteException {
        if (delegate != null) delegate.PlayDelegate_PrefetchFinish();
    }

    @Override
    public void PlayDelegate_InvalidSid(int sdkType, int invalidType) throws RemoteException {
        if (delegate != null) delegate.PlayDelegate_InvalidSid(sdkType, invalidType);
    }
}
