/*
 * Builds the audio-ad request path from the songs last given: setMusicList stores a copy, and
 * getPathAndQuery joins their rids with commas into the query.
 */
package u5;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * Asks the ad server for audio ads, naming the songs played last (rids).
 */
public class AudioRequestManager extends BaseAdRequest implements AdRequestManager {
    private List<Music> musics = new ArrayList<>();

    @Override
    public void setMusicList(List<Music> musics) {
        // A copy, so later changes to the caller's list don't change the request; null becomes an
        // empty list.
        this.musics = musics == null ? new ArrayList<>() : new ArrayList<>(musics);
    }

    @Override
    protected String getPathAndQuery() {
        StringBuilder rids = new StringBuilder();
        for (Music music : musics) {
            // Null songs are skipped. Example: rids 5, null, 9 give "rids=5,9"; an empty list
            // gives "rids=" with nothing after it.
            if (music != null) {
                if (rids.length() > 0) {
                    rids.append(',');
                }
                rids.append(music.rid);
            }
        }
        return "/ad/audio?slot=audio&rids=" + rids;
    }
}
