/*
 * Turns a song lookup response into a single Music, using only the first entry of the "abslist"
 * array. It copies fields from upper-case keys and parses the numeric ids from strings. The pay
 * value sets both a pay info built by PayInfoFactory and the raw pay field. An empty or missing
 * list is logged and yields a blank Music rather than null.
 */
package app.parser;

import android.text.TextUtils;

import app.list.request.ListRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;
import pay.PayInfoFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicByIdParser extends BaseJsonParser<Music> {
    public MusicByIdParser(ListRequest request) {
    }

    @Override
    protected ApiResult<Music> parseData(JSONObject dataRoot) {

        // Starts as a blank Music so the result's data is never null, even when abslist has no
        // entries.
        Music result = new Music();

        ApiResult<Music> apiResult = new ApiResult<Music>();

        JSONArray jsonArray = dataRoot.optJSONArray("abslist");


        if (jsonArray != null && jsonArray.length() > 0) {
            // Any further entries in abslist are ignored.
            JSONObject obj = jsonArray.optJSONObject(0);

            String songName = obj.optString("SONGNAME");
            String artist = obj.optString("ARTIST");
            String album = obj.optString("ALBUM");
            String albumId = obj.optString("ALBUMID");
            String artistId = obj.optString("ARTISTID");
            int duration = obj.optInt("DURATION");
            int pay = obj.optInt("PAY");
            // Strips the prefix so the rest can be parsed as a number; for example "MUSIC_12345"
            // becomes "12345" and then rid 12345.
            String musicRid = obj.optString("MUSICRID").replace("MUSIC_", "");

            String overseasCopyright = obj.optString("overseas_copyright");
            int overseasPay = obj.optInt("overseas_pay");
            long musicrid = StringUtils.parseLong(musicRid);

            String minfo = obj.optString("minfo");
            String nMinfo = obj.optString("n_minfo");
            String releaseDate = obj.optString("releaseDate");
            int tpay = obj.optInt("tpay");
            int isdownload = obj.optInt("isdownload");

            result = new Music();
            result.tpay = tpay;
            // isTpay is set for any nonzero tpay, including negative values; a tpay of 0 leaves it
            // untouched.
            if (tpay != 0) {
                result.isTpay = true;
            }
            result.rid = musicrid;
            result.name = songName;
            result.artist = artist;
            result.album = album;
            // Ids are parsed only when present, so empty strings leave albumId and artistId at the
            // Music defaults.
            if (!TextUtils.isEmpty(albumId))
                result.albumId = StringUtils.parseLong(albumId);
            if (!TextUtils.isEmpty(artistId))
                result.artistId = StringUtils.parseLong(artistId);
            result.duration = duration;
            // The pay value is appended to a fixed prefix to form the key passed to
            // PayInfoFactory.
            result.setPayInfo(PayInfoFactory.create("kuwo" + pay));
            result.setPay(pay);

            result.overseasCopyright = overseasCopyright;
            result.overseasPay = overseasPay;
            // n_minfo takes priority; minfo is used only when n_minfo is missing or empty.
            if (TextUtils.isEmpty(nMinfo)) {
                result.setMinfo(minfo);
            } else {
                result.setMinfo(nMinfo);
            }
        } else {
            KwLog.logWarn("FetchMusicByIdParser", "abslist is empty");
        }

        apiResult.setData(result);

        return apiResult;
    }

}
