/*
 * Pairs one bound remote play interface with a content type and forwards each playback, buffering,
 * effect and info call to it with that type as the first argument, so several RemotePlayer objects
 * can share one interface while each addresses its own type. bind must run before any other call:
 * until then remote is null and every forwarding method throws a NullPointerException. No method
 * catches the RemoteException, so each caller must handle it.
 */
package d8;

import android.os.RemoteException;

import c8.PlayDelegateListener;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;

/**
 * The app side's handle on the play service for one content type: every call goes to the bound
 * interface with that type. A RemoteException means the service is gone.
 */
public class RemotePlayer {
    /**
     * Returned as is by getRemote, so it is null before bind.
     */
    private AIDLPlayContentInterface remote;
    /**
     * Sent with every remote call; stays 0 until bind sets it.
     */
    private int type;

    /**
     * Calling bind again replaces both the interface and the type, and later calls go to the new
     * pair.
     */
    public void bind(AIDLPlayContentInterface remote, int type) {
        this.remote = remote;
        this.type = type;
    }

    public AIDLPlayContentInterface getRemote() {
        return remote;
    }

    public boolean play(PlayContent content) throws RemoteException {
        return remote.play(type, content);
    }

    public void prefetch(PlayContent content) throws RemoteException {
        remote.prefetch(type, content);
    }

    public void cancelPrefetch() throws RemoteException {
        remote.cancelPrefetch(type);
    }

    public boolean pause() throws RemoteException {
        return remote.pause(type);
    }

    public boolean resume() throws RemoteException {
        return remote.resume(type);
    }

    public void stop() throws RemoteException {
        remote.stop(type);
    }

    /**
     * The position goes to the service unchecked, so its unit and range are what the service
     * accepts.
     */
    public boolean seek(int position) throws RemoteException {
        return remote.seek(type, position);
    }

    public int getStatus() throws RemoteException {
        return remote.getStatus(type);
    }

    public int getCurrentPos() throws RemoteException {
        return remote.getCurrentPos(type);
    }

    public int getDuration() throws RemoteException {
        return remote.getDuration(type);
    }

    public int getBufferPos() throws RemoteException {
        return remote.getBufferPos(type);
    }

    public int getBufferPercent() throws RemoteException {
        return remote.getBufferPercent(type);
    }

    /**
     * The delegate is handed to the service under this type, and the service makes the callbacks.
     */
    public void setDelegate(PlayDelegateListener delegate) throws RemoteException {
        remote.setDelegate(type, delegate);
    }

    public void setVolume(float left, float right) throws RemoteException {
        remote.setVolume(type, left, right);
    }

    public void setMute(boolean mute) throws RemoteException {
        remote.setMute(type, mute);
    }

    public void setEffect(IEffectBean effect) throws RemoteException {
        remote.setEffect(type, effect);
    }

    public void openUltimateSound() throws RemoteException {
        remote.openUltimateSound(type);
    }

    public void closeUltimateSound() throws RemoteException {
        remote.closeUltimateSound(type);
    }

    public void setFFTDataEnable(boolean enable) throws RemoteException {
        remote.setFFTDataEnable(type, enable);
    }

    public void setPauseFailed(boolean failed) throws RemoteException {
        remote.setPauseFailed(type, failed);
    }

    public int getAudioSessionId() throws RemoteException {
        return remote.getAudioSessionId(type);
    }

    public ContentPlayInfo getPlayLogInfo() throws RemoteException {
        return remote.getPlayLogInfo(type);
    }
}
