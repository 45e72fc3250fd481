/*
 * Mutable snapshot of what a player screen shows: song, singer, album, times, progress, favorite
 * flags, status and cover image. Plain setters and getters hold most fields. The cover image is
 * kept as one triple of target, image URL and local path, replaced only through the async methods,
 * which post the change to the main thread. The time getters substitute a zero time when their
 * text is unset.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ThreadUtils;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.service.PlayDelegate;

import kotlin.Triple;
import kotlin.Unit;

/**
 * Holds playback state for display. Until updated, the title and artist fall back to the default
 * strings, contentType is 1 and status is INIT.
 */
public class PlayerState {
    private int id;
    private PlayContent content;
    private int duration;
    private String totalTime;
    private String currentTime;
    private boolean favorite;
    private boolean favoriteEnabled;
    private long position;
    private String album;
    /**
     * Null until an image update runs; each update builds a new Triple instead of changing the old
     * one, so a reader sees the three values together.
     */
    @Nullable
    private Triple<PlayTarget, String, String> imageInfo;
    private int progress;
    private int contentType = 1;
    private String songName = "示例播放器";
    private String singerName = "陪着我·不要停";
    private int errorCode = 0;
    private Status status = Status.INIT;

    public PlayerState() {
        PlayDelegate.ErrorCode code = PlayDelegate.ErrorCode.SUCCESS;
        imageInfo = null;
    }

    private Unit clearImage(){
        imageInfo = null;
        return null;
    }

    /**
     * Replaces the local path and keeps the current image URL; a null target keeps the previous
     * target, so only a non-null target switches it. Returns null as its Unit result.
     */
    private Unit updateLocalPath(PlayTarget target, String localPath){
        String imageUrl = imageInfo == null ? null : imageInfo.getSecond();
        if (target != null) {
            imageInfo = new Triple<>(target, imageUrl, localPath);
        } else {
            PlayTarget preTarget = imageInfo == null ? null : imageInfo.getFirst();
            imageInfo = new Triple<>(preTarget, imageUrl, localPath);
        }
        return null;
    }

    /**
     * Mirrors updateLocalPath: changes the URL but keeps the old local path even when the target
     * changes, so a path from the previous target sits beside the new URL until setLocalPathAsync
     * runs.
     */
    private Unit updateImageUrl(PlayTarget target, String imageUrl) {
        String localPath = imageInfo == null ? null : imageInfo.getThird();
        if (target != null) {
            imageInfo = new Triple<>(target, imageUrl, localPath);
        } else {
            PlayTarget preTarget = imageInfo == null ? null : imageInfo.getFirst();
            imageInfo = new Triple<>(preTarget, imageUrl, localPath);
        }
        return null;
    }

    public void onFlagChanged(boolean shuffle) {

    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void reportError(PlayDelegate.ErrorCode code) {

    }

    public void setFavoriteEnabled(boolean favoriteEnabled) {
        this.favoriteEnabled = favoriteEnabled;
    }

    public void setTotalTime(String time) {
        this.totalTime = time;
    }

    public void setCurrentTime(String time) {
        this.currentTime = time;
    }

    /**
     * Debug string; a null target shows rid -1, and with no image at all it returns "NULL".
     */
    @NonNull
    public String describeImageInfo() {
        if (imageInfo == null) {
            return "NULL";
        }
        PlayTarget target = imageInfo.getFirst();
        String imageUrl = imageInfo.getSecond();
        String localPath = imageInfo.getThird();
        return "rid:" + (target == null ? -1 : target.getTargetId()) + " imageUrl:" + imageUrl + " local:" + localPath;
    }

    /**
     * Posted to the main thread, so getImageUrl or getLocalPath called right after this may still
     * return the old values.
     */
    public void setLocalPathAsync(@Nullable  PlayTarget target, @Nullable String localPath){
        ThreadUtils.runOnMainThread(() -> updateLocalPath(target, localPath));
    }

    public void setImageUrlAsync(@Nullable  PlayTarget target, @Nullable String imageUrl){
        ThreadUtils.runOnMainThread(() -> updateImageUrl(target, imageUrl));
    }

    public void clearImageAsync(){
        ThreadUtils.runOnMainThread(this::clearImage);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setContent(PlayContent content) {
        this.content = content;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getAlbum() {
        return album;
    }

    public int getId() {
        return id;
    }

    public PlayContent getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTotalTime() {
        // A null or empty totalTime falls back to the text_song_time string formatted with 0 and
        // 0.
        if (TextUtils.isEmpty(totalTime)) {
            return StringUtils.format(KwApp.getInstance().getString(R.string.text_song_time), 0, 0);
        }
        return totalTime;
    }

    public String getCurrentTime() {
        // Same fallback as getTotalTime.
        if (TextUtils.isEmpty(currentTime)) {
            return StringUtils.format(KwApp.getInstance().getString(R.string.text_song_time), 0, 0);
        }
        return currentTime;
    }

    @Nullable
    public String getLocalPath() {
        if(imageInfo == null){
            return null;
        }
        return imageInfo.getThird();
    }

    @Nullable
    public String getImageUrl(){
        if (imageInfo == null) {
            return null;
        }
        return imageInfo.getSecond();
    }

    public int getProgress() {
        return progress;
    }

    public Status getStatus() {
        return status;
    }

    /** The content type playing (1 music, 4 audiobook, 5 FM). */
    public int getContentType() {
        return contentType;
    }

    public long getPosition() {
        return position;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSongName() {
        return songName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isFavoriteEnabled() {
        return favoriteEnabled;
    }

    /**
     * INIT is the starting value until setStatus is called.
     */
    public enum Status {
        INIT,
        PLAYING,
        BUFFERING,
        PAUSE,
        STOP,
        FAILED,
    }



    /**
     * Kept apart from position and set only through setBufferPosition.
     */
    private int bufferPosition;

    public void setBufferPosition(int bufferPosition) {
        this.bufferPosition = bufferPosition;
    }

    public int getBufferPosition() {
        return bufferPosition;
    }

    /** The rid of the song (or book id) playing. */
    public void setId(long id) {
        // The cast keeps only the low 32 bits, so 4294967297L becomes 1; this writes the same
        // field as setId(int).
        this.id = (int) id;
    }
}
