/*
 * No-op FM play control that PlayControlManager returns when AppUtils.isFmDisabled() is true, so
 * callers get a usable object without FM playback. Commands do nothing, the boolean ones report
 * false, and every player callback is ignored.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

@Deprecated
public class EmptyFmPlayControl implements FmPlayControl, PlayDelegate {
    /**
     * Only logs a warning; this is the one method here with any effect.
     */
    @Override
    public void init() {
        KwLog.logWarn("FmPlayControlEmptyImpl", "empty init");
    }

    @Override
    public void release() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * false tells the caller that no track was started.
     */
    @Override
    public boolean playNext() {
        return false;
    }

    @Override
    public boolean playPrevious() {
        return false;
    }

    @Override
    public boolean playList(List<FMContent> list, int index) {
        return false;
    }

    /**
     * Reports index 0 even though there is no list.
     */
    @Override
    public int getCurrentIndex() {
        return 0;
    }

    /**
     * Callers must handle null from getCurrentFm, getStatus and getFmList, since no default status
     * or empty list is given.
     */
    @Override
    public FMContent getCurrentFm() {
        return null;
    }

    @Override
    public PlayDelegate.Status getStatus() {
        return null;
    }

    public void onResult(boolean success, String result) {

    }

    public void onProgress(long currentMS) {

    }

    public void onMessage(String message) {

    }

    public void onModeChanged(int oldFlag) {

    }

    public void onBuffering() {

    }

    public void onBufferEnd() {

    }

    @Override
    public boolean continuePlay() {
        return false;
    }

    public void onError(int error, int reason) {

    }

    public void onFinish() {

    }

    public void onNext() {

    }

    public void onVisualizer(double[] values, double[] phase) {

    }

    public void onMute(boolean isMute) {

    }

    public void onComplete() {

    }

    @Override
    public void onStart() {

    }

    public void onSeek(int result, int from, int to) {

    }

    @Override
    public void AntiStealing_InvalidSid(int arg1, int arg2) {

    }

    public void onErrorInfo(int errorCode, ErrorExtraInfo errorExtraInfo) {

    }

    @Override
    public List<FMContent> getFmList() {
        return null;
    }
}
