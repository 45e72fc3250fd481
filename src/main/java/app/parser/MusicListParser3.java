/*
 * Builds a KwList of Music from data.list and data.total, mixing fields from each JSON entry with
 * the album name and subtitle of the AlbumListParam given to the constructor. Each song's URL is
 * stored as received, and its file extension is read from the URL after decrypting it with the URL
 * key. Any exception, including a missing data or list, discards the whole list and returns 3004
 * with no data.
 */
package app.parser;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.util.CryptoUtils;
import cn.zenrevik.base.util.FileUtils2;

import app.list.request.AlbumListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import crypto.KeyProvider;

public class MusicListParser3 extends BaseJsonParser2<KwList<Music>> {

    /**
     * Must be non-null, because parseMusic reads it for every song.
     */
    private AlbumListParam param;

    public MusicListParser3(AlbumListParam param) {
        this.param = param;
    }

    private Music parseMusic(JSONObject json) {
        Music music = new Music();
        music.rid = json.optLong("id");
        music.name = json.optString("name");
        music.url = json.optString("url");
        music.albumId = json.optInt("albumId");
        music.artist = json.optString("artist");
        music.album = param.getAlbumName();
        music.subtitle = param.getSubtitle();
        music.musicType = 3;
        // The url field keeps the encrypted form; only the extension comes from the decrypted
        // text.
        music.fileExtension = FileUtils2.getFileExtension(CryptoUtils.decrypt(music.url, KeyProvider.getUrlKey()));

        return music;
    }

    @Override
    protected ApiResult<KwList<Music>> parseData(JSONObject json) {
        KwLog.logDebug("MusicParser", "parse: " + json.toString());

        ApiResult<KwList<Music>> result = new ApiResult<KwList<Music>>();
        KwList<Music> musics = new KwList<Music>();

        List<Music> mList = new ArrayList<Music>();

        try {
            JSONObject jsonData = json.optJSONObject("data");

            musics.setTotal(jsonData.optInt("total"));

            JSONArray array = jsonData.optJSONArray("list");

            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // A non-object entry passes null to parseMusic, which throws and fails the
                    // whole parse.
                    mList.add(parseMusic(object));
                }
            }
            // The list is attached only after all entries parse, so a failure leaves no partial
            // data.
            musics.setList(mList);
            result.setData(musics);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(3004);
            result.setMessage("解码数据失败");
        }

        return result;
    }

}
