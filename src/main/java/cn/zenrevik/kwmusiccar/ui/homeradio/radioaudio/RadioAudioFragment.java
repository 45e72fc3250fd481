/*
 * Shows a grid of audio radio albums and lets the user open an album or play it straight from its
 * play button. On first visibility it attaches the presenter and loads the albums. Results come
 * back through the RadioAudioView callbacks, which fill the adapter or switch the StateView to its
 * loading, empty, network-error or server-error display. A play tap toggles pause and resume when
 * the album is already the preplay source; otherwise it asks the presenter for the album's first
 * tracks and replaces the play queue with them. The adapter is built in onViewCreated and released
 * in onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.manager.ServiceHub;
import app.screen.DecorationFactory;
import app.screen.GridLayoutFactory;
import app.log.LogReporter;
import app.xpm.XpmManager;
import skin.SkinManager;
import prefs.PreferenceHelper;
import recycler.BaseAdapter;
import navigation.FragmentNavigator;

import java.util.List;

public class RadioAudioFragment extends BaseMvpFragment<RadioAudioView, RadioAudioPresenter> implements RadioAudioView {
    private RecyclerView recyclerView;
    private RadioAudioAdapter adapter;
    private StateView stateView;
    private RadioAudioAdapter.OnPlayClickListener playButtonClickListener;
    private BaseAdapter.OnItemClickListener albumClickListener;

    public RadioAudioFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_radio_audio);
    }

    /**
     * Whole-item taps go to openAlbum and play-button taps go to onPlayButtonClicked; this must
     * run before the adapter is set on the RecyclerView.
     */
    private void initAdapters() {
        adapter = new RadioAudioAdapter(this);
        // The lambda's adapter parameter shadows the field, so openAlbum uses whichever adapter
        // the base click dispatch passes in.
        albumClickListener = (adapter, position) -> openAlbum(adapter, position);
        adapter.setOnItemClickListener(albumClickListener);
        playButtonClickListener = (position) -> onPlayButtonClicked(position);
        adapter.setItemClickListener(playButtonClickListener);
    }

    private void openAlbum(BaseAdapter adapter, int position) {
        // Only AlbumInfo items open a page; taps on any other item type do nothing.
        if (adapter.getItem(position) instanceof AlbumInfo) {
            AlbumInfo baseQukuItem = (AlbumInfo) adapter.getItem(position);
            SourceType sourceType_payer = SourceType.makeSourceTypeWithRoot(getSourceType());
            // With an empty name the page title stays "unknown" and the source path gets no album
            // segment.
            String name = "unknown";
            if (baseQukuItem != null && !TextUtils.isEmpty(baseQukuItem.getName())) {
                name = baseQukuItem.getName();
                sourceType_payer.appendChild(name);
            }
            Bundle bundle = BaseKuwoFragment.buildArguments(name, sourceType_payer);
            // The album is passed to AlbumMusicFragment in the arguments under the "album" key.
            bundle.putSerializable("album", baseQukuItem);
            FragmentNavigator.navigateTo(AlbumMusicFragment.class, bundle);
            LogReporter.reportKeyValue(sourceType_payer.generatePath(), "OPEN_PAGE");
        }
    }

    private void onPlayButtonClicked(int position) {
        if (adapter.getItem(position) instanceof AlbumInfo) {
            AlbumInfo baseQukuItem = (AlbumInfo) adapter.getItem(position);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(SourceType.makeNoEmptyStr(baseQukuItem.getName()));
            // If this album is already the preplay source, the button acts as a pause/resume
            // toggle. Otherwise it requests page 0 with 30 tracks, and onAlbumMusicLoaded then
            // starts playback.
            if (PlayerStateManager.getInstance().isPreplayFrom(baseQukuItem.getItemId())) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                // Buffering counts as playing, so a tap while a track is loading pauses it instead
                // of resuming.
                if (ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING) {
                    ServiceHub.getPlayerEvents().pause();
                    LogReporter.reportKeyValue(sourceType.generatePath(true), "PAUSE");
                } else {
                    PlayController.getInstance().continuePlay(1, ContinuePlayFrom.RADIO_AUDIO_FRG);
                    LogReporter.reportKeyValue(sourceType.generatePath(true), "PLAY");
                }
            } else {
                presenter.loadAlbumMusic(baseQukuItem, 0, 30, sourceType.generatePath());
            }
        }
    }

    private void reloadAlbums() {
        presenter.loadAlbums(0);
    }

    private static void onBackClicked(View view) {
        FragmentNavigator.navigateBack();
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        // The flag here selects the theme: onViewCreated passes the skin's deep-mode flag, so true
        // picks the deep background and, through setDeepTheme, the deep text colour.
        int bgColorId = isVisible ? R.color.deep_background : R.color.main_background_color;
        int bgColor = SkinManager.getInstance().getSkinColor(bgColorId);
        ViewUtils2.setBackgroundColor(bgColor, getRootView());
        // Null before initAdapters runs and after onDestroyView.
        if (adapter != null) {
            adapter.setDeepTheme(isVisible);
        }
    }

    @Override
    public void onError(int code) {
        if (stateView == null) {
            return;
        }
        stateView.hideState();
        // Code 3 is the empty-data case, which the presenter sends for an empty album list. Code 2
        // shows the network error, and any other code shows the server error.
        if (code == 3)
            stateView.showNoData();
        else if (code == 2)
            stateView.showNetworkError();
        else
            stateView.showServerError();
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);

        View root = getRootView();
        if (root != null) {
            // The StateView's retry action reloads the first page of albums.
            stateView = new StateView(root, () -> reloadAlbums());
        }

        // The view is attached before loading so the presenter's getView() is non-null when
        // results arrive.
        presenter.attachView(this);
        presenter.loadAlbums(0);
    }

    @Override
    public void onAlbumMusicLoaded(KwList<Music> result, AlbumInfo album) {
        List<Music> musicList = result.getList();
        MusicListUtils.fillSourceType(musicList, getSourceType(), true);
        // Replaces the play queue with the loaded page and starts at its first track.
        PlayController.getInstance().replaceAndPlay(musicList, 0);
        // After playback starts, stores the album id as a string under key_pre_play_list_from in
        // the appconfig preferences.
        PreferenceHelper.setString("appconfig", "key_pre_play_list_from", album.getItemId() + "", true);
    }

    @Override
    protected RecyclerView initRecyclerView(View root, int recyclerViewId) {
        RecyclerView rv_content = root.findViewById(recyclerViewId);

        boolean isPortrait = ScreenUtils.resolvePortrait(true,
                KwApp.getInstance());
        rv_content.setLayoutManager(GridLayoutFactory.createAdaptiveGridManager(getActivity(), isPortrait));
        rv_content.addItemDecoration(DecorationFactory.createWideDecoration(isPortrait));
        rv_content.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is reported under RADIO_LIST.
                XpmManager.INSTANCE.report(2, "RADIO_LIST",newState);
            }
        });
        onRecyclerViewCreated(rv_content);

        return rv_content;
    }

    @Override
    protected RadioAudioPresenter createPresenter() {
        return new RadioAudioPresenter();
    }

    @Override
    public void onFinish() {
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    public void onLoadError(int errorCode) {
        // Track-load failures are shown as toasts, not in the state view, so the album grid stays
        // on screen; codes 3 and 2 map as in onError.
        if (errorCode == 3) {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.data_empty));
        } else if (errorCode == 2) {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.network_no_available));
        } else {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.server_error));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are cleared, and release unregisters the player state listener so the manager
        // no longer holds the adapter once the view is gone.
        if(adapter!=null){
            adapter.setOnItemClickListener(null);
            albumClickListener = null;

            adapter.setItemClickListener(null);
            playButtonClickListener = null;

            adapter.release();
            adapter=null;
        }

    }

    @Override
    public void onSuccess(List<AlbumInfo> albumList) {
        if (stateView != null) {
            stateView.hideState();
        }
        // addItems appends to the adapter's existing items and rebinds all rows.
        adapter.addItems(albumList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.text_title);
        title.setText(KwApp.getInstance().getString(R.string.audio_radio));
        TextView tv_icon_back = view.findViewById(R.id.tv_icon_back);
        view.findViewById(R.id.radio_audio_layout);
        tv_icon_back.setOnClickListener((view2) -> onBackClicked(view2));

        // The adapter has to exist before setAdapter runs below.
        initAdapters();
        recyclerView = initRecyclerView(view, R.id.rv_content);
        recyclerView.setAdapter(adapter);
        // The view helper and its source type are set up only when the screen is not in portrait
        // mode.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }

        // init theme
        boolean isDeep = SkinManager.getInstance().isDeepMode();
        onUserVisibleChanged(isDeep);
    }

}
