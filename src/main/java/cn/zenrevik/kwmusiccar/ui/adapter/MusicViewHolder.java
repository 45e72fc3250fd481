/*
 * Holds the views of one song row and switches the row between its playing and idle look.
 * MusicResultAdapter fills in the text and buttons, then calls bindState with whether this row's
 * song is the one playing. The playing look hides the index, shows a skin drawable in the play
 * icon, sets background and title colour by theme and bolds the title. The idle look undoes each
 * of these, so recycled rows do not keep them.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.service.PlayProxy;
import app.manager.ServiceHub;
import skin.SkinManager;
import recycler.BaseAdapter;

public class MusicViewHolder extends BaseAdapter.BaseViewHolder {

    public TextView title;
    public TextView artist;
    public TextView index;
    public IconFontTextView collectButton;
    public IconFontTextView downloadButton;
    public ImageView vipIcon;
    public ImageView hiresIcon;
    public ImageView playIcon;

    /**
     * Each lookup gives null when the inflated layout lacks that id, as with a RefreshFooter root,
     * so callers must not touch these fields on such holders.
     */
    public MusicViewHolder(View itemView) {
        super(itemView);
        this.title = (TextView) itemView.findViewById(androidx.media.R.id.text);
        this.index = (TextView) itemView.findViewById(R.id.text_index);
        this.artist = (TextView) itemView.findViewById(R.id.text_artist);
        this.collectButton = (IconFontTextView) itemView.findViewById(R.id.iv_collect);
        this.downloadButton = (IconFontTextView) itemView.findViewById(R.id.iv_download);
        IconFontTextView mvButton = (IconFontTextView) itemView.findViewById(R.id.iv_mv);
        this.vipIcon = (ImageView) itemView.findViewById(R.id.img_vip);
        this.hiresIcon = (ImageView) itemView.findViewById(R.id.img_hires);
        this.playIcon = (ImageView) itemView.findViewById(R.id.img_play);
    }

    /**
     * hasData true selects the playing look and false the idle one.
     */
    public void bindState(boolean deepMode, Music music, boolean hasData, int i) {
        if (hasData) {
            ViewUtils2.setVisibility(View.GONE, this.index);
            playIcon.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ServiceHub.getPlayerEvents().getStatus();
            // Playing or buffering starts the anim_page_playing drawable looping; any other status
            // shows the still gif_00000 frame. The cast needs the skin to supply an
            // AnimationDrawable for that id.
            if (status == PlayProxy.Status.PLAYING ||
                    status == PlayProxy.Status.BUFFERING) {
                playIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.anim_page_playing));
                AnimationDrawable gifDrawable = (AnimationDrawable) playIcon.getDrawable();
                gifDrawable.setOneShot(false);
                gifDrawable.start();
            } else {
                playIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.gif_00000));
            }
            // Deep mode uses the deep item background and the deep_text title colour; shallow mode
            // uses the shallow ones.
            if (deepMode) {
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_item_music_deep), itemView);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), title);
            } else {
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_item_music), itemView);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text), title);
            }
            title.getPaint().setFakeBoldText(true);
        } else {
            // The idle look resets icon, background, index and bold text, so a holder reused from
            // the playing row looks like any other row.
            playIcon.setVisibility(View.GONE);
            playIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.gif_00000));
            itemView.setBackground(null);
            ViewUtils2.setVisibility(View.VISIBLE, index);
            title.getPaint().setFakeBoldText(false);
        }
    }

}
