/*
 * Shows a grid of song lists for one category, loaded page by page through
 * CategorySongListPresenter, with results coming back through onSuccess and onError. onViewCreated
 * reads the category from the arguments or the scheme params, builds the grid and requests page 0.
 * A scroll listener asks for the next page when the last item is visible, using isLoading and
 * hasMore as shared gates. Each successful page is appended to songLists and the whole list goes
 * to the adapter, while StateView covers the first page's loading, empty and error states. Tapping
 * a song list opens SongListDetailFragment with a source path extended by the list's name.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;
import app.callback3.SongListCallback;
import app.log.LogReporter;
import app.presenter.CategorySongListPresenter;
import app.xpm.XpmManager;

import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ActivityCleaner;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.adapter.SongListAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import recycler.BaseAdapter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import skin.SkinManager;

public class SongSheetFragment extends BaseMvpFragment<SongListCallback, CategorySongListPresenter> implements SongListCallback, View.OnClickListener, StateView.RetryListener {
    private RecyclerView recyclerView;
    /**
     * True from the moment a next-page request starts until onSuccess or onError clears it; the
     * scroll listener checks it so that reaching the end once starts only one request.
     */
    private boolean isLoading;
    /**
     * Set by onSuccess, so it starts false and no scroll paging happens before the first page has
     * loaded.
     */
    private boolean hasMore;
    private CategoryListInfo categoryInfo;
    private GridLayoutManager layoutManager;
    /**
     * Zero-based page index sent to the presenter; loadData moves it forward and onError steps it
     * back after a failed later page.
     */
    private int page = 0;
    private int pageSize = 20;
    private SongListAdapter2 adapter;
    /**
     * Every loaded page kept in order; it is cleared only on a refresh.
     */
    private List<SongListInfo> songLists = new ArrayList<>();
    private StateView stateView;
    /**
     * Filled from the key_id scheme param and used only while categoryInfo is null.
     */
    private long categoryId;
    /**
     * Title shown when there is no CategoryListInfo; key_title from the scheme params replaces it.
     */
    private String title = "歌单";

    public SongSheetFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_songsheet);
    }

    /**
     * Requests the current page with pageSize 20 but never moves page itself, so onRetry can call
     * it to repeat the last request.
     */
    private void requestData() {
        // 有分类信息时以分类信息中的 id 为准
        long req = categoryId;
        if (categoryInfo != null) {
            req = categoryInfo.getItemId();
        }
        presenter.loadSongsByCategory(req, page, pageSize);
    }

    private void initAdapter() {
        adapter = new SongListAdapter2(this);
        adapter.setOnItemClickListener((adapter, position) -> onItemClick(adapter, position));
    }

    /**
     * Opens the detail page for a tapped SongListInfo and ignores other item types. The source
     * path is the fragment's root source type plus the list name, made non-empty by
     * makeNoEmptyStr. The same path is then logged as an OPEN_PAGE event.
     */
    private void onItemClick(BaseAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof SongListInfo) {
            SongListInfo info = (SongListInfo) adapter.getItem(position);
            String module = SourceType.makeNoEmptyStr(info.getName());
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(module);
            FragmentNavigator.navigate(SongListDetailFragment.class, BundleUtils.create().put("songlist", info).putTitle(module).putSourceType(sourceType).build());
            LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
        }
    }

    /**
     * A refresh resets page to 0 and drops the old items; otherwise page moves forward. For
     * example, once page 0 has loaded, the next call requests page 1.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            songLists.clear();
        } else {
            page++;
        }
        requestData();
    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // When parseSchemeParams returns false, the category comes from the categoryListInfo
        // argument. Otherwise categoryInfo stays unset, and requestData and the title fall back to
        // categoryId and title.
        if (args != null && !parseSchemeParams(savedInstanceState, args)) {
            categoryInfo = (CategoryListInfo) BundleUtils.getValue(getArguments(), "categoryListInfo");
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // True gives the deep background and false the main one; onViewCreated passes isDeepMode
        // here, so the flag also stands for the skin. The adapter is then told to rebind its
        // items.
        if (isVisibleToUser) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ServiceLocator.configHolder.getThemeNotifier().notifyThemeChanged(this, isVisibleToUser);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(int error) {
        // Only a failure on the first page replaces the content with a state view: code 2 shows
        // the network error, 3 the empty view, and any other code the load-failed view. Later
        // pages keep their items and only show a toast.
        if (page == 0) {
            if (error == 2) {
                stateView.showNetworkError();
            } else if (error == 3) {
                stateView.showEmptyView();
            } else {
                stateView.showLoadFailed();
            }
        } else {
            ToastUtils.postToastForced("网络异常");
            // Step back so the next scroll to the end asks for the failed page again.
            page--;
        }
        // Both branches clear isLoading and remove the loading row, so scroll paging can start
        // again.
        isLoading = false;
        if (adapter != null) {
            adapter.removeLoadingItem();
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
    }

    private void updateAdapter(List<SongListInfo> songListResList) {
        adapter.setSongs(songListResList);
    }

    @Override
    protected CategorySongListPresenter createPresenter() {
        return new CategorySongListPresenter();
    }

    @Override
    public void onRetry() {
        stateView.showLoading();
        requestData();
    }

    @Override
    protected void onSchemeParamsParsed(Bundle bundle, JSONObject jsonObject) {
        super.onSchemeParamsParsed(bundle, jsonObject);
        // optLong gives 0 and optString an empty string when a key is missing.
        categoryId = jsonObject.optLong("key_id");
        title = jsonObject.optString("key_title");
    }

    @Override
    public void onClick(View v) {
        // Handles the back, search, home and relax buttons of the top layout; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_icon_back:
                FragmentNavigator.navigateBack();
                break;
            case R.id.iv_search:
                SearchFragment.openSearchPage();
                break;
            case R.id.iv_top_home:
                JumpUtils.initAudioService(getContext());
                break;
            case R.id.iv_top_relax:
                RelaxFragment.reportSource(getSourceType());
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCleaner.release(requireActivity());
    }

    @Override
    public void onSuccess(List<SongListInfo> songListResList) {
        if (adapter != null) {
            adapter.removeLoadingItem();
        }
        stateView.showContent();
        songLists.addAll(songListResList);
        // The literal 20 matches pageSize: a full page of 20 items keeps hasMore true, while 13
        // items, for example, marks the end and stops scroll paging.
        if (songListResList.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        isLoading = false;
        // The adapter always gets the whole accumulated list, not just the new page.
        updateAdapter(songLists);
        reportPageLoad("SONGLIST_CATEGORY");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments(savedInstanceState);
        recyclerView = super.initRecyclerView(view, R.id.recycle_view);
        // StateView is created before loadData below, because onSuccess, onError and onRetry all
        // use it.
        stateView = new StateView(view, this);
        RelativeLayout content = view.findViewById(R.id.rl_content);
        layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // The loading row takes the full row width; every song list takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    return adapter.isLoadingItem(position) ? layoutManager.getSpanCount() : 1;
                }
                return 1;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change is reported, even when there are no more pages.
                XpmManager.INSTANCE.report(2, "SONGLIST_CATEGORY_LIST", newState);
                if (!hasMore) {
                    return;
                }
                // 滑到最后一项时加载下一页
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Fires when the last item is visible, for example 20 items with the last visible
                // position at 19. isLoading is set before the loading row is added, so further
                // state changes don't start a second request.
                if (itemCount > 0 && lastVisibleItemPosition >= itemCount - 1) {
                    if (!isLoading) {
                        isLoading = true;
                        adapter.addLoadingItem();
                        loadData(false);
                    }
                }
            }
        });

        AutoSplitTextView tvTitle = view.findViewById(R.id.text_title);
        // readArguments has already run, so categoryInfo, or else the scheme title, decides the
        // heading.
        if (categoryInfo != null) {
            tvTitle.setText(categoryInfo.getName());
        } else {
            tvTitle.setText(title);
        }
        // The adapter must exist before setAdapter and before loadData, because onSuccess passes
        // the list to it.
        initAdapter();
        recyclerView.setAdapter(adapter);
        loadData(true);
        stateView.showLoading();
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
        presenter.attachView(this);
    }

}
