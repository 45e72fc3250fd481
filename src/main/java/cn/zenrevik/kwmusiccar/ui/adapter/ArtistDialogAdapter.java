/*
 * Shows a list of artists as RecyclerView rows, each with a circular-cropped picture and a name,
 * and passes the artist of a tapped row to one optional consumer. The fragment given to the
 * constructor scopes the image requests. Callers then supply the data through setItems, the colour
 * scheme through setDarkTheme and the tap handler through setClickListener. None of these setters
 * notifies the adapter, so a change shows only in rows bound afterwards unless the caller triggers
 * a refresh.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import model.ArtistInfo2;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.ImageLoader;
import imageloader.ImageRequestManager;

import java.util.List;

public class ArtistDialogAdapter extends RecyclerView.Adapter<ArtistDialogAdapter.ArtistViewHolder> {
    private final KwRequestOptions requestOptions;
    private Consumer<ArtistInfo2> clickListener;
    private List<ArtistInfo2> items;
    private boolean darkTheme;
    private final ImageRequestManager requestManager;

    public ArtistDialogAdapter(Fragment fragment) {
        requestManager = ImageLoader.with(fragment);
        // The same loading drawable serves as both placeholder and error image, so a missing or
        // failed picture looks the same as one that is still loading.
        requestOptions = ImageLoader.newOptions()
                .placeholder(R.drawable.aritst_loading)
                .error(R.drawable.aritst_loading).circleCrop();
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_multi_artist, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
        ArtistInfo2 artist = getItem(position);
        if (artist == null) return;

        // Colours are ARGB: dark rows use opaque white for the name and white at alpha 0x99 (153
        // of 255, about 60%) for the secondary text. Light rows use opaque black and black at
        // alpha 0xCC (about 80%).
        if (darkTheme) {
            holder.itemView.setBackgroundResource(R.drawable.bg_item_multi_artist);
            holder.nameView.setTextColor(0xFFFFFFFF);
            holder.moreView.setTextColor(0x99FFFFFF);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_item_multi_artist_light);
            holder.nameView.setTextColor(0xFF000000);
            holder.moreView.setTextColor(0xCC000000);
        }

        holder.nameView.setText(artist.getName());
        loadImage(artist.getPic(), holder.headView);

        // The lambda captures this position's artist, so a recycled holder gets a fresh listener
        // on each bind. dispatchClick reads clickListener only at tap time, so a listener set
        // after binding still applies.
        holder.itemView.setOnClickListener((view) -> dispatchClick(artist, view));
    }

    private void loadImage(String url, ImageView headView) {
        ImageRequestManager manager = requestManager;
        if (manager == null) {
            return;
        }
        manager.load(url).apply(requestOptions).into(headView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItem is not reached before setItems is called. The
        // list given to setItems is kept by reference, so changes made to it elsewhere change what
        // later binds show.
        return items == null ? 0 : items.size();
    }

    public ArtistInfo2 getItem(int position) {
        return items == null ? null : items.get(position);
    }

    private void dispatchClick(ArtistInfo2 artistInfo2, View view) {
        if (clickListener != null) {
            clickListener.accept(artistInfo2);
        }
    }

    /**
     * Caches the three child views of one row. moreView is only recoloured by the adapter and
     * never given text here.
     */
    public static class ArtistViewHolder extends RecyclerView.ViewHolder {

        private final ImageView headView;
        private final TextView nameView, moreView;

        ArtistViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.tv_artist_name);
            moreView = itemView.findViewById(R.id.tv_artist_more);
        }
    }

    public void setItems(List<ArtistInfo2> items) {
        this.items = items;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    public void setClickListener(Consumer<ArtistInfo2> clickListener) {
        this.clickListener = clickListener;
    }
}
