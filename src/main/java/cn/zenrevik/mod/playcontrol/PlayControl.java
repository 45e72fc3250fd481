package cn.zenrevik.mod.playcontrol;

import android.media.AudioAttributes;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import feature.BaseUserFeature;

/**
 * 播放控制接口
 */
public interface PlayControl extends BaseUserFeature {
    /**
     * 是否已加载
     *
     * @return true-已加载
     */
    boolean isLoaded();

    /**
     * 播放音乐列表
     */
    boolean playMusicList(MusicList list);

    /**
     * 播放网络资源
     */
    void playUrl(String url, boolean isPlaying);

    void setCallback(boolean isMain, ControlCallbackHolder holder);

    /**
     * 设置歌曲是否进入循环播放模式
     */
    void setLooping(boolean isLooping);

    /**
     * 播放模式
     */
    int getRepeatMode();

    /**
     * 播放器重置
     */
    void reset();

    /**
     * 当前数据缓存比例
     */
    int getBufferPercent();

    /**
     * 获取当前歌曲中的比特率
     */
    int getBitrate();

    /**
     * 继续播放
     *
     * @return true 继续成功
     */
    boolean continuePlay();

    /**
     * 设置播放模式
     */
    void setPlayMode(int playMode);

    /**
     * 获取当前播放列表
     */
    MusicList getPlayList();

    /**
     * 播放列表中指定位置
     */
    @Deprecated
    boolean playListAt(MusicList list, int pos);

    /**
     * @param index 设置播放索引
     */
    void setCurrentIndex(int index);

    /**
     * 获取最后播放音乐的audioSessionId
     */
    int getAudioSessionId();

    /**
     * 获取当前播放位置
     */
    int getCurrentPos();

    /**
     * 获取音乐总时长
     */
    int getDuration();

    /**
     * 获取播放状态
     *
     * @return PlayProxy.Status
     */
    PlayProxy.Status getStatus();

    /**
     * 设置波表属性
     */
    void setWaveEnabled(boolean value);

    void setPauseLevel(PauseLevel level);

    /**
     * 是否是静音状态
     *
     * @return true 静音
     */
    boolean isMute();

    /**
     * 获取当前播放音乐
     */
    Music getCurrentMusic();

    /**
     * 播放暂停
     */
    void pause();

    /**
     * 播放位置跳转
     */
    void seek(int seek);

    /**
     * 播放上一首
     */
    boolean playPrevious();

    /**
     * android.media.AudioAttributes carries the usage and content type of the audio stream.
     * Android uses these for routing, volume and audio focus decisions.
     */
    void setAudioAttributes(AudioAttributes attr);

    /**
     * 设置播放音量比例
     */
    void setPlayerVolumeRate(float volume);

    /**
     * 获取播放器状态
     */
    int getPlayerState();

    /**
     * 设置是否静音
     */
    void setMute(boolean playFocus);

    /**
     * stop player
     */
    void stop();

    /**
     * 调度播放列表播放
     *
     * @param playlist  需要播放的歌曲播放列表
     * @param playIndex 需要播放的歌曲index
     * @return 播放状态
     */
    boolean playListFrom(MusicList playlist, int playIndex, int authCode);

    /**
     * 获取当前数据缓存位置
     */
    int getBufferedPosition();

    /**
     * 播放下一首
     */
    boolean playNext();

    /**
     * 是否是缓存状态
     */
    boolean isBuffering();

    /**
     * 设置fft
     */
    void setFFTDataEnable(boolean enable);

    void setPlayFrom(PlayFrom playFrom);

    int getSeekPosition();

    // The same members under the names that callers use.

    default Music getNowPlayingMusic() {
        return getCurrentMusic();
    }

    default Music getNowPlaying() {
        return getCurrentMusic();
    }

    default Music getPlayingMusic() {
        return getCurrentMusic();
    }

    default MusicList getNowPlayingList() {
        return getPlayList();
    }

    default MusicList getNowPlayingMusicList() {
        return getPlayList();
    }

    default MusicList getNowPlayList() {
        return getPlayList();
    }

    default MusicList getCurrentList() {
        return getPlayList();
    }

    default MusicList getCurrentMusicList() {
        return getPlayList();
    }

    default int getTotalTime() {
        return getDuration();
    }

    default int getPlayedTime() {
        return getCurrentPos();
    }

    int getBufferPos();

    default boolean isReady() {
        return isLoaded();
    }

    default boolean isPlaying() {
        return getStatus() == PlayProxy.Status.PLAYING;
    }

    default int getPlayMode() {
        return getRepeatMode();
    }

    default int getCurrentPlayMode() {
        return getRepeatMode();
    }

    default void updatePlayFrom(PlayFrom playFrom) {
        setPlayFrom(playFrom);
    }

    default boolean playPre() {
        return playPrevious();
    }

    /** The play quality (MusicQuality ordinal) of the current song, -1 without one. */
    default int getPlayQuality() {
        Music music = getCurrentMusic();
        return music == null || music.playQuality == null ? -1 : music.playQuality.ordinal();
    }

    default void playMusic(String flag, boolean value) {
        setFlag(flag, value);
    }

    int getCurrentIndex();

    default int getNowPlayingIndex() {
        return getCurrentIndex();
    }

    void setVoiceTipPlaying(boolean playing);

    void setTryEndPauseTime(long time);

    void setFlag(String name, boolean value);

    int getPlayerType();

    void notifyEffectChanged();

    /** Start (ms) of the part of the current song that a trial plays. */
    default int getTryStart() {
        Music music = getCurrentMusic();
        return music == null ? 0 : music.tryStart * 1000;
    }

    /** End (ms) of the part of the current song that a trial plays. */
    default int getTryEnd() {
        Music music = getCurrentMusic();
        return music == null ? 0 : music.tryEnd * 1000;
    }

    /** Plays the next song (fromUser false: as when a song ends). */
    default boolean playNext(boolean fromUser) {
        return playNext();
    }
}
