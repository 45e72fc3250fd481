/*
 * Returns one binder to every client, so all proxies share its listener map and its record of
 * which content type last played. Every call goes to the manager picked by manager(type). That
 * manager is the same for every type, so play switches the manager's listener to the new type's
 * listener before playing. setDelegate installs a listener directly only when its type is the one
 * playing.
 */
package cn.zenrevik.service.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import app.playback.BasePlayCtrl;
import app.playback.MusicPlayManager;
import c8.PlayDelegateListener;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.effect.IEffectBean;

/**
 * The play service that RemoteServiceConnection binds: it plays the contents that the app's
 * proxies (PlayProxy, FmPlayProxy) hand it, each type through its content manager.
 */
public class PlayContentService extends Service {
    /**
     * This is the nested Binder class below, not android.os.Binder; it is created once and
     * returned from every onBind.
     */
    private final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Music, FM and audiobook contents are all played by the music manager. */
    static BasePlayCtrl manager(int type) {
        // The type argument is ignored, so one player instance, with its one listener slot, serves
        // all three types.
        return MusicPlayManager.getInstance();
    }

    static class Binder extends AIDLPlayContentInterface.Stub {
        /** Each type's listener, as its proxy set it; the one of the type that plays gets the events. */
        private final SparseArray<PlayDelegateListener> delegates = new SparseArray<>();
        /**
         * Starts at 1 (music), so a music listener set before any play is installed at once, while
         * the other types wait for their first play.
         */
        private int playingType = 1;

        @Override
        public boolean play(int type, PlayContent content) {
            // Example: music (1) is playing and FM (2) calls play; playingType becomes 2 and the
            // manager gets FM's stored listener, or null if FM never set one, before the content
            // starts. Repeated plays of the same type skip the swap.
            if (type != playingType) {
                playingType = type;
                manager(type).setDelegate(delegates.get(type));
            }
            manager(type).play(content);
            // Returns true whatever the manager does with the content.
            return true;
        }

        @Override
        public void prefetch(int type, PlayContent content) {
            manager(type).prefetch(content);
        }

        @Override
        public void cancelPrefetch(int type) {
            manager(type).cancelPrefetch();
        }

        @Override
        public boolean pause(int type) {
            manager(type).pause();
            return true;
        }

        @Override
        public boolean resume(int type) {
            manager(type).resume();
            return true;
        }

        @Override
        public void stop(int type) {
            manager(type).stop();
        }

        @Override
        public boolean seek(int type, int position) {
            // Unlike play, pause and resume, seek passes the manager's own result back.
            return manager(type).seek(position);
        }

        @Override
        public int getStatus(int type) {
            return manager(type).getStatus();
        }

        @Override
        public int getCurrentPos(int type) {
            return manager(type).getCurrentPos();
        }

        @Override
        public int getDuration(int type) {
            return manager(type).getDuration();
        }

        @Override
        public int getBufferPos(int type) {
            return manager(type).getBufferPos();
        }

        @Override
        public int getBufferPercent(int type) {
            return manager(type).getBufferPercent();
        }

        @Override
        public void setDelegate(int type, PlayDelegateListener delegate) {
            // The listener is stored even when another type is playing, so a later play of this
            // type installs it; passing null stores null for that type.
            delegates.put(type, delegate);
            if (type == playingType) {
                manager(type).setDelegate(delegate);
            }
        }

        @Override
        public void setVolume(int type, float left, float right) {
            manager(type).setVolume(left, right);
        }

        @Override
        public void setMute(int type, boolean mute) {
            manager(type).setMute(mute);
        }

        @Override
        public void setEffect(int type, IEffectBean effect) {
            manager(type).setEffect(effect);
        }

        @Override
        public void openUltimateSound(int type) {
            manager(type).openUltimateSound();
        }

        @Override
        public void closeUltimateSound(int type) {
            manager(type).closeUltimateSound();
        }

        @Override
        public void setFFTDataEnable(int type, boolean enable) {
            manager(type).setFFTDataEnable(enable);
        }

        @Override
        public void setPauseFailed(int type, boolean failed) {
            manager(type).setPauseFailed(failed);
        }

        @Override
        public void setAppStatus(int type, int status) {
            manager(type).setAppStatus(status);
        }

        @Override
        public int getAudioSessionId(int type) {
            return manager(type).getAudioSessionId();
        }

        @Override
        public ContentPlayInfo getPlayLogInfo(int type) {
            return manager(type).getPlayLogInfo();
        }
    }
}
