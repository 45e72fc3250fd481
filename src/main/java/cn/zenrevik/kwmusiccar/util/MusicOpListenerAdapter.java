/*
 * Implements each MusicOpListener callback as a no-op, so a subclass overrides only the download
 * or list events it handles and ignores the rest.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.Music;
import download.DownloadTask;
import listener.MusicOpListener;

/**
 * Empty MusicOpListener; subclasses override only the events they need.
 */
public class MusicOpListenerAdapter implements MusicOpListener {
    @Override
    public void onMusicUpdated(DownloadTask task) {
    }

    @Override
    public void onMusicAdded(DownloadTask task) {
    }

    @Override
    public void onMusicRemoved(int index) {
    }

    @Override
    public void onMusicOperation(Music task, int type, String message) {
    }
}
