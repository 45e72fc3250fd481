/*
 * Extends PlayControlImpl so that audio ads from AudioAdMgr's presenter take part in playback.
 * Playing a list, a list position, next or previous first calls adManager.skip(), and each returns
 * false if that call refuses. playInternal stops any ad before playing. While the ad status is not
 * -1, the current music is the ad track. On an unforced automatic advance, an ad may play in place
 * of the next song, and play-control listeners are told through EventBus.
 */
package cn.zenrevik.unkeep.mod.playcontrol

import ad.AudioAdMgr
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.mod.ad.MusicAdPresenter
import event.EventBus
import event.EventType
import listener.PlayStateListener

class AdPlayControlImpl : PlayControlImpl() {
    private val adManager: MusicAdPresenter = AudioAdMgr.getPresenter()

    /**
     * A track counts as an ad when its musicType is 2; it is read through currentMusic, which
     * returns the ad track while one is active.
     */
    private val isAdMusic: Boolean
        get() {
            val music = currentMusic
            return music != null && music.musicType == 2
        }

    override fun playInternal(list: MusicList, index: Int, position: Int, fromStart: Boolean): Boolean {
        adManager.stop()
        return super.playInternal(list, index, position, fromStart)
    }

    override fun playMusicList(list: MusicList?): Boolean {
        if (!adManager.skip()) {
            return false
        }
        return super.playMusicList(list)
    }

    override fun autoPlayNext(force: Boolean) {
        // An ad is tried only when the current track is not an ad and the advance is not forced.
        // When playAdWithCallback returns true, the normal advance is skipped. When the ad
        // completes, listeners receive onMusicDeleted for the current music.
        val isAd = !isAdMusic && !force && adManager.playAdWithCallback(object : MusicAdPresenter.MusicAdListener {
            override fun onAdComplete(music: Music) {
                EventBus.getInstance()
                    .register(EventType.PLAY_CONTROL, object :
                        EventBus.EventCallback<PlayStateListener?>() {
                        public override fun call() {
                            ob?.onMusicDeleted(currentMusic)
                        }
                    })
            }
        })
        if (isAd) {
            // Listeners get onMusicPlay with whatever getCurrentMusic returns, which is the ad
            // track while the ad status is not -1.
            EventBus.getInstance()
                .register(EventType.PLAY_CONTROL, object : EventBus.EventCallback<PlayStateListener?>() {
                    public override fun call() {
                        ob?.onMusicPlay(currentMusic)
                    }
                })
        } else {
            KwLog.logInfo("AdPlayControlImpl", "super.autoPlayNext")
            super.autoPlayNext(force)
        }
    }

    override fun playNext(): Boolean {
        return if (!adManager.skip()) {
            false
        } else super.playNext()
    }

    override fun playPrev(): Boolean {
        return if (!adManager.skip()) {
            false
        } else super.playPrev()
    }

    // 广告状态不为-1时返回广告歌曲
    override fun getCurrentMusic(): Music? {
        return if (adManager.status != -1) {
            adManager.currentAudioAdMusic
        } else super.getCurrentMusic()
    }

    override fun seek(position: Int) {
        // A seek is dropped while the ad presenter reports it is not ready.
        if (!adManager.isReady) {
            KwLog.logInfo("AdPlayControlImpl", "seek 正在播放广告，不让seek")
        } else {
            super.seek(position)
        }
    }

    override fun playListFrom(list: MusicList?, index: Int, position: Int): Boolean {
        if (!adManager.skip()) {
            return false
        }
        return super.playListFrom(list, index, position)
    }
}
