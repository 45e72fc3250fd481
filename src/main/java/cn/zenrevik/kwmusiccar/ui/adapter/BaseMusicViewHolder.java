package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;

/**
 * A song row (title, artist, index, collect/download buttons, VIP/Hi-Res icons, play state) as
 * the song lists' own holders extend it.
 */
public class BaseMusicViewHolder extends MusicViewHolder {
    public BaseMusicViewHolder(View itemView) {
        super(itemView);
    }
}
