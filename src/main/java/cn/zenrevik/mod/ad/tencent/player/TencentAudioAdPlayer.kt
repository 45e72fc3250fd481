/*
 * Plays an audio ad from its cached file with one lazily created MediaPlayer, and forwards
 * prepared, error, completion and progress callbacks to the AdPlayer listeners. prepare sets the
 * cached file as the source and starts asynchronous preparation. Playback then starts
 * automatically in the prepared callback. That callback also launches a main-thread coroutine that
 * reports position every 500 ms while audio is playing. Error and completion cancel that polling,
 * and release drops the MediaPlayer so the next prepare builds a new one.
 */
package cn.zenrevik.mod.ad.tencent.player

import android.media.MediaPlayer
import android.util.Log
import d5.AdPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import m5.AdCacheImpl
import tencententity.AdEntity

/**
 * 实现了AdPlayer接口,用于播放简单的音频广告
 */
class TencentAudioAdPlayer : AdPlayer<AdEntity> {
    // 使用主线程作用域
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds the progress polling job. At most one runs, because startProgressUpdates cancels the
     * previous job before launching.
     */
    private var progressJob: Job? = null

    private var mediaPlayer: MediaPlayer? = null
    private var onErrorListener: AdPlayer.OnErrorListener? = null
    private var onCompletionListener: AdPlayer.OnCompletionListener? = null
    private var onPreparedListener: AdPlayer.OnPreparedListener? = null
    private var progressListener: AdPlayer.ProgressListener? = null

    private fun createMediaPlayer(): MediaPlayer {
        return MediaPlayer().apply {
            setOnPreparedListener {
                Log.i(TAG, "onPrepared")
                it.start()
                startProgressUpdates()
                onPreparedListener?.onPrepared(this@TencentAudioAdPlayer)
            }
            setOnErrorListener { _, what, extra ->
                Log.i(TAG, "onError what: $what extra: $extra")
                stopProgressUpdates()
                onErrorListener?.onError(this@TencentAudioAdPlayer, what, extra)
                // Returning false marks the error as unhandled. Under the MediaPlayer contract,
                // the completion listener is then also called after an error.
                false
            }
            setOnCompletionListener {
                Log.i(TAG, "onCompletion")
                stopProgressUpdates()
                onCompletionListener?.onCompletion(this@TencentAudioAdPlayer)
            }

        }
    }

    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }

    // 返回 0 表示成功，1 表示失败
    override fun prepare(entity: AdEntity): Int {
        var code = 1
        // Any exception from the path lookup, setDataSource or prepareAsync leaves code at 1. A
        // result of 0 only means preparation began. Later failures arrive through the error
        // listener.
        mediaPlayer = mediaPlayer ?: createMediaPlayer()
        try {
            mediaPlayer?.apply {
                val filePath = AdCacheImpl.cachedFilePath(entity)
                Log.i(TAG, "filePath: $filePath")
                setDataSource(filePath)
                prepareAsync()
                code = 0
            }
        } catch (e: Exception) {
            e.fillInStackTrace()

        }
        return code
    }

    fun setOnErrorListener(listener: AdPlayer.OnErrorListener?) {
        onErrorListener = listener
    }

    fun setOnCompletionListener(onCompletionListener: AdPlayer.OnCompletionListener?) {
        this.onCompletionListener = onCompletionListener
    }

    fun setOnPreparedListener(listener: AdPlayer.OnPreparedListener?) {
        onPreparedListener = listener
    }

    fun setProgressListener(progressListener: AdPlayer.ProgressListener?) {
        this.progressListener = progressListener
    }

    override fun release() {
        mediaPlayer?.apply {
            release()
        }
        // With the field cleared, the next prepare creates a fresh player with its listeners
        // attached.
        mediaPlayer = null

    }

    override fun stop() {
        mediaPlayer?.apply {
            stop()
        }
    }

    // 启动进度更新（Kotlin 协程版）
    private fun startProgressUpdates() {
        stopProgressUpdates() // 先停止之前的任务
        progressJob = scope.launch {
            // The loop ends once playback stops or pauses, because isPlaying turns false. It does
            // not restart until the next prepared callback.
            while (isActive && isPlaying()) {
                mediaPlayer?.let { mp ->
                    progressListener?.onProgress(
                        this@TencentAudioAdPlayer,
                        mp.currentPosition,
                        mp.duration
                    )
                }
                delay(500) // 每 500ms 更新一次
            }
        }
    }

    // 停止进度更新
    private fun stopProgressUpdates() {
        progressJob?.cancel()
        progressJob = null
    }

    companion object {
        private const val TAG = "TencentAudioAdPlayer"
    }
}
