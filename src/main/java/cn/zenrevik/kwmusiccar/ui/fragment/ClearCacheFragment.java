/*
 * Runs the cache-clearing screen. The screen shows a grid of cache entries the user can check, a
 * size and tip line, and a two-ring loading view that spins. onViewCreated wires the RecyclerView
 * and adapter and attaches the presenter. It then either restores a saved list and total or asks
 * the presenter to load. The presenter reports scan progress through onCacheAdded and the finished
 * list through onCacheListLoaded, which hides the loader and stops both rotations. The delete
 * button runs deleteCheckedCaches, which hands only checked entries with a positive size to the
 * presenter, and onCacheCleared shows the loader and starts the rotations built in onViewCreated.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callback3.CacheCallback;
import app.auto.ServiceLocator;
import app.presenter.CachePresenter;
import app.storage.LimitSpaceUtils;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FileSizeFormatter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.adapter.ClearCacheAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.cache.ICache;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import decoration.GridSpaceItemDecoration;
import decoration.SpaceItemDecoration;

import recycler.BaseAdapter;

import skin.SkinManager;

public class ClearCacheFragment extends BaseMvpFragment<CacheCallback, CachePresenter> implements CacheCallback {
    private ClearCacheAdapter adapter;
    /**
     * Total reported alongside the last list shown. It is saved with the items in
     * onSaveInstanceState and is the input to LimitSpaceUtils.formatLimit.
     */
    private long totalBytes;
    private RecyclerView recyclerView;
    private TextView sizeText;
    private TextView tipText;
    private TextView limitSpaceText;
    private View loadingView;

    private Animation innerRotateAnim;
    private Animation outerRotateAnim;
    private ImageView innerImage;
    private ImageView outerImage;

    /**
     * The constructor only sets the title and content layouts; views are looked up later, in
     * onViewCreated.
     */
    public ClearCacheFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.layout_clear_cache);
    }

    /**
     * The guard order puts a running load or delete ahead of any selection check, so the user gets
     * a toast instead of a second overlapping presenter call.
     */
    private void deleteCheckedCaches() {
        if (presenter.isLoadingCache()) {
            ToastUtils.postToastForced("数据加载中，请稍后再试");
            return;
        }
        if (presenter.isDeleting()) {
            ToastUtils.postToastForced("正在清除中，请稍后再试");
            return;
        }

        if (adapter == null) {
            KwLog.logError("ClearCacheFragment", "delete, adapter is null");
            return;
        }
        List<ICache> caches = adapter.getItems();
        if (caches == null || caches.isEmpty()) {
            KwLog.logError("ClearCacheFragment", "delete, caches is null or empty");
            ToastUtils.postToastForced("当前没有要清理的缓存");
            return;
        }
        // The two flags tell "nothing checked" apart from "only empty entries checked", so each
        // case gets its own toast. For example, one checked entry of size 0 sets hasChecked but
        // not hasValidValue, so the second toast shows and nothing is deleted.
        boolean hasChecked = false;
        boolean hasValidValue = false;
        List<ICache> removeCaches = null;
        try {
            int count = caches.size();
            removeCaches = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ICache cacheInfo = caches.get(i);
                if (cacheInfo.isChecked()) {
                    hasChecked = true;
                    long size = cacheInfo.getSize();
                    if (size > 0) {
                        hasValidValue = true;
                        removeCaches.add(cacheInfo);
                    }
                }
            }
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("ClearCacheFragment", "getCacheInfos error", e);
        }
        if (!hasChecked) {
            ToastUtils.postToastForced("请选择要清理的缓存");
            adapter.selectAll(false);
            return;
        }
        if (!hasValidValue) {
            ToastUtils.postToastForced("当前没有要清理的缓存");
            adapter.selectAll(false);
            return;
        }
        // Only checked entries with a size above zero reach the presenter. removeCaches is
        // non-null here because hasValidValue is set only after the list was created.
        presenter.deleteCache(removeCaches);
    }

    //    ==========================================================
