/*
 * Lists several artists in a themed dialog and, after closing, hands the tapped artist to a
 * callback supplied by the caller. Callers set the items and the callback before the dialog is
 * first created, because onCreate reads the list once to size the window and fill the adapter. The
 * dark-mode flag is captured once at creation. It drives the container background, the list
 * background and the adapter theme.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.adapter.ArtistDialogAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusixxxxx.R;
import model.ArtistInfo2;
import skin.SkinManager;

import java.util.List;

public class MultiArtistDialog extends Dialog {



    /**
     * Zero or negative sizes mean defaults. With 6 items the height is the fixed list-dialog
     * height, whatever was passed. With 3 items and a height of 0 the window wraps its content. A
     * width of 0 becomes the x400 dimension.
     */
    private void setupView(int targetWidth, int targetHeight) {
        Context context = getContext();
        int dataSize =  items == null ? 0 : items.size();

        if (targetWidth <= 0) {
            targetWidth = context.getResources().getDimensionPixelSize(R.dimen.x400);
        }

        if (dataSize > 4) {
            targetHeight = context.getResources().getDimensionPixelSize(R.dimen.big_quality_list_dialog_height);
        } else if (targetHeight <= 0) {
            targetHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(targetWidth, targetHeight);

        // The same offset is used above and below the content.
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.x40);
        params.topMargin = margin;
        params.bottomMargin = margin;

        contentView = View.inflate(context, R.layout.dialog_multi_artist, null);
        deepMode = SkinManager.getInstance().isDeepMode();
        if (deepMode) {
            contentView.setBackground(context.getDrawable(R.drawable.shap_black_dialog));
        } else {
            contentView.setBackground(context.getDrawable(R.drawable.shap_white_dialog));
        }

        setContentView(contentView, params);

        Window window = getWindow();

        if (window != null) {
            // No-limits lets the window extend past the screen decor. The transparent background
            // leaves the inflated shape drawable as the visible frame.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

    }


    // 内容父布局
    private View contentView;

    private final Fragment fragment;

    private List<ArtistInfo2> items;

    private Consumer<ArtistInfo2> itemClickCallback;

    private boolean deepMode;

    public MultiArtistDialog(@NonNull Context context, Fragment f) {
        super(context, R.style.KwDialog);
        this.fragment = f;
    }

    /**
     * Dismisses first, then reports. A null callback just closes the dialog.
     */
    private void onItemChosen(ArtistInfo2 artistInfo) {
        dismiss();

        if (itemClickCallback != null) {
            itemClickCallback.accept(artistInfo);
        }
    }

    /**
     * The list is stored by reference and only read when onCreate runs, so a later call does not
     * refresh a dialog that has already been created.
     */
    public void setItems(List<ArtistInfo2> items) {
        this.items = items;
    }


    public void setOnItemClickListener(Consumer<ArtistInfo2> itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView(0, 0);
        RecyclerView qualityListView = contentView.findViewById(R.id.rv_content);

        qualityListView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        ArtistDialogAdapter adapter = new ArtistDialogAdapter(fragment);
        adapter.setItems(items);
        adapter.setDarkTheme(deepMode);
        adapter.setClickListener(this::onItemChosen);

        // With no items, the list view is hidden and never receives an adapter.
        if (adapter.getItemCount() <= 0) {
            qualityListView.setVisibility(View.GONE);
        } else {
            qualityListView.setAdapter(adapter);
        }

        Resources resources = getContext().getResources();

        if (deepMode) {
            qualityListView.setBackground(resources.getDrawable(R.drawable.shape_nomal_quality));
        } else {
            qualityListView.setBackground(resources.getDrawable(R.drawable.shape_nomal_quality_bright));
        }

    }

}
