/*
 * Recycler adapter over the songs of a vinyl album. setVinylMusicList copies out each entry's
 * Music and rebinds. Each row shows its 1-based number, title and artist, with the title coloured
 * from the deep or shallow skin palette.
 */
package musiclist;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * The songs of a vinyl album: number, title and artist; a tap (handled by the page) plays the
 * album from that song.
 */
public class VinylMusicAdapter extends BaseAdapter {
    /**
     * Cleared on each new list; getMusicList returns this same list, not a copy, so the caller
     * sees later changes.
     */
    private final List<Music> musics = new ArrayList<>();
    private String sourcePath;
    /**
     * Starts from the skin manager's mode when the adapter is created; only setDeepMode changes it
     * afterwards.
     */
    private boolean deepMode = SkinManager.getInstance().isDeepMode();

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setVinylMusicList(List<VinylMusicInfo> list) {
        musics.clear();
        if (list != null) {
            for (VinylMusicInfo info : list) {
                // Null entries and entries without a Music are skipped, so rows count only the
                // songs kept: entries [a, null, b] give rows 1 and 2.
                if (info != null && info.getMusic() != null) {
                    musics.add(info.getMusic());
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<Music> getMusicList() {
        return musics;
    }

    public void setDeepMode(boolean deepMode) {
        // Rebinds only when the mode really changes, so repeated calls with the same value redraw
        // nothing.
        if (this.deepMode != deepMode) {
            this.deepMode = deepMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vinyl_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Music music = getItem(position);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        // Position 0 shows "1. " before the name, position 1 shows "2. ", and so on.
        name.setText((position + 1) + ". " + music.name);
        name.setTextColor(SkinManager.getInstance().getSkinColor(deepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        ((TextView) holder.itemView.findViewById(R.id.tv_artist)).setText(music.artist);
    }
}
