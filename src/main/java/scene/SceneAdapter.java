/*
 * Shows the soundscape scenes as cards in a recycler list. setData copies the given list into the
 * adapter's own list. onBindViewHolder fills each card's title, text color and cover. The deep
 * flag starts from SkinManager's mode, can be changed with setDeepMode, and picks the deep or
 * shallow text color. Both setters refresh every card.
 */
package scene;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.ImageLoader;
import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * The soundscape cards of the relax page: picture and title; a tap (handled by the page) opens
 * the scene.
 */
public class SceneAdapter extends BaseAdapter {
    /**
     * The adapter's own copy, so later changes to the caller's list don't reach the cards until
     * setData runs again.
     */
    private final List<SoundSceneInfo> scenes = new ArrayList<>();
    /**
     * Read once when the adapter is created; after that only setDeepMode changes it.
     */
    private boolean deepMode = SkinManager.getInstance().isDeepMode();

    public void setData(List<SoundSceneInfo> list) {
        scenes.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            scenes.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setDeepMode(boolean deepMode) {
        // Refreshes only on a real change, so repeated calls with the same mode rebind nothing.
        if (this.deepMode != deepMode) {
            this.deepMode = deepMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public SoundSceneInfo getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each card uses the item_radio_audio layout.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SoundSceneInfo scene = getItem(position);
        TextView name = holder.itemView.findViewById(R.id.tv_item_name);
        name.setText(scene.getTitle());
        name.setTextColor(SkinManager.getInstance().getSkinColor(deepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        // The layout's play icon is hidden on every bind, so a recycled view never shows it.
        holder.itemView.findViewById(R.id.iv_play1).setVisibility(View.GONE);
        // The cover is the scene's small picture, loaded with the application instance as context.
        ImageLoader.with(KwApp.getInstance()).load(scene.getPicSmall())
                .into((ImageView) holder.itemView.findViewById(R.id.iv_item_cover));
    }
}
