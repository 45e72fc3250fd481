/*
 * Parses a cross-device play state: terminal and prompt settings, the current song and its
 * progress, loop mode and album paging. It also reads the song list to resume and optional album
 * and radio details. Disabled songs are dropped from the list, and every kept song's playSource
 * gets a fixed prefix. The current song's position is worked out within the filtered list. A
 * missing or empty "data" returns a result without data. Unlike the other parsers here, a parse
 * error is logged and rethrown as a RuntimeException.
 */
package app.parser;

import android.text.TextUtils;

import app.list.request.ListRequest;
import app.login.SingleMusicParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.KwLog;

import java.util.ArrayList;
import java.util.List;

import model.CrossClientPlayInfo;
import model.RadioInfo2;

import org.json.JSONArray;
import org.json.JSONObject;

public class TorroLiaPlayInfoParser extends BaseJsonParser2<CrossClientPlayInfo> {

    public TorroLiaPlayInfoParser(ListRequest source) {
    }

    /**
     * Log tag used for both the empty-input and the exception messages.
     */
    private String tag = "TorroLiaPlayInfoParser";

    @Override
    protected ApiResult<CrossClientPlayInfo> parseData(JSONObject json) {
        ApiResult<CrossClientPlayInfo> result=new ApiResult<>();
        CrossClientPlayInfo playInfo = new CrossClientPlayInfo();
        // optString gives "" for a missing key, so both a null response and a missing "data" take
        // this early return.
        if (json == null || json.optString("data").isEmpty()) {
            KwLog.logError(tag,"parse json is null !");
            return result;
        }
        try {
            String data = json.optString("data");
            JSONObject jo = new JSONObject(data);
            playInfo.setType(jo.optInt("type"));
            playInfo.setIcon(jo.optString("icon"));
            playInfo.setDarkIcon(jo.optString("darkIcon"));
            playInfo.setTerminalType(jo.optInt("terminalType"));
            playInfo.setPromptStatement(jo.optString("promptStatement"));
            playInfo.setPromptDuration(jo.optInt("promptDuration"));
            // This must be set before the song loop, because the loop compares each song's rid
            // with it.
            playInfo.setCurrentMusicId(jo.optInt("currentMusicId"));
            playInfo.setPlayProgress(jo.optInt("playProgress"));
            playInfo.setConfigSwitch(jo.optBoolean("configSwitch"));
            playInfo.setLoopMode(jo.optInt("loopMode"));
            playInfo.setAlbumPn(jo.optInt("albumPn"));
            playInfo.setAlbumRn(jo.optInt("albumRn"));
            playInfo.setRadioId(jo.optInt("radioId"));
            playInfo.setReportTime(jo.optLong("reportTime"));

            List<Music> musicList = new ArrayList<>();
            // Stays -1 when the current song is missing from the list or was dropped as disabled.
            int currentMusicIndex = -1;
            JSONArray list = jo.optJSONArray("musicList");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject music_jo = list.optJSONObject(i);
                    // Null entries are skipped so that one bad element does not end the loop.
                    if (music_jo == null) {
                        continue;
                    }
                    Music music = SingleMusicParser.parseMusic(music_jo);
                    // The image URL is taken from "img" after parsing, overwriting what parseMusic
                    // may have set.
                    music.imageUrl = music_jo.optString("img");
                    if (!music.isDisabled()) {
                        // Keeps the existing play source after the prefix; an empty source becomes
                        // the prefix alone.
                        if (!TextUtils.isEmpty(music.playSource)) {
                            music.playSource = "跨端续播->" + music.playSource;
                        } else {
                            music.playSource = "跨端续播->";
                        }
                        musicList.add(music);
                        // The index is taken after the song is added, so it counts only the songs
                        // kept. For example, with songs [A disabled, B, C] and current id = C's
                        // rid, the index is 1. If several songs match, the last one wins.
                        if (music.rid == playInfo.getCurrentMusicId()) {
                            currentMusicIndex = musicList.size() - 1;
                        }
                    }
                }
            }
            playInfo.setCurrentMusicIndex(currentMusicIndex);
            playInfo.setMusicList(musicList);

            AlbumInfo albumInfo = new AlbumInfo();
            JSONObject albumInfo_jo = jo.optJSONObject("albumInfo");
            // The album is attached only when "albumInfo" is present, so getAlbumInfo may stay
            // unset.
            if (albumInfo_jo != null) {
                albumInfo.setArtist(albumInfo_jo.optString("artist"));
                albumInfo.setReleaseDate(albumInfo_jo.optString("releaseDate"));
                albumInfo.setName(albumInfo_jo.optString("name"));
                // Only a value of exactly 1 marks the album as starred.
                albumInfo.setStar(albumInfo_jo.optInt("isstar", 0) == 1);
                albumInfo.setArtistId(albumInfo_jo.optLong("artistId"));
                albumInfo.setImageUrl(albumInfo_jo.optString("pic"));
                albumInfo.setImg120(albumInfo_jo.optString("img120"));
                albumInfo.setImg300(albumInfo_jo.optString("img300"));
                albumInfo.setImg500(albumInfo_jo.optString("img500"));
                // The numeric album id is stored as a string; a missing id gives "0".
                albumInfo.setId(albumInfo_jo.optLong("id") + "");
                albumInfo.setMusicCount(albumInfo_jo.optString("musicNum"));
                albumInfo.setDescription(albumInfo_jo.optString("desc"));
                playInfo.setAlbumInfo(albumInfo);
            }

            RadioInfo2 radioInfo = new RadioInfo2();
            JSONObject radioInfo_jo = jo.optJSONObject("radioInfo");
            // The radio info is attached only when "radioInfo" is present. All of its fields are
            // kept as strings, including counts and flags.
            if (radioInfo_jo != null) {
                radioInfo.setSourceId(radioInfo_jo.optString("sourceid"));
                radioInfo.setOnlineDate(radioInfo_jo.optString("onlinedate"));
                radioInfo.setSongDate(radioInfo_jo.optString("songdate"));
                radioInfo.setType(radioInfo_jo.optString("type"));
                radioInfo.setImg300(radioInfo_jo.optString("img300"));
                radioInfo.setImg500(radioInfo_jo.optString("img500"));
                radioInfo.setIsShow(radioInfo_jo.optString("isshow"));
                radioInfo.setImg100(radioInfo_jo.optString("img100"));
                radioInfo.setImgBlur(radioInfo_jo.optString("imgBlur"));
                radioInfo.setName(radioInfo_jo.optString("name"));
                radioInfo.setListenCount(radioInfo_jo.optString("listencnt"));
                radioInfo.setImg55(radioInfo_jo.optString("img55"));
                radioInfo.setId(radioInfo_jo.optString("id"));
                playInfo.setRadioInfo(radioInfo);
            }

        } catch (Exception e) {
            KwLog.logError(tag,"parse exception : " + e.getMessage());
            // Rethrowing means callers get an exception instead of a partly filled result.
            throw new RuntimeException(e);
        }

        result.setData(playInfo);
        return result;
    }

}
