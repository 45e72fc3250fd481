/*
 * A PlayerCallback in which each method has an empty body. An instance therefore ignores failures,
 * play-state changes, chapter lists, speed, progress and buffering. Extend it and override only
 * the callbacks you need.
 */
package mibevel;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

import playcallback.PlayerCallback;

public class EmptyPlayerCallback implements PlayerCallback {
    /**
     * The error code and both numbers are discarded; override this method to surface failures.
     */
    @Override
    public void onPlayFailed(PlayDelegate.ErrorCode error, long rate, long delay) {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayCompleted() {

    }

    /**
     * The chapter list and the current chapter are dropped; a subclass must override this method
     * to keep them.
     */
    @Override
    public void onChapterListLoaded(boolean force, List<ChapterBean> chapters, int currentChapter) {
    }

    @Override
    public void onSpeedChanged(float speed) {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onPlayResumed() {

    }

    @Override
    public void onBufferingStarted() {

    }

    @Override
    public void onProgressChanged(int playTime, int totalTime, int hasBuffer) {

    }

    @Override
    public void onBufferProgress(int percent) {

    }
}
