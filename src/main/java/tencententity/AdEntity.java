/*
 * Holds one ad parsed from a JSON object and serves it both as an ad bean and as a splash ad.
 * fromJson reads every key with the opt getters, so an absent key gives an empty string or 0. The
 * three tracking URLs are the exception: an absent one stays null. Several interface getters read
 * the same fields: duration backs the plain, splash and version-code getters; imageUrl backs the
 * image, display and thumbnail URLs; audioUrl is the path; title is the name.
 */
package tencententity;

import android.text.TextUtils;

import org.json.JSONObject;

import skin.api.AdBean;
import skin.api.SplashAd;

/**
 * One ad of the ad server: an audio ad (audio file, cover image, lyric) or a splash image, the
 * time window in which it may show (epoch ms), and the tracking URLs its events are reported to.
 * Its version code is how long it shows, in seconds.
 */
public class AdEntity implements AdBean, SplashAd {
    private String id;
    private String title;
    private String artist;
    private String album;
    private String audioUrl;
    private String imageUrl;
    private String lyricUrl;
    private String clickUrl;
    private String content;
    private String audioTrackUrl;
    private String imageTrackUrl;
    private String imageViewUrl;
    private long startTime;
    private long endTime;
    private int duration;
    private int skipTime;

    public static AdEntity fromJson(JSONObject json) {
        AdEntity entity = new AdEntity();
        entity.id = json.optString("id");
        entity.title = json.optString("title");
        entity.artist = json.optString("artist");
        entity.album = json.optString("album");
        entity.audioUrl = json.optString("audioUrl");
        entity.imageUrl = json.optString("imageUrl");
        entity.lyricUrl = json.optString("lyricUrl");
        entity.clickUrl = json.optString("clickUrl");
        entity.content = json.optString("content");
        // The null fallback lets callers tell an absent tracking URL from a present one, unlike
        // the empty strings the fields above get.
        entity.audioTrackUrl = json.optString("audioTrackUrl", null);
        entity.imageTrackUrl = json.optString("imageTrackUrl", null);
        entity.imageViewUrl = json.optString("imageViewUrl", null);
        // Missing times, duration and skip offset read as 0.
        entity.startTime = json.optLong("startTime");
        entity.endTime = json.optLong("endTime");
        entity.duration = json.optInt("duration");
        entity.skipTime = json.optInt("skipTime");
        return entity;
    }

    /**
     * Whether there is anything to show or play.
     */
    public boolean hasResource() {
        // True when either URL is non-empty, so an audio-only ad and an image-only splash both
        // count. A parsed ad missing both keys holds two empty strings and fails the check.
        return !TextUtils.isEmpty(audioUrl) || !TextUtils.isEmpty(imageUrl);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public String getAudioTrackUrl() {
        return audioTrackUrl;
    }

    public String getImageTrackUrl() {
        return imageTrackUrl;
    }

    public String getImageViewUrl() {
        return imageViewUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Seconds.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Seconds after which the ad may be skipped.
     */
    public int getSkipTime() {
        return skipTime;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public int getSplashDuration() {
        // Same field as getDuration, so the splash stays up for the ad's whole duration in
        // seconds.
        return duration;
    }

    @Override
    public int getSplashSkipOffset() {
        // Same field as getSkipTime.
        return skipTime;
    }

    @Override
    public String getDisplayUrl() {
        return imageUrl;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public int getVersionCode() {
        return duration;
    }

    @Override
    public int getSkinId() {
        // The ad has no skin of its own, so this is always 0.
        return 0;
    }

    @Override
    public String getPath() {
        // The audio file URL serves as the path, so an ad parsed without audioUrl has an empty
        // path.
        return audioUrl;
    }

    @Override
    public String getThumbnailPath() {
        return imageUrl;
    }

    @Override
    public String toString() {
        // Only the id and title are printed.
        return "AdEntity{id=" + id + ", title=" + title + "}";
    }
}
