/*
 * Shows albums as rows or grid tiles: a cover image, an artist《album》 title, an optional sold
 * count and description, a play/pause icon and a buy button. setData copies the list into albums,
 * and playingPosition picks the one row that shows the pause icon. setItemSize switches every
 * cover between its layout size and a fixed tile size. A tap on the play icon goes to the
 * AlbumPlayListener, and a tap on buy goes to JumpUtils with the active MainActivity. Text colours
 * follow the skin's deep or shallow mode on each bind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Album list with rounded covers, a play/pause toggle per row and an optional buy button.
 */
public class AlbumAdapter extends BaseAdapter {

    /**
     * Gets play-icon taps; it must be set before any play icon is tapped, because the click
     * handler calls it directly.
     */
    private AlbumPlayListener listener;
    private List<AlbumInfo> albums = new ArrayList<>();
    /**
     * Adapter position whose play icon shows pause; -1 matches no row, so every row shows play.
     */
    private int playingPosition = -1;
    /**
     * Row cap used by getItemCount only when positive; -1 or 0 shows every album.
     */
    private int maxCount = -1;
    /**
     * Image options built once in the constructor and reused for every cover load.
     */
    private KwRequestOptions coverOptions;

    public AlbumAdapter(Fragment fragment) {
        super(fragment);
        Context context = fragment.requireContext();
        // The transformation radius comes from the songlist_cover_radius dimension, converted to
        // whole pixels by getDimensionPixelOffset.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        this.coverOptions = ImageLoader.createOptions()
                .enableTransformations()
                .addTransformation(new BlurTransformation(context, radius));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        super.onBindViewHolder(baseViewHolder, i);
        final AlbumViewHolder albumViewHolder = (AlbumViewHolder) baseViewHolder;
        // Size is applied again on each bind because a recycled holder may still carry layout
        // params from an earlier setItemSize state.
        applyItemSize(albumViewHolder);
        final AlbumInfo item = getItem(i);
        ImageView imageView = albumViewHolder.cover;
        // Artist first, then the album name in 《》 brackets; artist A and album B give A《B》.
        albumViewHolder.name.setText(item.getArtistName() + "《" + item.getName() + "》");
        // The sold count appears only for a positive count; zero or a negative count hides the
        // view.
        if (item.getSoldCount() > 0) {
            albumViewHolder.soldNum.setVisibility(View.VISIBLE);
            albumViewHolder.soldNum.setText("已售" + item.getSoldCount() + "张");
        } else {
            albumViewHolder.soldNum.setVisibility(View.GONE);
        }
        String desc = item.getDescription();
        if (!TextUtils.isEmpty(desc)) {
            albumViewHolder.desc.setVisibility(View.VISIBLE);
            albumViewHolder.desc.setText(desc);
        } else {
            albumViewHolder.desc.setVisibility(View.GONE);
        }
        String coverUrl = item.getImageUrl();
        ImageLoader.with(fragment)
                .load(coverUrl)
                .apply(coverOptions)
                .into(imageView);
        // Reset to play first so a recycled holder that last showed the playing row does not keep
        // the pause icon.
        albumViewHolder.playIcon.setImageResource(R.mipmap.play_icon);
        if (i == playingPosition) {
            albumViewHolder.playIcon.setImageResource(R.mipmap.pause_icon);
        }
        // The captured position i is the one at bind time; each bind replaces the listener, so it
        // stays current after rebinds.
        albumViewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClick(AlbumAdapter.this, albumViewHolder.playIcon, i);
            }
        });
        // Buy button visibility follows the digest-album pay switch, read again on every bind.
        albumViewHolder.buyText.setVisibility(PaySwitchUtil.getInstance().isSupportPayContentDigestAlbumSwitch() ? View.VISIBLE : View.GONE);
        albumViewHolder.buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The active MainActivity is looked up at click time and passed with the bound
                // album to JumpUtils.buyAlbumByUser.
                MainActivity activity = MainActivity.getActiveInstance();
                JumpUtils.buyAlbumByUser(activity, item);
            }
        });
        // Deep mode uses deep_text for the name and deep_text_c3 for description and sold count;
        // shallow mode uses the matching shallow colours.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), albumViewHolder.name);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c3), albumViewHolder.desc, albumViewHolder.soldNum);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text), albumViewHolder.name);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c3), albumViewHolder.desc, albumViewHolder.soldNum);
        }
    }

    /**
     * Stores the playing row and rebinds all rows, which moves the pause icon; -1 shows play
     * everywhere.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: maxCount 6 with 10 albums gives 6 rows, and with 4 albums gives 4.
        if (maxCount > 0) {
            return Math.min(maxCount, albums.size());
        } else {
            return albums.size();
        }
    }

    @Override
    public AlbumInfo getItem(int position) {
        return albums.get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(KwApp.getInstance());
        View view = inflater.inflate(R.layout.item_num_album, parent, false);
        // In portrait mode the row's left margin from the layout is set to zero; the cast needs
        // the inflated root to have margin-capable params.
        if (ScreenUtils.isPortraitMode()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (lp != null) {
                lp.leftMargin = 0;
                view.setLayoutParams(lp);
            }
        }
        return new AlbumViewHolder(view);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen; a null list throws in addAll.
     */
    public void setData(List<AlbumInfo> list) {
        this.albums.clear();
        this.albums.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(AlbumPlayListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views plus the cover's original width and height and the root's
     * orientation, so applyItemSize can restore them when tile sizing is off.
     */
    public static class AlbumViewHolder extends BaseViewHolder {

        private ImageView cover;
        private TextView name;
        private TextView desc;
        private TextView soldNum;
        private ImageView playIcon;
        private TextView buyText;
        private int coverWidth, coverHeight, orientation;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.cover = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            this.name = (TextView) itemView.findViewById(R.id.tv_item_name);
            this.playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            this.soldNum = (TextView) itemView.findViewById(R.id.tv_sold_num);
            this.desc = (TextView) itemView.findViewById(R.id.tv_desc);
            this.buyText = (TextView) itemView.findViewById(R.id.text_buy_album);
            ViewGroup.LayoutParams coverLp = cover.getLayoutParams();
            this.coverWidth = coverLp.width;
            this.coverHeight = coverLp.height;
            // Roots that are not a LinearLayout record HORIZONTAL, and applyItemSize never sets
            // orientation on such roots.
            this.orientation = itemView instanceof LinearLayout ? ((LinearLayout) itemView).getOrientation() : LinearLayout.HORIZONTAL;
        }
    }

    public interface AlbumPlayListener {
        void onPlayClick(AlbumAdapter albumAdapter, View view, int i);
    }

    /**
     * Tile size from setItemSize; tile mode needs both values to be positive.
     */
    private int itemWidth, itemHeight;

    /** Sizes each cover and stands the name under it (a grid's tiles); zero for either value keeps the row. */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        notifyDataSetChanged();
    }

    /**
     * Sizing again on attach means a holder coming back on screen gets the current size even
     * without a rebind.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AlbumViewHolder) {
            applyItemSize((AlbumViewHolder) holder);
        }
    }

    /**
     * Tile mode needs both sizes positive: the cover takes itemWidth by itemHeight and a
     * LinearLayout root turns vertical. Otherwise the cached size and orientation come back.
     * Example: setItemSize(200, 200) gives a 200x200 cover above the text, and setItemSize(0, 200)
     * restores the row.
     */
    private void applyItemSize(AlbumViewHolder holder) {
        // Layouts without the cover view are left as they are.
        if (holder.cover == null) {
            return;
        }
        boolean sized = itemWidth > 0 && itemHeight > 0;
        ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
        lp.width = sized ? itemWidth : holder.coverWidth;
        lp.height = sized ? itemHeight : holder.coverHeight;
        holder.cover.setLayoutParams(lp);
        if (holder.itemView instanceof LinearLayout) {
            ((LinearLayout) holder.itemView).setOrientation(sized ? LinearLayout.VERTICAL : holder.orientation);
        }
    }
}
