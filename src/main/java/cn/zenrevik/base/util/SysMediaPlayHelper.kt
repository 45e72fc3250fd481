/*
 * Plays one audio URL at a time through MediaPlayer. playAudio runs on the main thread: it cancels
 * the pending action, builds a fresh player, prepares it on Dispatchers.IO inside a
 * CancellableAction, and then handles cancel, failure or start in the result callback. A started
 * player and its listener sit in curPlayerHolder until completion, an error or stopPlayAndRelease,
 * and each of these releases the player and notifies the listener. currentUrl and currentAction
 * together keep the same URL from being prepared twice while a preparation is still running.
 */
package cn.zenrevik.base.util

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.thread.KwThreadPool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SysMediaPlayHelper {

    private const val TAG = "SysMediaPlayHelper"

    interface PlayListener {

        fun onCancel()
        fun onStart()
        fun onStopped() {}
        fun onFailed() {}
        fun onCompleted() {}
    }

    /**
     * Carries the player, URL and listener from the IO block to the result callback; error is set
     * when setDataSource or prepare throws.
     */
    class PlayRecord(val player: MediaPlayer, val url: String, val listener: PlayListener?) {
        var error: Boolean = false

    }

    /**
     * Set only after a successful preparation, just before start; isPlaying and stopPlayAndRelease
     * read it.
     */
    data class CurPlayerHolder(val player: MediaPlayer?, val onListener: PlayListener?)

    private var currentUrl: String? = null
    private var curPlayerHolder: CurPlayerHolder? = null
    private var currentAction: CancellableAction<PlayRecord>? = null

    private fun getPlayerAndStop(url: String, context: Context, listener: PlayListener?): MediaPlayer? {
        ThreadUtils.logLazily { "SysMediaPlayHelper#getPlayerAndStop() must call in Main thread" }
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            if (audioManager == null) {
                return null
            }
            // stopPlayAndRelease is asked to drop any previous player and cancel the pending
            // action before the new player is created.
            stopPlayAndRelease()
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setAudioSessionId(audioManager.generateAudioSessionId())
            mediaPlayer.setOnErrorListener { mp, what, extra ->
                onPlayerError(listener, url, mp, what, extra)
            }
            mediaPlayer.setOnCompletionListener { mp ->
                onPlayerComplete(listener, url, mp)
            }
            return mediaPlayer
        } catch (e: Exception) {
            KwLog.logDebug(TAG, "getPlayerAndStop e:" + e)
        }
        return null
    }

    private fun onPlayerError(listener: PlayListener?, url: String, mp: MediaPlayer, what: Int, extra: Int): Boolean {
        stopPlayAndRelease()
        listener?.onFailed()
        KwLog.logDebug(TAG, "error-url:" + url + " what:" + what + " extra:" + extra)
        return false
    }

    private fun onPlayerComplete(listener: PlayListener?, url: String, mp: MediaPlayer) {
        stopPlayAndRelease()
        listener?.onCompleted()
        KwLog.logDebug(TAG, "complete:" + url)
    }

    private fun releasePlayer(player: MediaPlayer?) {
        KwLog.logDebug(TAG, "releasePlayer player:" + player)
        if (player == null) {
            return
        }
        try {
            // stop() can throw in player states where it is not allowed, and ignoring that lets
            // release still be scheduled.
            player.stop()
        } catch (e: Exception) {
        }
        // release() runs on KwThreadPool rather than on the calling thread.
        KwThreadPool.execute {
            try {
                player.release()
                KwLog.logDebug(TAG, "releasePlayer-finish")
            } catch (e: Exception) {
                KwLog.logDebug(TAG, "releasePlayer e:" + e)
            }
        }

    }

    fun isPlaying() : Boolean {
        try{
            return curPlayerHolder?.player?.isPlaying ?: false
        }catch (e:Throwable){
            KwLog.logDebug(TAG, "isPlaying e:"+e)
            return false
        }
    }

    fun playAudio(url: String, context: Context, listener: PlayListener?) {

        ThreadUtils.runOnMainThread {

            KwLog.logDebug(TAG, "playAudio url:$url Thread:" + Thread.currentThread().name)
            // A repeat call for a URL whose preparation is still active is dropped.
            if (url == currentUrl && currentAction?.isActive() == true) {
                KwLog.logDebug(TAG, "playAudio -isDoing")
                return@runOnMainThread
            }
            currentUrl = url
            // A pending preparation for an earlier call is cancelled before a new player is built.
            currentAction?.cancel()

            val player = getPlayerAndStop(url, context, listener)
            if (player == null) {
                listener?.onFailed()
                KwLog.logDebug(TAG, "playAudio -getPlayer null")
                return@runOnMainThread
            }
            currentAction = CancellableAction<PlayRecord>()
            val record = PlayRecord(player, url, listener)
            currentAction?.doAction {
                //执行部分，子线程操作
                withContext(Dispatchers.IO) {
                    try {
                        player.setDataSource(url)
                        player.prepare()
                    } catch (e: Exception) {
                        record.error = true
                    }
                    record
                }
            }?.onFailure = { result, isCancel ->
                //成功，失败或取消回调

                KwLog.logDebug(TAG, "playAudio -url:$url isCancel:$isCancel isError:${result?.error?:""}")

                if (isCancel) {
                    releasePlayer(result?.player)
                    result?.listener?.onCancel()
                } else if (result != null && result.error) {
                    releasePlayer(result.player)
                    result.listener?.onFailed()
                } else {
                    // The player is stored in curPlayerHolder before start, so that
                    // stopPlayAndRelease and isPlaying can reach it.
                    listener?.onStart()
                    curPlayerHolder = CurPlayerHolder(result?.player, listener)
                    curPlayerHolder?.player?.start()
                }

                if (result?.url == currentUrl) {
                    // This runs only when no newer playAudio call has changed currentUrl; clearing
                    // it lets the same URL be played again.
                    currentUrl = null
                }
            }
        }
    }

    fun stopPlayAndRelease() {
        ThreadUtils.runOnMainThread {
            KwLog.logDebug(TAG, "stopPlayAndRelease")
            // The holder is cleared before onStopped runs, so a listener that calls back into this
            // object sees no current player.
            val temp = curPlayerHolder
            curPlayerHolder = null
            temp?.onListener?.onStopped()
            releasePlayer(temp?.player)
            currentAction?.cancel()
        }
    }

}