//    =====================[  方法：用户事件  ]======================
//    ==========================================================
    private void onDeleteClicked(View view) {
        deleteCheckedCaches();
    }


    /**
     * The flag doubles as the deep-mode switch: onViewCreated passes SkinManager's isDeepMode,
     * true picks the deep background and text colours and false the main ones. The adapter is then
     * redrawn so its rows pick up the skin, and the skin interceptor receives the same flag.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);

        int backgroundColor = isVisibleToUser ? R.color.deep_background : R.color.main_background_color;
        backgroundColor = SkinManager.getInstance().getSkinColor(backgroundColor);
        ViewUtils2.setBackgroundColor(backgroundColor, getRootView(), loadingView);

        int textColor = isVisibleToUser ? R.color.deep_text : R.color.shallow_text;
        textColor = SkinManager.getInstance().getSkinColor(textColor);
        ViewUtils2.setTextColor(textColor, sizeText, tipText);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        ServiceLocator.configHolder.getSkinInterceptor()
                .intercept(this, isVisibleToUser);
    }

    @Override
    protected CachePresenter createPresenter() {
        return new CachePresenter();
    }

    /**
     * Item click handler; the cast holds for the ClearCacheAdapter it is registered on in
     * onViewCreated. A clearable entry sets the whole selection to the opposite of its own checked
     * state. Any other entry toggles only itself, redraws its row and passes the new value to
     * syncSelectAll.
     */
    private static void toggleCacheChecked(BaseAdapter adapter, int position) {
        ClearCacheAdapter cacheAdapter = (ClearCacheAdapter) adapter;
        ICache cacheInfo = cacheAdapter.getItem(position);
        if (cacheInfo.isClearable()) {
            cacheAdapter.selectAll(!cacheInfo.isChecked());
        } else {
            boolean currentChecked = cacheInfo.isChecked();
            cacheInfo.setChecked(!currentChecked);
            cacheAdapter.notifyItemChanged(position);
            cacheAdapter.syncSelectAll(!currentChecked);
        }
    }

    /**
     * Both rings turn about their own centres without end at a linear rate. The outer ring turns
     * from 0 to -360 degrees once every 20000 ms, and the inner ring turns the other way ten times
     * faster, at 2000 ms per turn.
     */
    public void initRotateAnimations() {
        final int duration = 20000;
        outerRotateAnim = new RotateAnimation(0, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        outerRotateAnim.setDuration(duration);
        outerRotateAnim.setRepeatCount(Animation.INFINITE);
        outerRotateAnim.setFillAfter(true);
        outerRotateAnim.setInterpolator(new LinearInterpolator());


        innerRotateAnim = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        innerRotateAnim.setDuration(duration/10);
        innerRotateAnim.setRepeatCount(Animation.INFINITE);
        innerRotateAnim.setFillAfter(true);
        innerRotateAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Scan progress callback: the size text shows the given size, formatted for display, and the
     * tip line names the path being scanned.
     */
    @Override
    public void onCacheAdded(String path, long size) {
        sizeText.setText(FileSizeFormatter.formatSize(getContext(), size));
        tipText.setText(StringUtils.format("正在扫描%s", path));
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();


    }

    /**
     * Reached from the presenter when a load finishes, or from onViewCreated with restored state.
     * The adapter's items are replaced outright, and the limit text is refreshed only while that
     * view is visible.
     */
    @Override
    public void onCacheListLoaded(List<ICache> caches, long totalBytes) {
        ViewUtils2.setVisibility(View.GONE, loadingView);
        innerImage.clearAnimation();
        outerImage.clearAnimation();
        this.totalBytes = totalBytes;
        adapter.setItems(caches);

        if (ViewUtils2.isVisible(limitSpaceText)) {
            String limitInfo = LimitSpaceUtils.formatLimit(totalBytes);
            limitSpaceText.setText(limitInfo);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Nothing is saved when the list is empty, so a later restore falls back to
     * presenter.loadData. The list is cast to Serializable, so the adapter's list type must
     * implement it.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        List<ICache> caches = adapter.getItems();
        if (caches == null || caches.isEmpty()) {
            return;
        }

        outState.putLong("total_bytes", totalBytes);
        outState.putSerializable("saved_data", (Serializable) caches);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parseSchemeParams(savedInstanceState, getArguments());

        TextView titleText = view.findViewById(R.id.text_title);
        titleText.setText(KwApp.getInstance().getString(R.string.clear_cache_page_name));

        recyclerView = view.findViewById(R.id.rv_content);

        View deleteLayout = view.findViewById(R.id.btn_delete);
        deleteLayout.setOnClickListener(this::onDeleteClicked);

        LinearLayout searchLayout = view.findViewById(R.id.iv_search);
        ViewUtils2.setVisibility(View.GONE, searchLayout);

        loadingView = view.findViewById(R.id.rl_gif);
        outerImage = view.findViewById(R.id.outer);
        innerImage = view.findViewById(R.id.inner);

        sizeText = view.findViewById(R.id.tv_size);
        tipText = view.findViewById(R.id.tip);

        initRotateAnimations();


        boolean isPortrait = ScreenUtils.isPortraitMode();

        // Portrait uses one column and landscape two; the grid decoration gets the same
        // orientation flag and uses the x20 and y15 dimensions as spacing.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), isPortrait ? 1/*spanCount*/ : 2/*spanCount*/, 1, false);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(isPortrait,
                (int) getResources().getDimension(R.dimen.x20),
                (int) getResources().getDimension(R.dimen.y15)));

        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClearCacheAdapter(getContext());
        // Clicks go to toggleCacheChecked, which casts the adapter back to ClearCacheAdapter.
        adapter.setOnItemClickListener(ClearCacheFragment::toggleCacheChecked);

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(
                1,
                (int) getResources().getDimension(R.dimen.x1)
        );
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);

        limitSpaceText = view.findViewById(R.id.tv_limit_space);

        // Applies the current skin once before any data arrives.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());

        // The presenter is attached before either loadData call below, so it has a view to call
        // back into.
        presenter.attachView(this);

        // A saved non-empty list is shown straight away through onCacheListLoaded with its saved
        // total. A missing, empty or unreadable list triggers a fresh load instead, because any
        // exception from reading the bundle is swallowed and leaves serializable null.
        if (savedInstanceState != null) {
            // 恢复存储数据
            List<ICache> serializable = null;
            long total = 0;
            try {
                serializable = (List<ICache>) savedInstanceState.getSerializable("saved_data");
                total = savedInstanceState.getLong("total_bytes");
            } catch (Exception e) {
            }

            if (serializable == null || serializable.isEmpty()) {
                presenter.loadData();
            } else {
                onCacheListLoaded(serializable, total);
            }
        } else {
            presenter.loadData();
        }

    }

    @Override
    protected SourceType getSourceType() {
        SourceType sourceType = super.getSourceType();


        return sourceType;
    }


    /**
     * Shows the loader and starts both rings; they stop again when onCacheListLoaded next runs.
     */
    @Override
    public void onCacheCleared() {
        ViewUtils2.setVisibility(View.VISIBLE, loadingView);
        innerImage.startAnimation(innerRotateAnim);
        outerImage.startAnimation(outerRotateAnim);
    }
}
