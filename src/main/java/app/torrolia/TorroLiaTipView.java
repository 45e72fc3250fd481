/*
 * Binds a tip layout to TipInfo data, shows or hides it, paints it in a dark or light theme and
 * turns clicks on its play and close buttons into action codes for a TipActionListener. The
 * constructor looks up the child views once. showTips stores the info, fills the texts, repaints
 * the theme and makes the root visible. The theme depends on both darkMode and vertical, and it
 * can only be painted once tipInfo is set, because both theme methods read the cover image from
 * it.
 */
package app.torrolia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusixxxxx.R;

import tip.TipInfo;

import imageloader.ImageLoader;

import skin.SkinManager;

public class TorroLiaTipView implements TipView, View.OnClickListener {

    private Context context;
    private View view;
    private TextView titleView;
    private TextView musicNameView;
    private ImageView coverImage;
    private ImageView closeButton;

    private TipActionListener listener;
    private TipInfo tipInfo;

    private boolean darkMode = false;
    /**
     * Chooses the vertical background drawables; it is fixed at construction and has no setter.
     */
    private boolean vertical = false;

    public TorroLiaTipView(Context context, View view, boolean isDarkTheme, boolean isVertical) {
        // With a null view nothing is stored or looked up, so showTips and hideTips later find no
        // view and only log a failure.
        if (view == null) {
            return;
        }
        this.context = context;
        this.view = view;
        this.darkMode = isDarkTheme;
        this.vertical = isVertical;
        initViews(view);
    }

    @Override
    public void setDarkMode(boolean darkMode) {
        // Repaints only on a real change, so setDarkMode(true) called twice repaints once. Before
        // showTips has stored an info, refreshTheme logs and returns, and the stored flag takes
        // effect on the next showTips.
        if (this.darkMode == darkMode) {
            return;
        }
        this.darkMode = darkMode;
        refreshTheme();
    }

    private void initViews(@NonNull View view) {
        coverImage = view.findViewById(R.id.tip_icon);
        titleView = view.findViewById(R.id.tip_title);
        musicNameView = view.findViewById(R.id.tip_music_name);
        // If the layout sets marquee ellipsizing, the text scrolls only while the TextView is
        // selected, hence this call.
        musicNameView.setSelected(true);
        // The play button is kept only as a local; onClick tells its clicks apart by id.
        TextView playButton = view.findViewById(R.id.tip_play);
        playButton.setOnClickListener(this);
        closeButton = view.findViewById(R.id.tip_close);
        closeButton.setOnClickListener(this);
        // The root also gets this listener, but unless its id equals one of the two button ids, a
        // click on it reaches the default branch and sends no action.
        view.setOnClickListener(this);
    }

    /**
     * 刷新主题
     */
    private void refreshTheme() {
        if (darkMode) {
            applyDarkMode();
        } else {
            applyLightMode();
        }
    }

    /**
     * 切换至暗色模式
     */
    private void applyDarkMode() {
        final View view = getTipView();
        final TipInfo info = getTipInfo();
        // Both the root and a stored info are needed because the cover comes from the info, so
        // before the first showTips this method only logs.
        if (view == null || info == null) {
            KwLog.logInfo("TorroLiaTipView", "updateDarkMode mView or info is null !");
            return;
        }

        // Four backgrounds in all: dark or light, crossed with vertical or horizontal.
        int tipBg = vertical ? R.drawable.cross_client_play_tip_dark_bg_vertical : R.drawable.cross_client_play_tip_dark_bg;
        ViewUtils2.setBackgroundRes(tipBg, view);
        final Context context = getContext();
        // Without a context the cover image is left as it is, but the colors and the close icon
        // are still applied.
        if (context != null) {
            ImageLoader.with(context)
                    .load(info.getDarkImage())
                    .into(coverImage);
        }
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), titleView);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.kw_color_white6), musicNameView);
        ViewUtils2.setImageRes(R.mipmap.cross_client_tip_close_dark, closeButton);
    }

    /**
     * 切换至亮色模式
     */
    private void applyLightMode() {
        final View view = getTipView();
        final TipInfo info = getTipInfo();
        // Same guard as the dark branch; this branch differs only in drawables, colors and the
        // light image.
        if (view == null || info == null) {
            KwLog.logInfo("TorroLiaTipView", "updateDarkMode mView or info is null !");
            return;
        }
        int tipBg = vertical ? R.drawable.cross_client_play_tip_bg_vertical : R.drawable.cross_client_play_tip_bg;
        ViewUtils2.setBackgroundRes(tipBg, view);
        final Context context = getContext();
        if (context != null) {
            ImageLoader.with(context)
                    .load(info.getLightImage())
                    .into(coverImage);
        }
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.kw_color_black2), titleView);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.kw_color_black5), musicNameView);
        ViewUtils2.setImageRes(R.mipmap.cross_client_tip_close, closeButton);
    }


    @Override
    public void hideTips() {
        final View view = getTipView();
        if (view != null) {
            // GONE removes the tip from layout as well as from sight; the stored tipInfo is kept.
            view.setVisibility(View.GONE);
            KwLog.logInfo("TorroLiaTipView", "hideTips success !");
        } else {
            KwLog.logInfo("TorroLiaTipView", "hideTips failed !");
        }
    }

    @Override
    public void showTips(TipInfo tipInfo) {
        // info must not be null while a view exists, because its title and name are read
        // directly.
        this.tipInfo = tipInfo;
        final View tipView = getTipView();
        if (tipView != null) {
            ViewUtils2.setText(tipInfo.getTitle(), titleView);
            ViewUtils2.setText(tipInfo.getName(), musicNameView);
            // Texts come first, then the theme, then visibility, so the tip appears already
            // painted; refreshTheme can paint now because tipInfo was stored above.
            refreshTheme();
            tipView.setVisibility(View.VISIBLE);
            KwLog.logInfo("TorroLiaTipView", "showTips success !");
        } else {
            KwLog.logInfo("TorroLiaTipView", "showTips failed !");
        }
    }

    @Override
    public void setClickListener(TipActionListener listener) {
        this.listener = listener;
    }

    /**
     * The case labels are resource ids, and the annotation silences the lint warning that such ids
     * may not be constants.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        final TipActionListener listener = getListener();
        // Clicks made before setClickListener are logged and dropped.
        if (listener == null) {
            KwLog.logInfo("TorroLiaTipView", "onClick listener is null!");
            return;
        }
        int id = view.getId();
        // 1--播放，2--关闭
        switch (id) {
            case R.id.tip_play:
                listener.onTipAction(this, 1);
                break;
            case R.id.tip_close:
                listener.onTipAction(this, 2);
                break;
            default:
                break;
        }
    }

    /**
     * These getters are protected, and the theme and click code read the context, listener, info
     * and root view through them, so a subclass can supply other values.
     */
    protected Context getContext() {
        return context;
    }

    protected TipActionListener getListener() {
        return listener;
    }

    protected TipInfo getTipInfo() {
        return tipInfo;
    }

    protected View getTipView() {
        return view;
    }

}
