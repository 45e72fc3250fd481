package u5;

import java.util.List;

import app.callback2.ResultRequest;
import cn.zenrevik.base.bean.Music;
import r5.AdResponse;
import tencententity.AdEntity;

/**
 * Asks for the audio ads that suit the songs played last.
 */
public interface AdRequestManager extends ResultRequest<AdResponse<AdEntity>> {
    void setMusicList(List<Music> musics);
}
