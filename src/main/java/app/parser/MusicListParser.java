/*
 * Builds a paged list of locally stored songs from "data", reading "total" and the "list" array.
 * Each song's URL is decrypted with the key from KeyProvider, and the decrypted value gives the
 * local file path. On any failure the result gets code 3004 with a fixed message and no data.
 */
package app.parser;

import app.list.request.CollectedCountParam;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.CryptoUtils;
import cn.zenrevik.base.util.FileUtils2;

import crypto.KeyProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListParser extends BaseJsonParser2<KwList<Music>> {

    public MusicListParser(CollectedCountParam source) {
    }

    /**
     * Every song built here gets downloadStatus 3. The local path is derived from the decrypted
     * url, so a URL that fails to decrypt affects localPath only through whatever decrypt returns.
     */
    private Music parseMusic(JSONObject jo) {
        Music music = new Music();
        music.rid = jo.optLong("id");
        music.name = jo.optString("name");
        music.url = jo.optString("url");
        music.albumId = jo.optInt("albumId");
        music.artist = jo.optString("artist");
        music.downloadStatus = 3;
        String key = CryptoUtils.decrypt(music.url, KeyProvider.getKey());
        music.localPath = FileUtils2.getPath(key);
        return music;
    }

    @Override
    protected ApiResult<KwList<Music>> parseData(JSONObject json) {
        KwLog.logDebug("MusicParser", "parse: " + json.toString());
        ApiResult<KwList<Music>> result = new ApiResult<>();
        KwList<Music> kwList = new KwList<>();
        List<Music> musics = new ArrayList<>();
        try {
            JSONObject dataJsonObject = json.optJSONObject("data");
            // A missing or non-object "data" makes this throw, which leads to the 3004 path.
            kwList.setTotal(dataJsonObject.optInt("total"));
            JSONArray arrayData = dataJsonObject.optJSONArray("list");
            // If "list" is missing, arrayData is null and this throws, so the result gets code
            // 3004 instead of an empty list.
            if (arrayData.length() > 0) {
                for (int j = 0; j < arrayData.length(); j++) {
                    JSONObject jo = arrayData.optJSONObject(j);
                    Music music = parseMusic(jo);
                    musics.add(music);
                }
            }
            kwList.setList(musics);
            // Data is set only on success. After an error the result has a code and message but no
            // list.
            result.setData(kwList);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(3004);
            result.setMsg("解码数据失败");
        }
        return result;
    }
}
