/*
 * Forwards a service-side player's events over binder to the app-side ContentPlayDelegate. Each
 * event has one method with the same null check and try/catch. While no delegate is set, every
 * event is dropped silently. setDelegate takes effect from the next event on.
 */
package cn.zenrevik.service;

import android.os.RemoteException;

import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.ContentPlayDelegate;

/**
 * Sends a player's state changes to the app through the content's delegate. A RemoteException
 * means the app side is gone; it is logged and the event dropped.
 */
public class PlayStateNotify {
    /**
     * Null until the owner sets it; each notify method checks it.
     */
    private ContentPlayDelegate delegate;

    public void setDelegate(ContentPlayDelegate delegate) {
        this.delegate = delegate;
    }

    public void onPrepared() {
        try {
            if (delegate != null) delegate.PlayDelegate_Prepared();
        } catch (RemoteException e) {
            AppLog.error("PlayStateNotify", "onPrepared " + e);
        }
    }

    /**
     * packageID and filesize are not passed on; the app hears only that play started.
     */
    public void onStartPlay(int packageID, long filesize) {
        try {
            if (delegate != null) delegate.PlayDelegate_Start();
        } catch (RemoteException e) {
            AppLog.error("PlayStateNotify", "onStartPlay " + e);
        }
    }

    public void onPause() {
        try {
            if (delegate != null) delegate.PlayDelegate_Pause();
        } catch (RemoteException e) {
            AppLog.error("PlayStateNotify", "onPause " + e);
        }
    }

    public void onResume() {
        try {
            if (delegate != null) delegate.PlayDelegate_Resume();
        } catch (RemoteException e) {
            AppLog.error("PlayStateNotify", "onResume " + e);
        }
    }

    public void onStop() {
        try {
            if (delegate != null) delegate.PlayDelegate_Stop();
        } catch (RemoteException e) {
            AppLog.error("PlayStateNotify", "onStop " + e);
        }
    }

    /**
     * code and info cross binder unchanged; the app side hands them straight to its delegate's
     * onError.
     */
    public void onError(int code, ErrorExtraInfo info) {
        try {
            if (delegate != null) delegate.PlayDelegate_Error(code, info);
        } catch (RemoteException e) {
            AppLog.error("PlayStateNotify", "onError " + e);
        }
    }

    /**
     * start and percent pass through unchanged; on the app side start 2 is read as buffer progress
     * and any other value as buffering.
     */
    public void onBuffering(int start, int percent) {
        try {
            if (delegate != null) delegate.PlayDelegate_Buffering(start, percent);
        } catch (RemoteException e) {
            AppLog.error("PlayStateNotify", "onBuffering " + e);
        }
    }

    public void onProgress(int duration, int position, int fileLen) {
        try {
            if (delegate != null) delegate.PlayDelegate_Progress(duration, position, fileLen);
        } catch (RemoteException e) {
            AppLog.error("PlayStateNotify", "onProgress " + e);
        }
    }

    public void onFft(double[] fft, double[] fk) {
        try {
            if (delegate != null) delegate.PlayDelegate_Fft(fft, fk);
        } catch (RemoteException e) {
            AppLog.error("PlayStateNotify", "onFft " + e);
        }
    }

    /**
     * Sent in the same order the app side reads as sdkType and invalidType.
     */
    public void onInvalidSid(int type, int sidType) {
        try {
            if (delegate != null) delegate.PlayDelegate_InvalidSid(type, sidType);
        } catch (RemoteException e) {
            AppLog.error("PlayStateNotify", "onInvalidSid " + e);
        }
    }
}
