/*
 * Defers a subclass's first data load until the fragment is visible, then calls loadFirstVisible
 * once for each created view. Three triggers can fire it: onFragmentResume, onHiddenChanged and
 * setUserVisibleHint. Each checks needsLoad and clears it after the call. onCreate and
 * onDestroyView re-arm the flags, and onViewCreated marks the view as ready. onViewStateRestored
 * keeps the restored bundle and its saved view-state array, which loadFirstVisible applies to the
 * view once loading starts.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.log.KwLog;

/**
 * 实现Fragment懒加载
 */
public abstract class LazyLoadFragment extends BaseKuwoFragment {
    protected OnVisibleListener visibleListener = null;

    /**
     * 存储SparseArray用来恢复相关UI恢复
     */
    private SparseArray<Parcelable> savedStateArray;

    /**
     * True from onCreate or onDestroyView until a visibility trigger runs loadFirstVisible; it
     * also decides whether onSaveInstanceState keeps the pending view state.
     */
    private boolean needsLoad;

    /**
     * Gates onHiddenChanged and setUserVisibleHint so they never load before onViewCreated;
     * onFragmentResume does not check it.
     */
    private boolean viewCreated = false;

    /**
     * Called from both onCreate and onDestroyView, so a reused instance (a page returned to) loads
     * again exactly once after its next view is created.
     */
    private void resetLoadState(){
        needsLoad = true;
        viewCreated = false;
    }

    /**
     * 当Fragment第一次可见时回调
     */
    protected void loadFirstVisible(Bundle savedInstanceState) {
        KwLog.logDebug(getSimpleClassName(), "onFragmentFirstVisible");
        getPageLoadReporter(savedInstanceState);

        View view = getView();
        // The view state is applied only after loading starts, so the restored hierarchy matches
        // the content the subclass is about to fill in.
        if (savedStateArray != null && view != null) {
            try {
                view.restoreHierarchyState(savedStateArray);
            } catch (Throwable e) {
                // Any Throwable from the restore is logged and dropped, so bad saved state never
                // stops the first load.
                KwLog.logError(getSimpleClassName(), "restoreHierarchyState error " + e.getMessage());
            }
        }
    }

    public void setVisibleListener(OnVisibleListener listener) {
        visibleListener = listener;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        KwLog.logDebug(getSimpleClassName(), "onFragmentResume");

        // Requires the user-visible hint; clearing needsLoad afterwards makes every later resume
        // skip the load.
        if (getUserVisibleHint() && needsLoad) {
            loadFirstVisible(savedArguments);
            needsLoad = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        KwLog.logDebug(getSimpleClassName(), "onCreate");
        super.onCreate(savedInstanceState);
        resetLoadState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetLoadState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KwLog.logDebug(getSimpleClassName(), "onHiddenChanged");

        if (!hidden && viewCreated) {
            if (needsLoad) {
                loadFirstVisible(savedArguments);

                needsLoad = false;
            }
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //尚未加载时保存SparseArray, 以便之后恢复View的状态
        if (needsLoad) {
            // The key matches the one read back in onViewStateRestored, so the array survives
            // repeated save and restore cycles while nothing has loaded.
            outState.putSparseParcelableArray("mStateArray", savedStateArray);//Fragment懒加载
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        KwLog.logDebug(getSimpleClassName(), "onViewCreated");
        viewCreated = true;
        super.onViewCreated(view, savedInstanceState);
    }

    private Bundle savedArguments;

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Kept even when null, because every trigger passes this bundle on to loadFirstVisible.
        savedArguments = savedInstanceState;
        if(savedInstanceState != null) {
            savedStateArray = savedInstanceState.getSparseParcelableArray("mStateArray");//Fragment懒加载
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the hint is only recorded by super, and page in/out reports are
        // skipped as well.
        if (!viewCreated) {
            return;
        }
        if (needsLoad && isVisibleToUser) {
            loadFirstVisible(savedArguments);

            needsLoad = false;
        }

        // Runs on every hint change after view creation, not just the first, so page-in and
        // page-out reports pair up.
        if (isVisibleToUser) {
            reportPageIn();
        } else {
            reportPageOut();
        }
    }

    public interface OnVisibleListener {
        void onScrollStateChanged(int state);
    }
}
