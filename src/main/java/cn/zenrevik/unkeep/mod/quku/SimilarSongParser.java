/*
 * Turns a JSON response of similar content into a ParseResult holding up to two sections: a list
 * of playlists from the "playlist" array and a list of songs from the "music" array. Each array
 * element becomes one bean with its fields copied one by one, and a section is added only when its
 * array has elements. Empty input and any exception during parsing both yield null rather than a
 * partial result.
 */
package cn.zenrevik.unkeep.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;

import parse.ParseResult;
import parser.PayInfoParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarSongParser {
    /**
     * Returns null for null or empty input or a parse failure, and an empty ParseResult when the
     * JSON has neither array or both are empty, so callers must tell these cases apart.
     */
    public static ParseResult parse(String str) {
        KwLog.logInfo("SimilarSongParser", "parseJson jsonData: " + str);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            ParseResult parseResult = new ParseResult();
            JSONObject rootObject = new JSONObject(str);
            rootObject.optString("zone");
            JSONArray playlistArray = rootObject.optJSONArray("playlist");
            // A missing or empty array adds no section, so the playlist section, when present,
            // always comes before the song section.
            if (playlistArray != null && playlistArray.length() > 0) {
                BaseOnlineSection onlineList = new OnlineList();
                onlineList.setName("相似歌单");
                for (int i = 0; i < playlistArray.length(); i++) {
                    JSONObject playlistItem = playlistArray.optJSONObject(i);
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setSourceId(playlistItem.optString("sourceid"));
                    songListInfo.setName(playlistItem.optString("name"));
                    songListInfo.setImageUrl(playlistItem.optString("pic"));
                    songListInfo.setDisplayName(playlistItem.optString("disname"));
                    songListInfo.setInfo(playlistItem.optString("info"));
                    songListInfo.setDigest(playlistItem.optString("digest"));
                    songListInfo.setExtend(playlistItem.optString("extend"));
                    songListInfo.setIsNew(playlistItem.optString("isnew"));
                    onlineList.addItem(songListInfo);
                }
                parseResult.addSection(onlineList);
            }
            JSONArray musicArray = rootObject.optJSONArray("music");
            if (musicArray != null && musicArray.length() > 0) {
                BaseOnlineSection onlineMusic = new OnlineMusic();
                for (int i = 0; i < musicArray.length(); i++) {
                    JSONObject musicItem = musicArray.optJSONObject(i);
                    MusicInfo musicInfo = new MusicInfo();
                    // optLong, optInt and optString fall back to 0 or an empty string when a key
                    // is absent, so missing fields do not throw here.
                    musicInfo.setRid(musicItem.optLong("musicrid"));
                    musicInfo.setName(musicItem.optString("name"));
                    musicInfo.setArtist(musicItem.optString("artist"));
                    musicInfo.setAlbum(musicItem.optString("album"));
                    musicInfo.setKmark(musicItem.optString("kmark"));
                    // The flag is inverted into a string: online 1 gives offline "false", while 0,
                    // any other number or a missing key gives "true".
                    musicInfo.setOffline(musicItem.optInt("online") == 1 ? "false" : "true");
                    musicInfo.setDuration(musicItem.optInt("duration"));
                    musicInfo.setFormats(musicItem.optString("formats"));
                    // hasmv is stored as its decimal string, so a missing key becomes "0".
                    musicInfo.setHasMv(String.valueOf(musicItem.optInt("hasmv")));
                    // The n_minfo field is preferred; minfo is used only when n_minfo is absent or
                    // empty.
                    String minfo = musicItem.optString("n_minfo");
                    if (TextUtils.isEmpty(minfo)) {
                        minfo = musicItem.optString("minfo");
                    }
                    musicInfo.setMinfo(minfo);
                    musicInfo.setOverseasPay(musicItem.optInt("overseas_pay"));
                    musicInfo.setOverseasCopyright(musicItem.optString("overseas_copyright"));
                    musicInfo.setTpay(musicItem.optInt("tpay", 0));
                    // pay is set only when the key exists, so otherwise MusicInfo keeps the value
                    // it was created with; tpay instead always gets 0 as its fallback.
                    if (musicItem.has("pay")) {
                        musicInfo.setPay(musicItem.optInt("pay", 0));
                    }
                    musicInfo.setState(0);
                    // The trace id comes from the root object, so every song in one response
                    // carries the same one.
                    musicInfo.setTraceId(rootObject.optString("traceid"));
                    PayInfoParser.parse(musicInfo, musicItem.optString("payInfo"));
                    onlineMusic.addItem(musicInfo);
                }
                parseResult.addSection(onlineMusic);
            }
            return parseResult;
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("SimilarSongParser", "parseJson", e);
            return null;
        }
    }
}
