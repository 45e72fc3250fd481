/*
 * Builds media session metadata for the current song, with the lyric line at the current play
 * position as the display subtitle. build reads the song fields from ServiceHub.getPlayerEvents(),
 * and currentLine seeks the lyrics data to that player's current position. The position is read
 * once per call, so the subtitle only follows playback if build is called again as the song plays.
 */
package cn.zenrevik.mod.lyric;

import android.support.v4.media.MediaMetadataCompat;

import java.util.List;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;

/**
 * The media session metadata of the song playing with its current lyric line as the subtitle, so
 * that the car's display shows the lyrics.
 */
public final class LyricsMetadataBuilder {
    /**
     * One shared instance; the private constructor keeps it the only one.
     */
    public static final LyricsMetadataBuilder INSTANCE = new LyricsMetadataBuilder();

    private LyricsMetadataBuilder() {
    }

    public MediaMetadataCompat build(LyricsData lyricsData, LyricsDefine.DownloadStatus status) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        // With no current song, only the subtitle key is put in the metadata.
        if (music != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(music.rid))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.name)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, music.artist)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, music.album)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, ServiceHub.getPlayerEvents().getDuration());
        }
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, currentLine(lyricsData, status));
        return builder.build();
    }

    private String currentLine(LyricsData data, LyricsDefine.DownloadStatus status) {
        // The subtitle is an empty string unless there is data and the download status is exactly
        // SUCCESS.
        if (data == null || status != LyricsDefine.DownloadStatus.SUCCESS) {
            return "";
        }
        List<String> lines = data.getLines();
        if (lines == null || lines.isEmpty()) {
            return "";
        }
        LyricsDefine.LyricsPosition position = new LyricsDefine.LyricsPosition();
        // seekTo fills position.startIndex, and the index is checked against lines so an
        // out-of-range result falls back to the first line; PlainLyricsData.seekTo always returns
        // false, so plain lyrics always show their first line.
        if (data.seekTo(ServiceHub.getPlayerEvents().getCurrentPos(), position)
                && position.startIndex >= 0 && position.startIndex < lines.size()) {
            return lines.get(position.startIndex);
        }
        return lines.get(0);
    }
}
