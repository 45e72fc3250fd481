package app.login;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicSizeInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import parser.PayInfoParser;

public class SingleMusicParser {
    public static Music parseMusic(JSONObject obj) {
        return parseMusic(obj, false);
    }

    /**
     * Reads albumId with optInt here but with optLong in parseMusic, so very large album ids are
     * read differently by the two methods.
     */
    public static Music parseApiMusic(JSONObject obj) throws JSONException {
        Music music = new Music();
        try {
            obj.optString("releaseDate");
            JSONArray array = obj.optJSONArray("musicSize");
            List<MusicSizeInfo> size = new ArrayList<MusicSizeInfo>();
            if (array != null)
                for (int index = 0; index < array.length(); index++) {
                    JSONObject temp = array.optJSONObject(index);
                    MusicSizeInfo info = new MusicSizeInfo();
                    info.setSize(temp.optString("size"));
                    info.setFormat(temp.optString("format"));
                    size.add(info);
                }
            JSONArray freeArray = obj.optJSONArray("noVipFormat");
            List<String> noVipFormats = new ArrayList<String>();
            if (freeArray != null && freeArray.length() > 0) {
                for (int index = 0; index < freeArray.length(); index++) {
                    String tmp = String.valueOf(freeArray.get(index));
                    noVipFormats.add(tmp);
                }
            }

            JSONArray formatArray = obj.optJSONArray("format");
            List<String> formats = new ArrayList<String>();
            if (formatArray != null && formatArray.length() > 0) {
                for (int index = 0; index < formatArray.length(); index++) {
                    String tmp = String.valueOf(formatArray.get(index));
                    formats.add(tmp);
                }
            }

            music.albumId = obj.optInt("albumId");
            music.album = obj.optString("album");
            music.artistId = obj.optLong("artistId");
            music.artist = obj.optString("artist");
            music.pic = obj.optString("pic");
            // An empty or missing pic falls back to pic300.
            if (TextUtils.isEmpty(music.pic)) {
                music.pic = obj.optString("pic300");
            }
            music.duration = obj.optInt("duration");
            music.name = obj.optString("name");
            // An empty name falls back to songName, the same rule parseMusic uses.
            if (TextUtils.isEmpty(music.name)) {
                music.name = obj.optString("songName");
            }
            music.setMinfo(obj.optString("minfo"));
            music.rid = obj.optLong("id");

            music.overseasPay = obj.optInt("overseasPay");
            music.overseasCopyright = obj.optString("overseasCopyright");

            String mMvFlag = obj.optString("mvFlag");
            // optString turns a numeric 1 into "1" as well, so either form sets hasMv; any other
            // value, or a missing key, leaves it false.
            music.hasMv = "1".equals(mMvFlag);
        } catch (Exception e) {
            // Errors are logged and the partly filled Music is still returned, never null.
            KwLog.logErrorWithThrowable("SingleMusicParserUtils", "m:parseMusicForApi", e);
        }
        return music;
    }

    public static Music parseMusic(JSONObject obj, boolean isSearchMusic) {
        Music music = new Music();
        try {
            String name = obj.optString("name");
            if (TextUtils.isEmpty(name)) {
                name = obj.optString("songName");
            }
            String artist = obj.optString("artist");
            String album = obj.optString("album");
            int duration = obj.optInt("duration");

            int pay = obj.optInt("pay");
            int isStarPay = obj.optInt("tpay");

            long musicId = obj.optLong("id");
            long albumId = obj.optLong("albumId");
            int copyright = obj.optInt("copyright");
            long artistId = obj.optLong("artistId");
            String nMinfo = obj.optString("n_minfo");
            // The missing n_minfo warning is logged only in debug builds; release builds silently
            // fall back to minfo below.
            if (AppUtils.isDebugMode() && TextUtils.isEmpty(nMinfo)) {
                KwLog.logWarn("SingleMusicParserUtils", "n_minfo is null");
            }
            boolean isLimitedExemption = obj.optBoolean("isLimitedExemption");
            // The token is read only when the exemption flag is true, so Music keeps its default
            // token otherwise.
            if (isLimitedExemption) {
                music.isLimitedExemption = true;
                music.token = obj.optString("token");
            }
            String minfo = obj.optString("minfo");
            int overseasPay = obj.optInt("overseasPay");
            String overseasCopyright = obj.optString("overseasCopyright");
            obj.optString("releaseDate");

            music.tpay = isStarPay;

            // Any nonzero tpay, for example 2, sets hasTpay; for 0, hasTpay keeps its default.
            if (isStarPay != 0) {
                music.hasTpay = true;
            }

            music.rid = musicId;
            music.name = name;
            music.artistId = artistId;
            music.artist = artist;
            music.albumId = albumId;
            music.album = album;
            music.duration = duration;

            music.overseasCopyright = overseasCopyright;
            music.overseasPay = overseasPay;

            // The pay code is appended to a fixed prefix to form the key for the converter. For
            // example, pay 0 produces the prefix followed by "0", and a missing pay key gives the
            // same result as 0.
            music.setPayType(paytype.PayTypeConverter.convert("kuwo" + pay));
            music.setPay(pay);
            // n_minfo wins when present; minfo is used only when n_minfo is empty or missing.
            if (!TextUtils.isEmpty(nMinfo)) {
                music.setMinfo(nMinfo);
            } else {
                music.setMinfo(minfo);
            }

            music.pic = obj.optString("pic");

            String mMvFlag = obj.optString("mvFlag");
            music.hasMv = "1".equals(mMvFlag);

            music.isStar = obj.optInt("isstar");

            //是否为红心曲目，1是红心曲目，0非红心曲目
            int songType = obj.optInt("isRedSong", 0);
            // Only the value 1 marks a red song; a missing key or any other number gives false.
            music.isRedSong = songType == 1;

            JSONObject payInfo = obj.optJSONObject("payInfo");
            // Passes payInfo, which is null when the key is absent, after the base fields are set.
            PayInfoParser.parsePayInfo(music, payInfo);

            if (!isSearchMusic) {
                if (copyright == 0) {
                    //0是有版权
                    music.noCopyright = false;
                } else {
                    music.noCopyright = true;
                }
            }
            music.setTraceId(obj.optString("traceid"));
        } catch (Exception e) {
            // Any exception is printed, and the Music built so far is returned rather than null.
            e.printStackTrace();
        }
        return music;
    }
}
