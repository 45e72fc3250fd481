/*
 * Shows "direct" search results as artist, playlist, album and MV entries, each type in its own
 * row layout. setItems copies the results into the adapter's own list and drops MV entries unless
 * ColumnCountHelper reports grid mode. getItemViewType maps each entry's type string to a number,
 * onCreateViewHolder maps that number to a layout, and onBindViewHolder loads the blurred cover
 * and fills text according to the same string. Text colors follow the darkMode flag, which is read
 * from SkinManager at construction and changed through setDarkMode.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import recycler.BaseAdapter;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import settings.ColumnCountHelper;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索直达
 * */
public class SearchDirectAdapter extends BaseAdapter {

    private static final String TAG = "r0";

    /**
     * Built once in the constructor with a BlurTransformation sized by the cover-radius dimension,
     * and reused for every cover.
     */
    private KwRequestOptions imageOptions;

    /**
     * Owned by the adapter: setItems clears and refills this list instead of keeping the caller's
     * list.
     */
    private List<SearchDirectInfo> items = new ArrayList<>();
    /**
     * Captured when the adapter is created, so a later skin change shows only after setDarkMode is
     * called.
     */
    private boolean darkMode = SkinManager.getInstance().isDeepMode();

    public SearchDirectAdapter(Fragment fragment) {
        super(fragment);

        // requireContext needs the fragment to be attached when the adapter is constructed.
        Context context = fragment.requireContext();
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        imageOptions = ImageLoader.defaultOptions().enableTransformations().addTransformation(new BlurTransformation(context, radius));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        DirectViewHolder viewHolder = (DirectViewHolder) holder;
        SearchDirectInfo item = getItem(position);

        if (item == null) {
            // A null entry leaves whatever the recycled holder last showed, since nothing is
            // rebound.
            return;
        }

        KwLog.logInfo(TAG, StringUtils.format(" onBindViewHolder pos:%s DirectType:%s DirectName:%s", position, item.getType(), item.getName()));

        String picUrl = item.getCoverUrl();
        // The cover is loaded for every type before the switch, so even unknown types get an
        // image.
        ImageLoader.withContext(context).load(picUrl).apply(imageOptions).into(viewHolder.coverView);

        String direct = item.getType();
        // getType() must be non-null, since a switch on a null String throws NullPointerException. The
        // same holds in getItemViewType.
        switch (direct) {
            case "artist": {
                // Only positive counts are listed. For 12 songs, no album and 3 MVs the text is "歌曲:12
                // MV:3 ".
                String numStr = "";
                if (item.getMusicCount() > 0) {
                    numStr = numStr + StringUtils.format("歌曲:%s  ", item.getMusicCount());
                }
                if (item.getAlbumCount() > 0) {
                    numStr = numStr + StringUtils.format("专辑:%s  ", item.getAlbumCount());
                }
                if (item.getMvCount() > 0) {
                    numStr = numStr + StringUtils.format("MV:%s ", item.getMvCount());
                }

                // Artist rows put the name, prefixed with "歌手：", in nameView and the count line in
                // numView.
                String name = StringUtils.format("歌手：%s", item.getName());

                ViewUtils2.setText(name, viewHolder.nameView);
                ViewUtils2.setText(numStr, viewHolder.numView);

                if (darkMode) {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), viewHolder.nameView);
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c3), viewHolder.numView);
                } else {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), viewHolder.nameView);
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c3), viewHolder.numView);
                }
            }
            break;
            case "playlist":
            case "mv":
            case "album":
                // These three types color titleView but only set the text of nameView; titleView's
                // text is not set here.
                if (darkMode) {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), viewHolder.titleView);
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c3), viewHolder.nameView);
                } else {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), viewHolder.titleView);
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c3), viewHolder.nameView);
                }
                ViewUtils2.setText(item.getName(), viewHolder.nameView);
                break;
            default:
                break;
        }
    }

    @Override
    public SearchDirectInfo getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The numbers match getItemViewType: 0 artist, 1 playlist, 2 album, 3 MV. Any other value
        // falls back to the playlist layout.
        if (viewType == 0) {
            view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_artist, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_songlist, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_album, parent, false);
        } else if (viewType == 3) {
            view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_mv, parent, false);
        } else {
            view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_search_direct_songlist, parent, false);
        }

        return new DirectViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 1, the playlist layout, for null entries and unknown types. For type "mv"
        // the switch yields 3, so item_search_direct_mv is inflated.
        int viewType = 1;
        if (getItem(position) != null) {
            String direct = getItem(position).getType();
            switch (direct) {
                case "artist":
                    viewType = 0;
                    break;
                case "mv":
                    viewType = 3;
                    break;
                case "album":
                    viewType = 2;
                    break;
                case "playlist":
                default:
                    break;
            }
        }
        return viewType;
    }

    public void setItems(List<SearchDirectInfo> items) {
        this.items.clear();
        // In list mode, results of [artist, mv, album] become [artist, album]; in grid mode all
        // three are kept.
        if (!ColumnCountHelper.isGridMode()) {//列表模式不显示mv
            for (int i = 0; i < items.size(); i++) {
                SearchDirectInfo info = items.get(i);
                // Putting the constant first keeps a null getType() from throwing here.
                if (!"mv".equals(info.getType())) {
                    this.items.add(info);
                }
            }
        } else {
            // The grid branch copies every entry unchanged, including nulls, which
            // onBindViewHolder then skips.
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        // Full refresh so that every visible row re-reads the new flag.
        notifyDataSetChanged();
    }

    public static class DirectViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView titleView;
        private TextView numView;
        private ImageView coverView;

        public DirectViewHolder(@NonNull View itemView) {
            super(itemView);

            // A layout without one of these ids leaves that field null; the artist layout is the
            // one bound with numView.
            nameView = itemView.findViewById(R.id.text_name);
            titleView = itemView.findViewById(R.id.text_title);
            numView = itemView.findViewById(R.id.text_num);
            coverView = itemView.findViewById(R.id.img_cover);
        }
    }

}
