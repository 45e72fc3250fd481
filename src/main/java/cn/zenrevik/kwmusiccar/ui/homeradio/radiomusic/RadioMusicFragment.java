/*
 * Shows a grid of radio stations, plays the one the user taps and reports each play or pause under
 * a path built from the fragment's source type and the station name. Lifecycle order matters:
 * onViewCreated builds the adapter and RecyclerView, loadFirstVisible then creates the StateView,
 * attaches this view to the presenter and asks for page 0. The presenter answers through onSuccess
 * or onLoadStateChanged. Skin colours follow the visibility flag passed to onUserVisibleChanged,
 * and onDestroyView detaches and releases the adapter.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.screen.DecorationFactory;
import app.screen.GridLayoutFactory;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import navigation.FragmentNavigator;

import recycler.BaseAdapter;

import radio.RadioAdapter;
import radio.RadioMusicPresenter;
import radio.RadioMusicView;

import app.log.LogReporter;

import skin.SkinManager;

import app.auto.ServiceLocator;

import app.manager.ServiceHub;

import app.xpm.XpmManager;

import java.util.List;

public class RadioMusicFragment extends BaseMvpFragment<RadioMusicView, RadioMusicPresenter> implements RadioMusicView, StateListener {
    /**
     * Kept as a field so onDestroyView can drop the adapter's reference to it.
     */
    private BaseAdapter.OnItemClickListener itemClickListener;
    private RadioAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Only looked up in landscape, so in portrait it stays null and the scroll listener leaves it
     * alone.
     */
    private View smallPlayControlView;
    private StateView stateView;

    /**
     * Portrait picks the vertical title and content layouts and returns early, so the landscape
     * layouts are set only when portrait mode is off.
     */
    public RadioMusicFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.fragment_radio_music_ver);
            return;
        }
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_radio_music);
    }

    /**
     * Must run before onViewCreated hands the adapter to the RecyclerView, or the list would get a
     * null adapter.
     */
    private void initAdapter() {
        this.adapter = new RadioAdapter(this);
        this.itemClickListener = (baseAdapter, position) -> onRadioItemClick(baseAdapter, position);
        this.adapter.setOnItemClickListener(this.itemClickListener);
    }

    /**
     * The same path string is used both for starting playback and for the PLAY or PAUSE log entry,
     * so both carry the station name. The play source is set to touchscreen before any play
     * command is issued.
     */
    private void onRadioItemClick(BaseAdapter baseAdapter, int position) {
        RadioInfo item = (RadioInfo) baseAdapter.getItem(position);
        int radioId = item.getRadioId();
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));
        String path = sourceType.generatePath(true);
        PlayFrom from = PlayFrom.TOUCHSCREEN;
        KwCarPlay.setPlayFrom(from);
        // Clicking the radio that is already current toggles between pause and play
        if (PlayerStateManager.getInstance().isNowPlayingRadio(radioId)) {
            // BUFFERING counts as active, so a tap while the current station is still loading
            // pauses it. Any other status resumes it.
            if (ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING) {
                PlayController.getInstance().pause(1);
                LogReporter.reportKeyValue(path, "PAUSE");
                return;
            } else {
                PlayController.getInstance().continuePlay(1, ContinuePlayFrom.RADIO_MUSIC_FRG);
                LogReporter.reportKeyValue(path, "PLAY");
                return;
            }
        }
        // A station other than the current one starts fresh playback by its id and name, with the
        // touchscreen code as the source.
        PlayController.getInstance().playOnlineSongAt(item.getRadioId(), item.getName(), path, from.getCode());
        LogReporter.reportKeyValue(path, "PLAY");
    }

    /**
     * Used as the StateView retry action, so a retry always restarts from page 0.
     */
    private void requestFirstPage() {
        this.presenter.loadRadioList(0);
    }

    private static void onBackClicked(View v) {
        FragmentNavigator.goBack();
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        // A visible fragment gets the deep background and a hidden one the main colour. The
        // adapter, if it still exists, and the skin observer receive the same flag so they stay in
        // step.
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(visible ? R.color.deep_background : R.color.main_background_color), getRootView());
        RadioAdapter radioAdapter = this.adapter;
        if (radioAdapter != null) {
            radioAdapter.updateSkin(visible);
        }
        ServiceLocator.INSTANCE.getSkinObserver().onSkinChanged(this, visible);
    }

    @Override
    public void onLoadStateChanged(int stateCode) {
        StateView stateView = this.stateView;
        if (stateView == null) {
            return;
        }
        stateView.hideState();
        if (stateCode == 3) {
            this.stateView.showNoData();
        } else if (stateCode == 2) {
            this.stateView.showNetworkError();
        } else {
            this.stateView.showServerError();
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            this.stateView = new StateView(rootView, () -> requestFirstPage());
        }
        this.presenter.attachView(this);
        this.presenter.loadRadioList(0);
    }

    @Override
    protected RecyclerView initRecyclerView(View rootView, int viewIdRes) {
        RecyclerView recycler = (RecyclerView) rootView.findViewById(viewIdRes);
        boolean wideLayout = ScreenUtils.resolvePortrait(true, KwApp.getInstance());
        recycler.setLayoutManager(GridLayoutFactory.createLayoutManager(getActivity(), wideLayout));
        recycler.addItemDecoration(DecorationFactory.createDecoration(wideLayout));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change is reported under RADIO_LIST with the raw state value.
                XpmManager.INSTANCE.report(2, "RADIO_LIST", newState);
                // The small play control is only shown while the list is idle
                if (RadioMusicFragment.this.smallPlayControlView != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RadioMusicFragment.this.smallPlayControlView.setVisibility(View.VISIBLE);
                    } else {
                        RadioMusicFragment.this.smallPlayControlView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The subclass hook runs only after the layout manager, decoration and scroll listener are
        // in place.
        onRecyclerViewCreated(recycler);
        return recycler;
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    protected RadioMusicPresenter createPresenter() {
        return new RadioMusicPresenter();
    }

    @Override
    public void hideState() {
        StateView stateView = this.stateView;
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseAdapter baseAdapter = this.adapter;
        if (baseAdapter != null) {
            baseAdapter.setOnItemClickListener(null);
            this.itemClickListener = null;
            this.adapter.release();
            this.adapter = null;
        }
    }

    @Override
    public void onSuccess(List<RadioInfo> radioInfoList) {
        StateView stateView = this.stateView;
        if (stateView != null) {
            stateView.hideState();
        }
        this.adapter.setData(radioInfoList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        ((TextView) view.findViewById(R.id.text_title)).setText(KwApp.getInstance().getString(R.string.music_radio));
        TextView backView = (TextView) view.findViewById(R.id.tv_icon_back);
        ViewUtils2.setClickListener(v -> onBackClicked(v), backView);
        initAdapter();
        this.recyclerView = initRecyclerView(view, R.id.rv_content);
        this.recyclerView.setAdapter(this.adapter);
        if (!ScreenUtils.isPortraitMode()) {
            this.smallPlayControlView = view.findViewById(R.id.layout_small_playcontrol);
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }
}
