/*
 * Feeds a RecyclerView-based banner. Each ad becomes one full-size image page, and the ad's
 * imageUrl is loaded through ImageLoader when the page is bound. The list is kept as given, so
 * changes to it show once the adapter is notified.
 */
package banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ad.AdInfo;
import cn.zenrevik.commercialization.AdType;
import imageloader.ImageLoader;

/**
 * The pages of an ad banner: one image per ad.
 */
public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final List<AdInfo> items;
    protected final AdType adType;

    public BannerAdapter(Context context, List<AdInfo> items, AdType adType) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<>() : items;
        this.adType = adType;
    }

    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public List<AdInfo> getItems() {
        return items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the image.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdInfo info = items.get(position);
        // The cast holds because onCreateViewHolder only ever makes ImageView items.
        ImageLoader.with(holder.itemView.getContext()).load(info.imageUrl).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
