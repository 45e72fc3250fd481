package cn.zenrevik.kwmusiccar.ui.adapter;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.List;

import cn.zenrevik.base.bean.quku.ArtistInfo;

/**
 * The artist grid of an artist category page: the search page's artist cards, whose cover
 * loading pauses while the page is hidden.
 */
public class ArtistAdapter extends SearchArtistAdapter {
    public ArtistAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setArtistList(List<ArtistInfo> artists) {
        setData(artists);
    }

    public void setItemSize(int width, int height) {
        setCoverSize(width, height);
    }

    public void pause() {
        Glide.with(fragment).pauseRequests();
    }

    public void resume() {
        Glide.with(fragment).resumeRequests();
    }
}
