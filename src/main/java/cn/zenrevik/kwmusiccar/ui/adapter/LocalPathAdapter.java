/*
 * Lists music folders: each row shows a MusicList's title and path in skin-dependent colours, an
 * arrow icon, and a divider under every row except the last. setPaths copies the given list,
 * treating null as empty, and refreshes all rows. Binding also tags each row view with its
 * position. Layouts are inflated with the context given to the constructor.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class LocalPathAdapter extends BaseAdapter {
    private List<MusicList> localPaths = new ArrayList<>();
    private Context context;

    public LocalPathAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        LocalPathViewHolder viewHolder = (LocalPathViewHolder) holder;
        MusicList dir = getItem(position);
        // The tag is an autoboxed Integer and is rewritten on every bind, so after recycling it
        // matches the row's current position.
        holder.itemView.setTag(position);
        viewHolder.nameView.setText(dir.getTitle());
        viewHolder.pathView.setText(dir.getPath());

        viewHolder.applyTheme();

        // With 3 paths, position 2 is last and hides its divider. The other rows use the white
        // alpha colour in deep mode and the black one otherwise.
        if (position == getItemCount() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        }
        else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
            SkinManager skinManager = SkinManager.getInstance();
            int diverColor = skinManager.isDeepMode() ? R.color.kw_common_cl_white_alpha_10 : R.color.kw_common_cl_black_alpha_10;
            viewHolder.dividerView.setBackgroundResource(diverColor);
        }
    }

    @Override
    public MusicList getItem(int position) {
        return localPaths.get(position);
    }

    @Override
    public LocalPathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.local_path_item, parent, false);
        return new LocalPathViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return localPaths.size();
    }

    /**
     * Copies the entries, so later changes to the caller's list do not show until setPaths is
     * called again.
     */
    public void setPaths(List<MusicList> localPaths) {
        this.localPaths.clear();
        // A null argument just leaves the list empty.
        if (localPaths != null) {
            this.localPaths.addAll(localPaths);
        }
        notifyDataSetChanged();
    }

    public static class LocalPathViewHolder extends BaseViewHolder {
        protected TextView nameView, pathView;
        private View dividerView;
        /**
         * Despite its id, this view only receives the arrow drawable from applyTheme.
         */
        private ImageView deleteIcon;

        public LocalPathViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.local_path_name);
            pathView = view.findViewById(R.id.local_path);
            dividerView = view.findViewById(R.id.diver);
            deleteIcon = view.findViewById(R.id.delete_book);
        }

        /**
         * Reads the skin mode on every call, so a rebound row picks up a mode change.
         */
        public void applyTheme() {
            SkinManager skinManager = SkinManager.getInstance();
            if (skinManager.isDeepMode()) {
                ViewUtils2.setTextColor(skinManager.getSkinColor(R.color.deep_text), nameView);
                ViewUtils2.setTextColor(skinManager.getSkinColor(R.color.deep_text_c2), pathView);
                ViewUtils2.setImageResource(R.drawable.arrow_logo_deep, deleteIcon);
            }
            else {
                ViewUtils2.setTextColor(skinManager.getSkinColor(R.color.shallow_text), nameView);
                ViewUtils2.setTextColor(skinManager.getSkinColor(R.color.shallow_text_c2), pathView);
                ViewUtils2.setImageResource(R.drawable.arrow_logo, deleteIcon);
            }

        }
    }
}
