package cn.zenrevik.kwmusiccar.ui.nowplaying;


import android.view.View;


import java.util.Collections;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;

/** The main page with a song of the content stand-in playing and its now-playing page open from the mini player. */
public abstract class NowPlayingTestBase extends MainPageTestBase {

    /** Plays song 1000 (of artist 100) through the app's services (bound as Android binds them) and opens now playing; its root view. */
    protected View openNowPlaying() {
        startPlayServices();
        Music song = new Music();
        song.rid = 1000;
        song.name = "Quiet River";
        song.artist = "Lin Yuan";
        song.artistId = 100;
        PlayController.getInstance().replaceAndPlay(Collections.singletonList(song), 0);
        waitFor(() -> ServiceHub.getPlayerEvents().getCurrentMusic() != null);

        View root = main.getWindow().getDecorView();
        tap(root.findViewById(R.id.tv_song_name));
        waitFor(() -> root.findViewById(R.id.ll_quality) != null && root.findViewById(R.id.ll_quality).isShown());
        return root;
    }
}
