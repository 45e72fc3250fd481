/*
 * Holds an ad position id, an ad count, a list of music tracks and optional page info. toJson
 * serializes them into one JSON object, with each track becoming an entry of a content array.
 */
package app.payload;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdReport {
    private int posId;
    private int adCount;
    private List<Music> musicList;
    private PageInfo playList;

    public int getAdCount() {
        return this.adCount;
    }

    public List<Music> getMusicList() {
        return this.musicList;
    }

    public int getPosId() {
        return this.posId;
    }

    public void setAdCount(int value) {
        this.adCount = value;
    }

    public void setMusicList(List<Music> value) {
        this.musicList = value;
    }

    public void setPlayList(PageInfo value) {
        this.playList = value;
    }

    public void setPosId(int value) {
        this.posId = value;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("posid", this.getPosId());
            result.put("adcnt", this.getAdCount());
            List<Music> musicList = this.getMusicList();
            // With no tracks the object holds only posid and adcnt. Both content and playList are
            // skipped, even when page info is set.
            if (musicList == null || musicList.isEmpty()) return result;
            JSONArray contentArr = new JSONArray();
            for (int i = 0; i < musicList.size(); i++) {
                Music msc = musicList.get(i);
                // Null tracks are skipped but still use up an index, so sequence keeps the list
                // position: [a, null, b] yields sequences 0 and 2.
                if (msc == null) continue;
                JSONObject mscObj = new JSONObject();
                // putOpt drops a key whose value is null, so a track without a name, artist or
                // album simply lacks that key.
                mscObj.putOpt("id", msc.rid);
                mscObj.putOpt("sequence", i);
                mscObj.putOpt("title", msc.name);
                mscObj.putOpt("artist", msc.artist);
                mscObj.putOpt("album", msc.album);
                mscObj.putOpt("livestream", 0);
                mscObj.putOpt("len", msc.duration);
                contentArr.put(mscObj);
            }
            result.put("content", contentArr);
            PageInfo pageInfo = this.playList;
            if (pageInfo != null) {
                result.put("playList", pageInfo.toJson());
            }
        } catch (Exception dbg) {
        }
        // Any exception is swallowed and the partly filled object is returned, so the result is
        // never null.
        return result;
    }
}
