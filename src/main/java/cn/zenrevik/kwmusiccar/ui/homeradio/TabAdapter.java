/*
 * Lists items of any bean type in a RecyclerView, appending them through addItems and showing at
 * most maxCount of them. Holders are TabViewHolder instances built from the configured layout,
 * item style, index flag, dark mode and one shared image request options object. Binding gives
 * each holder its item, position, selectable flag and clickDispatcher, and sets the item's title
 * as the view description. The chainable setters only store values used when holders are later
 * created or bound. addItems and setSelectable also trigger a full refresh.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import recycler.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import holder.TabViewHolder;

import imageloader.ImageLoader;

import transform.ImageTransformation;

class TabAdapter<T> extends BaseAdapter {
    /**
     * Passed to every TabViewHolder at creation.
     */
    private int itemStyle;
    private boolean showIndex;
    private int layoutRes;
    private BaseAdapter.OnItemClickListener itemListener;
    private boolean selectable;
    private boolean darkMode;
    /**
     * One options object shared by every holder. setTransformation and setRequestOptionsConfig
     * change it in place, so their effects reach all holders created afterwards.
     */
    private final KwRequestOptions requestOptions;
    /**
     * Grows only through addItems; nothing here removes items.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * Integer.MAX_VALUE means no cap on the visible count.
     */
    private int maxCount = Integer.MAX_VALUE;

    public TabAdapter() {
        this.selectable = false;
        this.darkMode = false;
        this.requestOptions = ImageLoader.getInstance().defaultOptions();
    }

    /**
     * Checks the known bean types in order and returns the first match's name. Any other type
     * yields null, which then goes into the log line and the description.
     */
    private String getItemTitle(T item) {
        if (item instanceof VipSongListInfo) {
            return ((VipSongListInfo) item).getName();
        }
        if (item instanceof VinylAlbumInfo) {
            return ((VinylAlbumInfo) item).getName();
        }
        if (item instanceof SongListInfo) {
            return ((SongListInfo) item).getName();
        }
        if (item instanceof RadioInfo) {
            return ((RadioInfo) item).getName();
        }
        if (item instanceof AlbumInfo) {
            return ((AlbumInfo) item).getName();
        }
        if (item instanceof HiResZone.HiResModule) {
            return ((HiResZone.HiResModule) item).getName();
        }
        if (item instanceof Music) {
            return ((Music) item).name;
        }
        return null;
    }

    // ==================== BaseAdapter Implementation ====================

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TabViewHolder viewHolder = (TabViewHolder) holder;
        T item = getItem(position);
        // clickDispatcher is handed to the holder; clicks are only dispatched from views whose tag
        // parses as a non-negative integer position.
        viewHolder.bind(item, position, selectable, clickDispatcher);
        String title = getItemTitle(item);
        ViewUtils.logEvent("TabAdapter", "[onBindViewHolder] " + title);
        ViewUtils.setDescription(viewHolder.itemView, title);
    }

    @Override
    public T getItem(int position) {
        // Positions come from getItemCount, which never exceeds items.size(), so they stay in
        // range.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // With 7 items and maxCount 4 the list shows 4. The other 3 stay stored and appear if
        // maxCount is raised and the adapter refreshed.
        return Math.min(items.size(), maxCount);
    }

    @NonNull
    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context and attachToRoot false, since the RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(layoutRes, parent, false);
        // darkMode is read here, so setDarkMode only affects holders created later.
        TabViewHolder viewHolder = new TabViewHolder<>(view, requestOptions, itemStyle, showIndex);
        viewHolder.setDarkMode(darkMode);
        return viewHolder;
    }

    // ==================== TabAdapter Methods ====================

    public void addItems(List<T> list) {
        // Appends rather than replaces, so calling it twice with the same list shows the entries
        // twice.
        items.addAll(list);
        AppLog.logDebug("TabAdapter", "setBaseQukuItems " + list.size());
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        // Refreshes only on a real change, avoiding a full rebind when applyTheme passes the same
        // value again.
        if (this.selectable != selectable) {
            this.selectable = selectable;
            notifyDataSetChanged();
        }
    }

    public TabAdapter<T> setTransformation(ImageTransformation transformation) {
        // Adds a CenterCrop followed by the given transformation to the shared options.
        requestOptions.centerCropWith(new CenterCrop(), transformation);
        return this;
    }

    public TabAdapter<T> setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        return this;
    }

    public TabAdapter<T> setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public TabAdapter<T> setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public TabAdapter<T> setRequestOptionsConfig(TabEntityView.TabOptionsConfigurer configurer) {
        // Either argument being null makes this a no-op.
        if (this.requestOptions != null && configurer != null) {
            configurer.configure(this.requestOptions);
        }
        return this;
    }

    /**
     * This is the listener clickDispatcher calls, separate from the base adapter's own item
     * listener.
     */
    public void setItemListener(BaseAdapter.OnItemClickListener listener) {
        this.itemListener = listener;
    }

    public TabAdapter<T> setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
        return this;
    }

    public TabAdapter<T> setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
        return this;
    }

    public TabAdapter<T> setTitle(String title) {
        return this;
    }

    /**
     * Recovers the position from the clicked view's tag. A null tag becomes the text "null", which
     * fails to parse and leaves position at -1, so nothing is dispatched.
     */
    private final View.OnClickListener clickDispatcher = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemListener != null) {
                int position = -1;
                try {
                    position = Integer.parseInt("" + view.getTag());
                } catch (NumberFormatException ignored) {
                }
                if (position >= 0) {
                    itemListener.onItemClick(TabAdapter.this, position);
                }
            }
        }
    };
}
