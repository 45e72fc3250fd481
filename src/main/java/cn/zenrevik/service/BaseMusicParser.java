package cn.zenrevik.service;

import cn.zenrevik.base.log.AppLog;

/**
 * Turns a player controller's events into the notices its PlayStateNotify sends to the app.
 * Controllers override single events to add their own handling and then call super.
 */
public class BaseMusicParser {
    protected final PlayStateNotify notify;

    public BaseMusicParser(PlayStateNotify notify) {
        this.notify = notify;
    }

    /** A new content is about to be played. */
    public void onPrepare() {
        AppLog.log("BaseMusicParser", "onPrepare");
    }

    public void onPrepared() {
        notify.onPrepared();
    }

    public void onStart(int packageID, long filesize) {
        notify.onStartPlay(packageID, filesize);
    }

    public void onPause() {
        notify.onPause();
    }

    public void onResume() {
        notify.onResume();
    }

    public void onStartBuffering() {
        notify.onBuffering(1, 0);
    }

    public void onEndBuffering() {
        notify.onBuffering(0, 100);
    }

    public void onBufferPercent(float percent) {
        notify.onBuffering(2, (int) percent);
    }

    /** The content played to its end. */
    public void onStop() {
        notify.onStop();
    }

    public void onStopPlay(String savePath, boolean finished) {
        AppLog.log("BaseMusicParser", "onStopPlay " + savePath + " finished:" + finished);
        notify.onStop();
    }

    public void onError(ChargeListener error) {
        AppLog.error("BaseMusicParser", "onError code:" + error.code + " " + error.message);
        notify.onError(error.code, error.errorInfo);
    }

    public void onProgress(int duration, int position, int fileLen) {
        notify.onProgress(duration, position, fileLen);
    }

    public void onSeekFailed(int code) {
        AppLog.warn("BaseMusicParser", "onSeekFailed " + code);
    }

    public void onFft(double[] fft, double[] fk) {
        notify.onFft(fft, fk);
    }

    public void onInvalidSid(int type, int sidType) {
        notify.onInvalidSid(type, sidType);
    }

    /** The download of the playing content finished. */
    public void onFinished(int status, String hash) {
        AppLog.log("BaseMusicParser", "onFinished status:" + status);
    }
}
