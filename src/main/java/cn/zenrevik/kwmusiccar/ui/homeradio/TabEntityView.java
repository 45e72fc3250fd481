/*
 * A LinearLayout section showing a title, an optional banner, a state view and a grid of entries
 * backed by TabAdapter. Builder collects settings into a TabOptions. build then runs applyOptions,
 * which inflates the tab layout, looks up the child views, wires the title or "more" click and
 * sets up the RecyclerView and adapter. When inflation happens on the main thread, the layout is
 * attached and themed at once. Off the main thread it is left detached and unthemed until reattach
 * adds it to its parent and themes it. After building, addItems, showLoading and setState feed
 * content and status, and applyTheme switches backgrounds and colors between deep and shallow
 * skins.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusixxxxx.R;

import recycler.BaseAdapter;

import java.util.List;

import decoration.SpacingDecoration;

import banner.BannerAdapter;

import ad.AdInfo;

import skin.SkinManager;

import transform.ImageTransformation;

import statistics.AdStatistics;

import app.ad.AdUrlManager;

public class TabEntityView<T> extends LinearLayout {

    /**
     * Hook handed to TabAdapter.setRequestOptionsConfig and run once on the adapter's shared
     * request options.
     */
    public interface TabOptionsConfigurer {
        void configure(@Nullable KwRequestOptions options);
    }

    /**
     * Uses one loading-circle drawable as both fallback and error image and crops covers to a
     * circle. A null options object is ignored.
     */
    public static class DefaultConfigurer implements TabOptionsConfigurer {
        @Override
        public void configure(@Nullable KwRequestOptions options) {
            if (options == null) {
                return;
            }
            options.setFallbackResource(R.drawable.lyric_cover_loading_circle);
            options.setErrorResource(R.drawable.lyric_cover_loading_circle);
            options.circleCrop();
        }
    }

    /**
     * Every setter writes into a single TabOptions, and each view built from this builder receives
     * that same instance.
     */
    public static class Builder<T> {
        private final Context context;
        private final TabOptions options;

        public Builder(Context context) {
            this.context = context;
            this.options = new TabOptions();
        }

        public TabEntityView<T> build() {
            // applyOptions does the inflation and wiring, so the view is fully set up before it is
            // returned.
            return new TabEntityView<T>(context).applyOptions(options);
        }

        public TabEntityView<T> buildWithLayout(int layoutRes) {
            return new TabEntityView<T>(context, layoutRes).applyOptions(options);
        }

        public Builder<T> setShallowBackground(int resId) {
            options.shallowBackgroundRes = resId;
            return this;
        }

        public Builder<T> setItemDecoration(RecyclerView.ItemDecoration decoration) {
            options.itemDecoration = decoration;
            return this;
        }

        public Builder<T> setItemLayoutRes(int layoutRes) {
            options.itemLayoutRes = layoutRes;
            return this;
        }

        public Builder<T> setTabLayoutRes(int layoutRes) {
            options.tabLayoutRes = layoutRes;
            return this;
        }

        public Builder<T> setDeepBackground(int resId) {
            options.deepBackgroundRes = resId;
            return this;
        }

        public Builder<T> setDarkMode(boolean darkMode) {
            options.darkMode = darkMode;
            return this;
        }

        public Builder<T> setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            options.layoutManager = layoutManager;
            return this;
        }

        /**
         * Used only when no layout manager was supplied; it is the column count of the default
         * grid.
         */
        public Builder<T> setSpanCount(int spanCount) {
            options.spanCount = spanCount;
            return this;
        }

        /**
         * Caps how many entries the adapter shows; the default in TabOptions is 4.
         */
        public Builder<T> setMaxCount(int maxCount) {
            options.maxCount = maxCount;
            return this;
        }

        public Builder<T> setMoreText(String moreText) {
            options.moreText = moreText;
            return this;
        }

        public Builder<T> setOptionsConfigurer(TabOptionsConfigurer configurer) {
            options.configurer = configurer;
            return this;
        }

        public Builder<T> setOnEntryClick(BaseAdapter.OnItemClickListener listener) {
            // Goes to the base adapter's item click listener.
            options.onEntryClick = listener;
            return this;
        }

        public Builder<T> setOnEntryLongClick(BaseAdapter.OnItemClickListener listener) {
            // Goes to TabAdapter.setItemListener, the listener its clickDispatcher calls with the
            // tagged position.
            options.onEntryLongClick = listener;
            return this;
        }

        public Builder<T> setTitleClickListener(View.OnClickListener listener) {
            // Which view receives this listener depends on moreTextMode.
            options.titleClickListener = listener;
            return this;
        }

        public Builder<T> setContainer(ViewGroup container) {
            // When set, the tab layout is inflated into this container instead of into the view
            // itself.
            options.container = container;
            return this;
        }

        public Builder<T> setDarkBackground(boolean darkBackground) {
            // Chooses which of the background container and the more container receives the skin
            // drawable in applyTheme.
            options.darkBackground = darkBackground;
            return this;
        }

        public Builder<T> setShowHeader(boolean showHeader) {
            // Passed to the adapter as its show-index flag.
            options.showHeader = showHeader;
            return this;
        }

        public Builder<T> setShowRecommendMore(boolean showRecommendMore) {
            options.showRecommendMore = showRecommendMore;
            return this;
        }

        public Builder<T> setLayoutStyle(int layoutStyle) {
            // Passed to the adapter as the item style for its holders.
            options.layoutStyle = layoutStyle;
            return this;
        }

        public Builder<T> setTitleVisible(boolean titleVisible) {
            // Controls whether the title layout is VISIBLE or GONE; the default is hidden.
            options.titleVisible = titleVisible;
            return this;
        }

        public Builder<T> setStateCallback(StateView.RetryListener callback) {
            options.stateCallback = callback;
            return this;
        }

        public Builder<T> setMoreTextMode(boolean moreTextMode) {
            // With a title click listener set, this moves the click and the more text onto the
            // more text view. It also gives that view its own background in applyTheme.
            options.moreTextMode = moreTextMode;
            return this;
        }

        public Builder<T> setTitle(String title) {
            options.title = title;
            return this;
        }

        public Builder<T> setSubtitle(String subtitle) {
            return this;
        }
    }

    // ==================== State ====================

    private RecyclerView recyclerView;
    /**
     * Receives the tab background in applyTheme when darkBackground is true; otherwise it is made
     * transparent.
     */
    private ViewGroup backgroundContainer;
    private TabAdapter<T> adapter;
    private TextView titleView;
    private TextView moreTextView;
    private TextView moreIconText;
    private View titleLayout;
    private View moreContainer;
    private View moreLayout;
    private ImageView moreIcon;
    private Context context;
    /**
     * Holds the banner that setBanner fills and setBannerPaused pauses.
     */
    private BannerRecyclerView bannerView;
    private StateView stateView;
    /**
     * Equals the parent when inflated on the main thread; otherwise it is the detached inflated
     * layout that reattach later adds.
     */
    private View rootView;
    /**
     * Null until applyOptions runs. applyTheme dereferences it and the adapter, so it works only
     * on a built view.
     */
    private TabOptions options;
    /**
     * Zero means applyTheme falls back to its default shallow drawable.
     */
    private int shallowBackgroundRes;
    /**
     * Zero means applyTheme falls back to its default deep drawable.
     */
    private int deepBackgroundRes;

    public TabEntityView(@NonNull Context context) {
        this(context, null);
    }

    public TabEntityView(@NonNull Context context, int layoutRes) {
        this(context, null);
    }

    public TabEntityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabEntityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for inflation in applyOptions and for the banner adapter in setBanner; release
        // clears it.
        this.context = context;
    }

    // ==================== Init ====================

    private TabEntityView<T> applyOptions(TabOptions options) {
        // The container from options takes precedence over this view as the inflation parent.
        ViewGroup parent = options.container != null ? options.container : this;
        this.options = options;

        boolean onMainThread = isOnMainThread();
        if (onMainThread) {
            // With attachToRoot true, LayoutInflater returns the parent itself, so rootView is the
            // parent and the child lookups below search the whole parent.
            rootView = LayoutInflater.from(context).inflate(options.tabLayoutRes, parent, true);
        } else {
            // Off the main thread the parent only supplies layout params. The view tree is left
            // untouched until reattach runs.
            rootView = LayoutInflater.from(context).inflate(options.tabLayoutRes, parent, false);
        }

        bannerView = rootView.findViewById(R.id.home_tab_banner);
        backgroundContainer = rootView.findViewById(R.id.ll_tab_background);
        titleLayout = rootView.findViewById(R.id.fl_title);
        moreLayout = rootView.findViewById(R.id.re_tab_more);
        moreIcon = rootView.findViewById(R.id.iv_tab_title_more);
        titleView = rootView.findViewById(R.id.tv_tab_title);
        moreTextView = rootView.findViewById(R.id.tv_tab_more);
        moreContainer = rootView.findViewById(R.id.rl_more);
        moreIconText = rootView.findViewById(R.id.itv_more);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        // titleLayout, titleView and recyclerView are used without null checks, so the tab layout
        // must contain them.
        titleLayout.setVisibility(options.titleVisible ? View.VISIBLE : View.GONE);
        titleView.setText(options.title);
        this.shallowBackgroundRes = options.shallowBackgroundRes;
        this.deepBackgroundRes = options.deepBackgroundRes;

        // The retry callback from options is what the state view calls when the user asks to
        // retry.
        stateView = new StateView(rootView, options.stateCallback);
        if (options.forceDark) {
            stateView.setLightMode(true);
        }

        // Without a title click listener, neither view gets a listener, and the more text is never
        // set.
        if (options.titleClickListener != null) {
            if (!options.moreTextMode) {
                titleLayout.setClickable(true);
                String title = options.title;
                ViewUtils.setDescription(titleLayout, title);
                ViewUtils.logEvent("TabEntity", "[create] mTitleLayout " + title);
                titleLayout.setOnClickListener(options.titleClickListener);
            } else {
                moreTextView.setOnClickListener(options.titleClickListener);
                moreTextView.setText(options.moreText);
            }
        }

        RecyclerView.LayoutManager layoutManager = this.options.layoutManager;
        if (layoutManager == null) {
            // The default grid never consumes vertical scrolling itself, so all rows are laid out
            // in full.
            layoutManager = new KwGridLayoutManager(getContext(), options.spanCount, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        }
        recyclerView.setLayoutManager(layoutManager);

        // The corner-radius transformation is added before the configurer runs, so a configurer
        // such as DefaultConfigurer applies its crop on top of it.
        adapter = new TabAdapter<T>()
                .setLayoutRes(options.itemLayoutRes)
                .setItemStyle(options.layoutStyle)
                .setTransformation(options.imageTransform)
                .setRequestOptionsConfig(options.configurer)
                .setShowIndex(options.showHeader)
                .setMaxCount(options.maxCount)
                .setTitle(options.title)
                .setDarkMode(options.darkMode);
        adapter.setOnItemClickListener(options.onEntryClick);
        // This listener fires only for clicks whose view tag holds the item position; see
        // clickDispatcher in TabAdapter.
        adapter.setItemListener(options.onEntryLongClick);

        recyclerView.setAdapter(adapter);
        // The default is a SpacingDecoration built from two dimension resources when TabOptions
        // was created.
        recyclerView.addItemDecoration(options.itemDecoration);

        // The theme is applied here only when the view was inflated on the main thread
        if (onMainThread) {
            // Off the main thread, the theme is applied later by reattach.
            applyTheme(options.forceDark || SkinManager.getInstance().isDeepMode());
        }

        return this;
    }

    private boolean isOnMainThread() {
        // Compares the current thread with the main looper's thread by id.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    // ==================== Ad ====================

    private void openAd(int index) {
        // The index comes from the banner's click callback and selects from the banner adapter's
        // current items.
        Object item = bannerView.getBannerAdapter().getItems().get(index);
        if (item instanceof AdInfo) {
            AdInfo ad = (AdInfo) item;
            if (StringUtils.isNotEmpty(ad.skipUrl)) {
                // The activity is started from the application context, which has no task of its
                // own, so Android requires FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(KwApp.getInstance(), AdOpenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", ad.skipUrl);
                KwApp.getInstance().startActivity(intent);
                // The ad's click is reported only after the activity has been started. Entries
                // with an empty skip URL or a non-AdInfo type are just logged.
                AdStatistics.report(AdUrlManager.buildAdLogUrl(ad, 1), "");
            } else {
                AppLog.logInfo("TabEntity", " AdInfo skipUrl is null");
            }
        } else {
            AppLog.logInfo("TabEntity", " unknown ad type ");
        }
    }

    // ==================== Public API ====================

    public void reattach() {
        // Does nothing before the view has been built.
        if (options == null) {
            return;
        }
        // Only a layout inflated off the main thread differs from its parent, so only that case is
        // moved. It is first removed from any current parent, because addView on a view that
        // already has a parent throws.
        if (rootView != null && rootView != (options.container != null ? options.container : this)) {
            ViewGroup currentParent = (ViewGroup) rootView.getParent();
            if (currentParent != null) {
                currentParent.removeView(rootView);
            }
            ViewGroup newParent = options.container != null ? options.container : this;
            newParent.addView(rootView);
        }
        // Runs even when no move was needed, re-reading the current deep mode.
        applyTheme(options.forceDark || SkinManager.getInstance().isDeepMode());
    }

    public void refreshAdapter() {
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showLoading() {
        StateView sv = this.stateView;
        if (sv != null) {
            sv.showLoading();
        }
    }

    /**
     * State 3 shows the no-data view and 2 the network error; any other value shows the server
     * error. Any previous state is hidden first so two never overlap.
     */
    public void setState(int state, boolean paged) {
        StateView sv = this.stateView;
        if (sv != null) {
            sv.hideState();
            if (state == 3) {
                sv.showNoDataState(paged);
            } else if (state == 2) {
                sv.showNetworkErrorState(paged);
            } else {
                sv.showServerErrorState(paged);
            }
        }
    }

    public void release() {
        // Only the stored field is cleared. The View keeps the context it received in its
        // constructor.
        context = null;
    }

    public void setBanner(List<AdInfo> infoList, AdType type) {
        // A new BannerAdapter is made on each call; bannerView is used without a null check, so
        // the tab layout must contain the banner.
        BannerAdapter adapter = new BannerAdapter(context, infoList, type);
        bannerView.setAdapter(adapter, infoList);
        bannerView.setOnItemClick(this::openAd);
    }

    public void addItems(List<T> items) {
        if (stateView != null) {
            // Hides loading or error states once data arrives, then appends to what the adapter
            // already holds.
            stateView.hideState();
        }
        if (adapter != null) {
            adapter.addItems(items);
        }
    }

    public void setBannerPaused(boolean paused) {
        if (bannerView != null) {
            bannerView.setPaused(paused);
        }
    }

    public void applyTheme(boolean deep) {
        // The two branches swap roles. With darkBackground, the background container gets the tab
        // drawable and the more container goes transparent; without it, the more container gets
        // the drawable and the background container goes transparent.
        if (options.darkBackground) {
            int fallbackDeep = deepBackgroundRes;
            // A zero resource falls back to the default. For example, deep mode with
            // deepBackgroundRes 0 picks home_background_tab_deep.
            if (fallbackDeep == 0) {
                fallbackDeep = R.drawable.home_background_tab_deep;
            }
            int fallbackShallow = shallowBackgroundRes;
            if (fallbackShallow == 0) {
                fallbackShallow = R.drawable.home_background_tab;
            }
            int bgRes = deep ? fallbackDeep : fallbackShallow;
            Drawable background = SkinManager.getInstance().getSkinDrawable(bgRes);
            ViewUtils2.setBackground(background, backgroundContainer);
            int moreColor = SkinManager.getInstance().getSkinColor(R.color.kw_common_cl_transparent);
            ViewUtils2.setBackgroundColor(moreColor, moreContainer);
        } else {
            int bgRes = deep ? R.drawable.background_tab_more_deep : R.drawable.home_background_tab;
            Drawable background = SkinManager.getInstance().getSkinDrawable(bgRes);
            ViewUtils2.setBackground(background, moreContainer);
            int bgColor = SkinManager.getInstance().getSkinColor(R.color.kw_common_cl_transparent);
            ViewUtils2.setBackgroundColor(bgColor, backgroundContainer);
        }

        if (options.moreTextMode) {
            int moreBgRes = deep ? R.drawable.bg_radio_more_deep : R.drawable.bg_radio_more;
            Drawable moreBackground = SkinManager.getInstance().getSkinDrawable(moreBgRes);
            ViewUtils2.setBackground(moreBackground, moreTextView);
        }

        // moreLayout is null-checked because not every tab layout has it.
        if (options.showRecommendMore && moreLayout != null) {
            int moreBgRes = deep ? R.drawable.bg_radio_more_deep : R.drawable.bg_recommend_more;
            Drawable moreBackground = SkinManager.getInstance().getSkinDrawable(moreBgRes);
            ViewUtils2.setBackground(moreBackground, moreLayout);
        }

        int moreIconRes = deep ? R.drawable.zhenxuan_more_bg_deep : R.drawable.zhenxuan_more_bg;
        ViewUtils2.setImageResource(moreIconRes, moreIcon);

        int titleColor = SkinManager.getInstance().getSkinColor(deep ? R.color.deep_text : R.color.shallow_text_c1);
        ViewUtils2.setTextColor(titleColor, titleView);

        int moreColor = SkinManager.getInstance().getSkinColor(deep ? R.color.deep_text_c1 : R.color.shallow_text_c2);
        ViewUtils2.setTextColor(moreColor, moreTextView, moreIconText);

        if (stateView != null) {
            stateView.refreshColors();
        }
        // In deep mode entries become selectable. setSelectable refreshes the list only when this
        // value changes.
        adapter.setSelectable(deep);
    }

    /**
     * Defaults for Builder. Because field initializers run when the Builder is constructed, the
     * portrait or landscape tab layout, the spacing decoration and the corner-radius
     * transformation are fixed at that moment.
     */
    static class TabOptions {
        public int spanCount = 2;
        public int layoutStyle = 0;
        private int maxCount = 4;
        private boolean titleVisible = false;
        private boolean showHeader = true;
        private boolean darkBackground = true;
        private boolean showRecommendMore = false;
        private boolean forceDark = false;
        private int itemLayoutRes = R.layout.item_tab_entity;
        /**
         * Orientation is checked once here, so a view built later after an orientation change
         * still uses the layout picked at builder creation.
         */
        private int tabLayoutRes = ScreenUtils.isPortraitMode() ? R.layout.layout_tab_vertical_entity : R.layout.layout_tab_entity;
        private RecyclerView.ItemDecoration itemDecoration = new SpacingDecoration(
                ((int) KwApp.getInstance().getResources().getDimension(R.dimen.x15)),
                ((int) KwApp.getInstance().getResources().getDimension(R.dimen.y11)));
        /**
         * Zero means applyTheme uses its built-in shallow background.
         */
        private int shallowBackgroundRes;
        /**
         * Zero means applyTheme uses its built-in deep background.
         */
        private int deepBackgroundRes;
        private boolean darkMode = false;
        @Nullable
        private TabOptionsConfigurer configurer = null;
        String title;
        private View.OnClickListener titleClickListener;
        public ViewGroup container;
        /**
         * When null, applyOptions builds a non-scrolling grid of spanCount columns.
         */
        public RecyclerView.LayoutManager layoutManager;
        public BaseAdapter.OnItemClickListener onEntryClick;
        public BaseAdapter.OnItemClickListener onEntryLongClick;
        /**
         * The corner radius comes from a dimension resource and is given to the adapter through
         * setTransformation.
         */
        private ImageTransformation imageTransform = ServiceLocator.configHolder.getImageConfig().cornerRadius(KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.home_rec_item_image_radius));
        public StateView.RetryListener stateCallback;
        private boolean moreTextMode;
        private String moreText;
    }
}
