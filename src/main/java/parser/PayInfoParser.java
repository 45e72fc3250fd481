/*
 * Copies pay fields from a song's payInfo JSON onto a Music object, or in the string form onto a
 * MusicInfo. A group of fields is written only when its key is present, so earlier values survive
 * partial answers. parsePayInfo just calls parse.
 */
package parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;

import org.json.JSONObject;

/**
 * Reads a song's payInfo: {"tpay":0|1,"pay":n,"listen":n,"download":n,"free":0|1,
 * "tryStart":ms,"tryEnd":ms,"tryBitrate":kbps}. Missing keys leave the song as it was.
 */
public final class PayInfoParser {
    private PayInfoParser() {
    }

    public static void parse(Music music, JSONObject payInfo) {
        if (music == null || payInfo == null) {
            return;
        }
        // hasTpay records that the server answered at all, and isTpay is set only when the value
        // is exactly 1.
        if (payInfo.has("tpay")) {
            music.tpay = payInfo.optInt("tpay");
            music.hasTpay = true;
            music.isTpay = music.tpay == 1;
        }
        // Passing the current value as the fallback leaves a right unchanged when its key is
        // absent.
        music.listenRight = payInfo.optInt("listen", music.listenRight);
        music.downloadRight = payInfo.optInt("download", music.downloadRight);
        if (payInfo.has("free")) {
            music.allFree = payInfo.optInt("free") == 1;
            music.isFreePlay = music.allFree;
        }
        // The trial window is read only when "tryEnd" is present, and then a missing tryStart or
        // tryBitrate is taken as 0. Example: tryStart 30000 and tryEnd 60000 give a duration of
        // 30000 and turn on tryListening; a tryEnd at or before tryStart leaves it off.
        if (payInfo.has("tryEnd")) {
            music.tryStart = payInfo.optInt("tryStart");
            music.tryEnd = payInfo.optInt("tryEnd");
            music.tryBitrate = payInfo.optInt("tryBitrate");
            music.tryDuration = music.tryEnd - music.tryStart;
            music.tryListening = music.tryDuration > 0;
        }
    }

    public static void parsePayInfo(Music music, JSONObject payInfo) {
        parse(music, payInfo);
    }

    /**
     * Parses the text itself and takes only "tpay" and "pay"; text that cannot be parsed leaves
     * info untouched.
     */
    public static void parse(MusicInfo info, String payInfo) {
        if (info == null || TextUtils.isEmpty(payInfo)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(payInfo);
            if (json.has("tpay")) {
                info.setTpay(json.optInt("tpay"));
            }
            if (json.has("pay")) {
                info.setPay(json.optInt("pay"));
            }
        } catch (Exception e) {
            // not a pay object: nothing to take
        }
    }
}
