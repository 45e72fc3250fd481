package c8;

import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Callback interface of the play service (AIDL style): the service side calls it, the app side
 * (EffectService) implements it and hands the events on to its PlayDelegate.
 */
public interface PlayDelegateListener {
    void PlayDelegate_Prepared() throws RemoteException;

    void PlayDelegate_Start() throws RemoteException;

    void PlayDelegate_Pause() throws RemoteException;

    void PlayDelegate_Resume() throws RemoteException;

    void PlayDelegate_Stop() throws RemoteException;

    void PlayDelegate_Error(int code, ErrorExtraInfo errorExtraInfo) throws RemoteException;

    void PlayDelegate_Buffering(int start, int percent) throws RemoteException;

    void PlayDelegate_Progress(int duration, int position, int fileLen) throws RemoteException;

    void PlayDelegate_Fft(double[] fft, double[] fk) throws RemoteException;

    void PlayDelegate_PrefetchFinish() throws RemoteException;

    void PlayDelegate_InvalidSid(int sdkType, int invalidType) throws RemoteException;
}
