/*
 * Applies the same empty pattern to PlayerListener: each method here has an empty body, so
 * playback, chapter, speed, progress and buffering events are ignored. Unlike EmptyPlayerCallback,
 * this class declares no failure callback.
 */
package mibevel;

import cn.zenrevik.bean.ChapterBean;

import java.util.List;

import playcallback.PlayerListener;

// 播放器监听回调（不处理监听事件)
public class NoOpPlayerListener implements PlayerListener {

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
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onPlayCompleted() {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onChapterListLoaded(boolean force, List<ChapterBean> chapters, int currentChapter) {

    }

    @Override
    public void onSpeedChanged(float speed) {

    }

    @Override
    public void onPlayResumed() {

    }

    @Override
    public void onBufferingStarted() {

    }

    /**
     * Play time, total time and the buffered amount are all discarded; override this method to
     * display progress.
     */
    @Override
    public void onProgressChanged(int playTime, int totalTime, int hasBuffer) {

    }

    @Override
    public void onBufferProgress(int percent) {

    }
}
