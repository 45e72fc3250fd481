/*
 * Keeps its own copy of the album list, a deep-mode flag first read from SkinManager, and an
 * optional fixed card size. Each setter replaces its value and redraws every card. Binding reuses
 * the item_radio_audio layout and hides its play icon. It applies the size only when both numbers
 * are positive, writes the name with the artist when one is set, colours the text from the skin
 * for the current mode, and loads the cover by URL.
 */
package zhenxuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.ImageLoader;
import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * Vinyl album cards: cover and "album - artist"; a tap opens the album. setItemSize fixes the
 * card size of the grid.
 */
public class VinylAlbumAdapter extends BaseAdapter {
    private final List<VinylAlbumInfo> albums = new ArrayList<>();
    /**
     * Starts from the skin's current mode; later changes arrive through setDeepMode.
     */
    private boolean deepMode = SkinManager.getInstance().isDeepMode();
    /**
     * Both stay zero until setItemSize; while either is zero or less, the layout's own size is
     * kept.
     */
    private int itemWidth;
    private int itemHeight;

    public VinylAlbumAdapter() {
    }

    public VinylAlbumAdapter(Fragment fragment, boolean vertical) {
        super(fragment);
    }

    public void setData(List<VinylAlbumInfo> list) {
        // The caller's list is copied, so later changes to it do not reach the adapter; null
        // simply clears the cards.
        albums.clear();
        if (list != null) {
            albums.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setDeepMode(boolean deepMode) {
        // Redraws only on an actual change of mode.
        if (this.deepMode != deepMode) {
            this.deepMode = deepMode;
            notifyDataSetChanged();
        }
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        notifyDataSetChanged();
    }

    @Override
    public VinylAlbumInfo getItem(int position) {
        return albums.get(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new BaseViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_radio_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VinylAlbumInfo album = getItem(position);
        // setItemSize(200, 260) lays every card out at 200 by 260 pixels; setItemSize(200, 0)
        // leaves the inflated size.
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            holder.itemView.setLayoutParams(lp);
        }
        TextView name = holder.itemView.findViewById(R.id.tv_item_name);
        ImageView cover = holder.itemView.findViewById(R.id.iv_item_cover);
        holder.itemView.findViewById(R.id.iv_play1).setVisibility(View.GONE);
        // Name "Night" with artist "Moon" shows "Night - Moon"; a null artist shows "Night" alone.
        name.setText(album.getArtist() == null ? album.getName() : album.getName() + " - " + album.getArtist());
        // The colour resource is picked by deepMode and then resolved through SkinManager, so a
        // skin change shows on the next bind.
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(deepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1), name);
        ImageLoader.with(KwApp.getInstance()).load(album.getPicUrl()).into(cover);
    }
}
