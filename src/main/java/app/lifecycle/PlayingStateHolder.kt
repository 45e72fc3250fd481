package app.lifecycle

import androidx.lifecycle.MutableLiveData
import cn.zenrevik.base.bean.Music
import cn.zenrevik.service.PlayDelegate
import event.EventBus
import event.EventType
import events.EventKeys
import listener.LoginListener
import listener.PlayStateListener

/**
 * The states that the home pages watch: whether a user is signed in, whether music plays, and
 * whether the pages should refresh themselves. [reset] (when the main activity starts) clears
 * them and follows the sign-in and play events of the [EventBus].
 */
object PlayingStateHolder {

    @JvmField
    val instance = this

    val loginState = MutableLiveData(false)
    val playerStateLiveData = MutableLiveData(false)
    val autoRefresh = MutableLiveData(false)

    private val loginListener = object : LoginListener {
        override fun onLoginStateChanged(isLoggedIn: Boolean) {
            loginState.postValue(isLoggedIn)
            // A new user sees other content: the pages reload once.
            autoRefresh.postValue(true)
        }

        override fun onLogout() {
            loginState.postValue(false)
            autoRefresh.postValue(true)
        }
    }

    private val playListener = object : PlayStateListener {
        private fun playing(p: Boolean) = playerStateLiveData.postValue(p)
        override fun onPlayStarted() = playing(true)
        override fun onPlayEnded() = playing(false)
        override fun onMusicPlay(music: Music?) = playing(true)
        override fun onMusicPrepare(music: Music?) {}
        override fun onPositionChanged(progress: Int) {}
        override fun onPlayPaused() = playing(false)
        override fun onMusicSwitched(music: Music?, fromUser: Boolean) {}
        override fun onPlayResumed() = playing(true)
        override fun onPlayStopped() = playing(false)
        override fun onBufferStart() {}
        override fun onPlayNext() {}
        override fun onMusicQueued(music: Music?) {}
        override fun onMusicDeleted(music: Music?) {}
        override fun onVolumeChanged(volume: Int) {}
        override fun onProgressChanged(position: Int, error: Int) {}
        override fun onPlayError(code: PlayDelegate.ErrorCode?) = playing(false)
        override fun onShuffleChanged(shuffle: Boolean) {}
    }

    fun reset() {
        loginState.value = false
        playerStateLiveData.value = false
        autoRefresh.value = false
        EventBus.getInstance().attach(EventKeys.LOGIN, loginListener)
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, playListener)
    }
}
