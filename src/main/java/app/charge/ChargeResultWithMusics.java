package app.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.Collections;

/**
 * The charge query of one music about to play, with the play call's flag and position, which the
 * quality check hands on once the answer is in.
 */
public class ChargeResultWithMusics extends AudioBookQuery {
    public final boolean flag;
    public final int pos;

    public ChargeResultWithMusics(Music music, boolean flag, int pos, DownloadProxy.Quality quality, boolean vinyl) {
        super(Collections.singletonList(music), quality, "play", "play", AudioBookQuery.OperationType.SINGLE_LISTEN, vinyl);
        this.flag = flag;
        this.pos = pos;
    }
}
