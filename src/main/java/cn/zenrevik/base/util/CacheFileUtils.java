package cn.zenrevik.base.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.bean.PlayContent;

/**
 * Songs as the player's {@link PlayContent} (the whole song travels with it as JSON, so it comes
 * back unchanged) and the names of their files in the song cache (see {@link FileUtils2}).
 */
public final class CacheFileUtils {

    /** The content type of a song (audiobook chapters are 4). */
    public static final int CONTENT_MUSIC = 1;

    private static final Gson GSON = new Gson();
    private static final String KEY_MUSIC = "music";

    private CacheFileUtils() {
    }

    public static PlayContent toPlayContent(Music music) {
        PlayContent content = new PlayContent();
        content.id = music.rid;
        content.name = music.name;
        content.url = music.url;
        content.filePath = music.filePath;
        content.duration = music.duration;
        content.contentType = CONTENT_MUSIC;
        content.put(KEY_MUSIC, GSON.toJson(music));
        return content;
    }

    /** The song of the content; one made from its id, name, file and duration when it carries none. */
    public static Music toMusic(PlayContent content) {
        if (content == null) {
            return null;
        }
        String json = content.getString(KEY_MUSIC);
        if (!TextUtils.isEmpty(json)) {
            return GSON.fromJson(json, Music.class);
        }
        Music music = new Music();
        music.rid = content.id;
        music.name = content.name;
        music.url = content.url;
        music.filePath = content.filePath;
        music.duration = content.duration;
        return music;
    }

    /** The file format of the best quality in the mask (a bit for each quality), "" for none. */
    public static String getFormatByMask(int mask) {
        MusicQuality[] all = MusicQuality.values();
        for (int i = all.length - 1; i >= 0; i--) {
            if ((mask & (1 << i)) != 0) {
                return all[i].format;
            }
        }
        return "";
    }

    /** The name of the trial cache file of a song key ("&lt;rid&gt;_&lt;quality ordinal&gt;"). */
    public static String getCacheFileName(String musicKey) {
        int sep = musicKey == null ? -1 : musicKey.lastIndexOf('_');
        if (sep < 0) {
            return "";
        }
        int ordinal = StringUtils.parseInt(musicKey.substring(sep + 1), 0);
        MusicQuality q = MusicQuality.values()[Math.max(0, Math.min(ordinal, MusicQuality.values().length - 1))];
        return "try_cache_" + musicKey.substring(0, sep) + "." + q.bitrate + "." + q.format + ".song";
    }

    /** Whether the path is a cache file of the song. */
    public static boolean isSameCacheFile(Music music, String path) {
        if (music == null || TextUtils.isEmpty(path)) {
            return false;
        }
        String name = new File(path).getName();
        return FileUtils2.isCacheFile(path)
                && (name.startsWith("cache_" + music.rid + ".") || name.startsWith("try_cache_" + music.rid + "."));
    }

    /** Whether the song's file is still being fetched. */
    public static boolean isTempFile(Music music) {
        return music != null && FileUtils2.isTempFile(music.filePath);
    }
}
