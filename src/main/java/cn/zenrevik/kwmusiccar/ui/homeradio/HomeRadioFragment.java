/*
 * Drives the home radio tab: a RecyclerView shows a ConcatAdapter made of a play-control header
 * (landscape only) followed by two tab sections, music radios and audiobook albums. When the page
 * first becomes visible, the presenter loads each section unless a non-empty list restored from
 * saved state is already cached. The presenter's callbacks push items into the tab views and
 * re-cache them as KwList objects so onSaveInstanceState can store them. Clicking a radio either
 * toggles the current one or starts it. A long click on an album loads its chapters, and
 * showChapters then resumes from recent progress or starts at the first chapter. Player-state
 * changes redraw the tabs, and the skin's deep mode is applied through onUserVisibleChanged.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;
import app.manager.ServiceHub;
import app.screen.GridLayoutFactory;
import app.lifecycle.PlayingStateHolder;
import app.log.LogReporter;
import skin.SkinManager;
import navigation.BundleUtils;
import navigation.FragmentNavigator;
import recent.RecentDataManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.DimensionUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.adapter.PlayControlAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.ad.AudioAdUtils;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import cn.zenrevik.tingshu.fragment.TingShuClassifyFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import recycler.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import tab.FragmentPlayerListener;
import tab.TabListAdapter;

import decoration.GridSpacingDecoration;
import decoration.SpacingDecoration;
import decoration.VerticalSpacingDecoration;

/**
 * MVP view for RadioListPresenter; the presenter calls back through the RadioListView methods
 * implemented below.
 */
public class HomeRadioFragment extends BaseMvpFragment<RadioListView, RadioListPresenter> implements RadioListView {

    private static final String TAG = HomeRadioFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ConcatAdapter concatAdapter;
    private TabEntityView<RadioInfo> musicRadioTabAdapter;
    private TabEntityView<RadioInfo> radioTabAdapter;
    private PlayControlAdapter headerAdapter;

    /**
     * Caches of the last lists shown; null until the presenter delivers data or
     * onViewStateRestored fills them, and saved as Serializable under fixed keys.
     */
    private KwList<RadioInfo> musicRadios = null;
    private KwList<RadioInfo> audioRadios = null;
    private KwList<AlbumInfo> tingshuAlbums = null;


    /**
     * Audiobook last picked with a long click in this fragment; playAlbumItem compares its id with
     * the new pick to choose between pausing and reloading chapters.
     */
    private BookBean currentBook;
    private TabEntityView<AlbumInfo> albumTabAdapter;

    /**
     * The orientation is read once, at construction, so the layout chosen here does not follow a
     * later rotation of the same instance.
     */
    public HomeRadioFragment() {
        if(ScreenUtils.isPortraitMode()){
            setRootLayoutRes(R.layout.fragment_home_radio_vertical);
        }else{
            setRootLayoutRes(R.layout.fragment_home_radio);
        }
    }

    @Override
    protected RadioListPresenter createPresenter() {
        return new RadioListPresenter();
    }

    @Override
    protected GridLayoutManager createLayoutManager(boolean isVertical) {
        // Delegates to GridLayoutFactory for a single-row grid, oriented by isVertical.
        return GridLayoutFactory.createSingleRowManager(getActivity(), isVertical);
    }

    /**
     * The section title is captured so the statistics path built in playRadioItem names the
     * section the item came from.
     */
    private BaseAdapter.OnItemClickListener createRadioPlayListener(String sourceTitle) {
        return (view, position) -> playRadioItem(sourceTitle, view, position);
    }


    private BaseAdapter.OnItemClickListener createAlbumClickListener() {
        return (view, position) -> openAlbumDetail(view, position);
    }

    private BaseAdapter.OnItemClickListener createAlbumPlayListener() {
        return (view, position) -> playAlbumItem(view, position);
    }


    /**
     * Builds the music radio section: at most 4 items, in 4 columns in portrait or 2 in landscape.
     * Both click and long click play the radio, the title opens the full radio page, and the state
     * callback reloads the list. Portrait also switches to a vertical tab layout with a "more"
     * text line.
     */
    private TabEntityView<RadioInfo> createRadioTab() {
        TabEntityView.Builder<RadioInfo> builder = new TabEntityView.Builder<RadioInfo>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance().getResources().getString(R.string.music_radio))
                .setItemLayoutRes(ScreenUtils.isPortraitMode()?R.layout.item_tab_entity_radio_vertical:
                        R.layout.item_tab_entity_radio)
                .setItemDecoration(ScreenUtils.isPortraitMode()?new VerticalSpacingDecoration():new SpacingDecoration((int) getResources().getDimension(R.dimen.x13), (int) getResources().getDimension(R.dimen.y2)))
                .setLayoutStyle(2)
                .setOptionsConfigurer(new TabEntityView.DefaultConfigurer())
                .setMaxCount(4);
        int spanSize = ScreenUtils.isPortraitMode()?4:2;
        builder.setSpanCount(spanSize)
                .setTitleClickListener(this::openRadioMusicPage)
                .setOnEntryClick(createRadioPlayListener(getString(R.string.music_radio)))
                .setOnEntryLongClick(createRadioPlayListener(getString(R.string.music_radio)))
                .setStateCallback(this::reloadMusicRadios)
                .setShallowBackground(R.drawable.background_tab)
                .setDeepBackground(R.drawable.home_radio_tab_background_deep);
        if(ScreenUtils.isPortraitMode()){
             builder.setTabLayoutRes(R.layout.layout_tab_radio_vertical);
             builder.setMoreTextMode(true);
            builder.setMoreText("查看更多精选音乐");
        }
        // The builder is handed to the tab binder before build(), so any configuration the binder
        // applies ends up in the built view.
        ServiceLocator.INSTANCE.getTabBinder().bind(this, builder);
        return builder.build();
    }

    private PlayControlAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    /**
     * Width for each tab section: the default width, widened only when the screen leaves more free
     * space than all default-width tabs need. Example with tabCount 2, itemSpacing 18, player 600,
     * start padding 36, padding 15, screen 1920 and default 400: paddingStart = 3*18*2-18 = 90,
     * freeWidth = 1920-(90+600+36+15) = 1179, which is more than 800, so tabWidth = 1179/2 = 589.
     */
    private int calcTabWidth(Context context, int tabCount) {
        int defaultTabWidth = DimensionUtils.getDimensionPixelOffset2(context, R.dimen.home_radio_audio_layout_width);
        // Returning early keeps the later freeWidth / tabCount from dividing by zero.
        if (tabCount == 0) {
            return defaultTabWidth;
        }
        int tabPaddingStart = DimensionUtils.getDimensionPixelOffset2(context, R.dimen.x36);
        int padding = DimensionUtils.getDimensionPixelOffset2(context, R.dimen.x15);
        int playerLayoutWidth = DimensionUtils.getDimensionPixelOffset2(context, R.dimen.big_player_width);
        int itemSpacing = DimensionUtils.getDimensionPixelOffset2(context, R.dimen.x18);
        int allTabWidth = defaultTabWidth * tabCount;

        int screenWidth = ScreenInfos.getScreenWidth();
        int paddingStart = (tabCount + 1) * itemSpacing * 2 - itemSpacing;
        int freeWidth = screenWidth - (paddingStart + playerLayoutWidth + tabPaddingStart + padding);

        KwLog.logDebug(TAG, "screen width=" + screenWidth + ",bigPlayerWidth " + playerLayoutWidth + ",defaultAllTabWidth " + allTabWidth + ",freeWidth " + freeWidth);

        // tabWidth 默认处理
        int tabWidth = defaultTabWidth;
        // Only widens: when freeWidth is not larger than allTabWidth, the default width is kept
        // even if the tabs then exceed the free space.
        if (freeWidth > allTabWidth) {
            tabWidth = freeWidth / tabCount;
        }

        KwLog.logDebug(TAG, "tabWidth " + tabWidth);
        return tabWidth;
    }

    /**
     * Builds the audiobook section with the same column and item limits as the radio tab. A click
     * opens the album detail page, a long click plays the album, and the title opens the classify
     * page. Unlike the radio tab, it sets no options configurer and is not passed to the tab
     * binder.
     */
    private TabEntityView<AlbumInfo> createAlbumTab() {
        TabEntityView.Builder<AlbumInfo> builder = new TabEntityView.Builder<AlbumInfo>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance().getResources().getString(R.string.audio_tingshu))
                .setItemLayoutRes(ScreenUtils.isPortraitMode()?R.layout.item_tab_entity_radio_vertical:
                        R.layout.item_tab_entity_radio)
                .setItemDecoration(ScreenUtils.isPortraitMode()?new VerticalSpacingDecoration():
                        new SpacingDecoration((int) getResources().getDimension(R.dimen.x13), (int) getResources().getDimension(R.dimen.y8)))
                .setLayoutStyle(1)
                .setMaxCount(4);
        boolean portraitMode = ScreenUtils.isPortraitMode();
        int spanSize = !portraitMode ? 2 : 4;
        builder.setSpanCount(spanSize)
                .setTitleClickListener(this::openTingShuClassify)
                .setOnEntryClick(createAlbumClickListener())
                .setOnEntryLongClick(createAlbumPlayListener())
                .setStateCallback(this::reloadAlbums)
                .setShallowBackground(R.drawable.background_tab)
                .setDeepBackground(R.drawable.home_radio_tab_background_deep);
        if(ScreenUtils.isPortraitMode()){
            builder.setTabLayoutRes(R.layout.layout_tab_radio_vertical);
            builder.setMoreTextMode(true);
            builder.setMoreText("查看更多听书推荐");
        }

        return builder.build();
    }

    /**
     * Adapter order is display order: header, then radios, then albums. The header exists only in
     * landscape, so headerAdapter stays null in portrait, and every later use of it null-checks.
     */
    @NonNull
    private ConcatAdapter buildConcatAdapter() {
        List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapters = new ArrayList<>();
        if(!ScreenUtils.isPortraitMode()){
            headerAdapter = new PlayControlAdapter();
            headerAdapter.setSourceType(getSourceType());
            adapters.add(headerAdapter);
        }

        // Width is computed for 2 because exactly two tab sections are added below.
        int tabWidth = calcTabWidth(getContext(), 2);
        // The tab fields are first assigned here, so presenter callbacks that arrive before
        // onViewCreated only update the caches.
        musicRadioTabAdapter = createRadioTab();
        adapters.add(new TabListAdapter(musicRadioTabAdapter, tabWidth));
        albumTabAdapter = createAlbumTab();
        adapters.add(new TabListAdapter(albumTabAdapter, tabWidth));

        return new ConcatAdapter(adapters);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean useGrid) {
        return new GridSpacingDecoration(
                (int) KwApp.getInstance().getResources().getDimension(R.dimen.x18),
                (int) KwApp.getInstance().getResources().getDimension(R.dimen.y16),
                useGrid);
    }

    @Override
    public void onError(int errorCode) {

    }

    /**
     * Adds the items to the tab if it exists, then replaces the audioRadios cache with a fresh
     * KwList over the same list. Every section reports the same "MAIN_RADIO" key, once per
     * delivery.
     */
    @Override
    public void appendRadios(List<RadioInfo> radioInfos) {
        if (radioTabAdapter != null) {
            radioTabAdapter.addItems(radioInfos);
        }
        audioRadios = new KwList<>();
        audioRadios.setList(radioInfos);
        reportPageLoad("MAIN_RADIO");
    }

    @Override
    public void showRadioError(int errorCode) {
        if (radioTabAdapter != null) {
            // The error code goes to the tab view's setState with false as the second argument.
            radioTabAdapter.setState(errorCode, false);
        }
    }


    @Override
    public void showAlbumError(int errorCode) {
        if (albumTabAdapter != null) {
            albumTabAdapter.setState(errorCode, false);
        }

    }

    @Override
    public void showRadioLoading() {
        if (radioTabAdapter != null) {
            radioTabAdapter.showLoading();
        }
    }

    /**
     * Despite its name, this routes list errors to the music radio tab, the counterpart of
     * showListLoading.
     */
    @Override
    public void showListError(int errorCode) {
        if (musicRadioTabAdapter != null) {
            musicRadioTabAdapter.setState(errorCode, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Releases each tab view and the header after the base teardown; the fields keep their objects
     * until buildConcatAdapter replaces them in the next onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (headerAdapter != null) {
            headerAdapter.release();
        }
        if (musicRadioTabAdapter != null) {
            musicRadioTabAdapter.release();
        }
        if (radioTabAdapter != null) {
            radioTabAdapter.release();
        }
        if(albumTabAdapter!=null){
            albumTabAdapter.release();
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The view must be attached before the load calls, because their results come back through
        // this fragment's show* methods.
        presenter.attachView(this);
        // A non-empty cached list is shown directly without a network request; a null or empty one
        // triggers a presenter load.
        if (musicRadios != null && musicRadios.size() > 0) {
            showRadioList(musicRadios.getList());
        } else {
            presenter.loadRadioList();
        }
        if (tingshuAlbums != null && tingshuAlbums.size() > 0) {
            showAlbums(tingshuAlbums.getList());
        } else {
            presenter.loadAlbums();
        }
        // Observing with the view lifecycle owner ends the observation when the view is destroyed
        // and avoids duplicate observers after the view is recreated.
        PlayingStateHolder.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), this::onPlayingChanged);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null caches are stored as null values and come back as null in onViewStateRestored.
        outState.putSerializable("music_radios", musicRadios);
        outState.putSerializable("audio_radios", audioRadios);
        outState.putSerializable("tingshu_album", tingshuAlbums);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = initRecyclerView(view, R.id.recycle_view);
        // Must come before onUserVisibleChanged below, which themes the tab views that are created
        // here.
        concatAdapter = buildConcatAdapter();
        recyclerView.setAdapter(concatAdapter);

        // The skin's deep-mode flag is fed into onUserVisibleChanged, which applies it to the tab
        // themes and to the header's visibility.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());

        addPlayerStateChangeListener(new FragmentPlayerListener(this));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Fills the caches that loadFirstVisible checks before asking the presenter; the raw
        // KwList casts rely on the types written in onSaveInstanceState.
        if (savedInstanceState != null) {
            musicRadios = (KwList) BundleUtils.getSerializableValue(savedInstanceState, "music_radios");
            audioRadios = (KwList) BundleUtils.getSerializableValue(savedInstanceState, "audio_radios");
            tingshuAlbums = (KwList) BundleUtils.getSerializableValue(savedInstanceState, "tingshu_album");
        }
    }

    @Override
    public String getPageCode() {
        return "RadioTab";
    }

    @Override
    public void showListLoading() {
        if (musicRadioTabAdapter != null) {
            musicRadioTabAdapter.showLoading();
        }
    }


    @Override
    public void showRadioList(List<RadioInfo> radioInfos) {
        if (musicRadioTabAdapter != null) {
            musicRadioTabAdapter.addItems(radioInfos);
        }
        musicRadios = new KwList<>();
        musicRadios.setList(radioInfos);
        reportPageLoad("MAIN_RADIO");
    }

    @Override
    public void showAlbums(List<AlbumInfo> albumInfos) {
        if (albumTabAdapter != null) {
            albumTabAdapter.addItems(albumInfos);
        }
        tingshuAlbums = new KwList<>();
        tingshuAlbums.setList(albumInfos);
        reportPageLoad("MAIN_RADIO");
    }

    @Override
    public void showAlbumLoading() {
        if (albumTabAdapter != null) {
            albumTabAdapter.showLoading();
        }
    }


    /**
     * Items that are not RadioInfo are ignored. The statistics path is root, then section title,
     * then radio name (made non-empty). If this rid is already the current radio, PLAYING or
     * BUFFERING pauses it and reports PAUSE, and any other status continues it and reports PLAY. A
     * different rid starts that radio with the path and the touchscreen code and reports PLAY.
     */
    private void playRadioItem(String sourceTitle, BaseAdapter mAdapter, int position) {
        if (mAdapter.getItem(position) instanceof RadioInfo) {
            RadioInfo radioInfo = (RadioInfo) mAdapter.getItem(position);
            int rid = radioInfo.getRid();
            SourceType radioSource = SourceType.makeSourceTypeWithRoot(getSourceType());
            radioSource.appendChild(sourceTitle);
            radioSource.appendChild(SourceType.makeNoEmptyStr(radioInfo.getName()));
            String psrc = radioSource.generatePath(true);

            PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
            // The play source is set before branching, so pause, continue and new play are all
            // attributed to the touchscreen.
            KwCarPlay.setPlayFrom(playFrom);

            if (PlayerStateManager.getInstance().isNowPlayingRadio(rid)) {
                if (ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING ||
                        ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING) {
                    PlayController.getInstance().pause(1);
                    LogReporter.reportKeyValue(psrc, "PAUSE");
                } else {
//                pause 继续播放音乐
                    PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HOME_RADIO_FRG);
                    LogReporter.reportKeyValue(psrc, "PLAY");
                }

            } else {
                PlayController.getInstance().playOnlineSongAt(radioInfo.getRid(), radioInfo.getName(), psrc, playFrom.getCode());
                LogReporter.reportKeyValue(psrc, "PLAY");
            }

        }
    }

    /**
     * Opens the album detail page with a BookBean copied from the AlbumInfo under the "bookBean"
     * key; the artist id is converted to a String. The source path stops at the section title and
     * does not include the album name.
     */
    private void openAlbumDetail(BaseAdapter mAdapter, int position) {
        if (mAdapter.getItem(position) instanceof AlbumInfo) {
            AlbumInfo albumInfo = (AlbumInfo) mAdapter.getItem(position);
            String title = getResources().getString(R.string.audio_tingshu);
            SourceType mSource = SourceType.makeSourceTypeWithRoot(getSourceType());
            mSource.appendChild(title);

            Bundle bundle = BaseKuwoFragment.buildArguments(title, mSource);
            BookBean book = new BookBean();
            book.mBookId = albumInfo.getId();
            book.mImgUrl = albumInfo.getImgUrl();
            book.mName = albumInfo.getName();
            book.mArtist = albumInfo.getArtist();
            book.mArtistId = String.valueOf(albumInfo.getArtistId());
            bundle.putParcelable("bookBean", book);
            FragmentNavigator.navigate(TingShuAlbumDetailFragment.class, bundle);
        }
    }

    private void playAlbumItem(BaseAdapter mAdapter, int position) {
        // Both guards run before the item is read: no network shows a forced toast, and an
        // unskippable audio ad only logs. Either way nothing plays and currentBook is left
        // unchanged.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.postToastForced(getString(R.string.network_error));
            return;
        }
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "playPre tme audio Ad");
            return;
        }

        if (mAdapter.getItem(position) instanceof AlbumInfo) {
            AlbumInfo albumInfo = (AlbumInfo) mAdapter.getItem(position);
            String title = getResources().getString(R.string.audio_tingshu);
            SourceType mSource = SourceType.makeSourceTypeWithRoot(getSourceType());
            mSource.appendChild(title);
            mSource.appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));
            BookBean book = new BookBean();
            book.mBookId = albumInfo.getId();
            book.mImgUrl = albumInfo.getImgUrl();
            book.mName = albumInfo.getName();
            book.mArtist = albumInfo.getArtist();
            book.mArtistId = String.valueOf(albumInfo.getArtistId());
            book.mTitle = String.valueOf(albumInfo.getTitle());

            String psrc = mSource.generatePath();
            book.lsrc = psrc;
            book.psrc = psrc;
            // Content type 4 is set before chapters load because showChapters acts only while it
            // is still 4; if another content type is set before the chapters arrive, they are
            // ignored.
            PlayerStateManager.getInstance().getPlayerState().setContentType(4);
            // First pick: remember the book and load chapters with arguments 0 and 20. Same id
            // while the helper is PLAYING: pause. Same id otherwise: reload chapters. Different
            // id: reload chapters and remember the new book.
            if (currentBook == null) {
                currentBook = book;
                presenter.loadChapters(book,0,20);
            } else {
                if (currentBook.mBookId == book.mBookId) {
                    if (TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING) {
                        KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                        TingShuPlayHelper.getInstance().pause3();
                    } else {
                        presenter.loadChapters(book,0,20);
                    }
                } else {
                    presenter.loadChapters(book,0,20);
                    currentBook = book;
                }
            }
        }

    }

    private void openRadioMusicPage(View view) {
        String title = getResources().getString(R.string.music_radio);
        SourceType mSource = SourceType.makeSourceTypeWithRoot(getSourceType());
        mSource.appendChild(title);
        Bundle bundle = BaseKuwoFragment.buildArguments(title, mSource);
        FragmentNavigator.navigate(RadioMusicFragment.class, bundle);
    }

    /**
     * Used as the tab's state callback to retry a failed load: shows loading first, then asks the
     * presenter again.
     */
    private void reloadMusicRadios() {
        showListLoading();
        presenter.loadRadioList();
    }

    private void openTingShuClassify(View view) {
        String title = getResources().getString(R.string.audio_tingshu);
        SourceType mSource = SourceType.makeSourceTypeWithRoot(getSourceType());
        mSource.appendChild(title);
        Bundle bundle = BaseKuwoFragment.buildArguments(title, mSource);
        FragmentNavigator.navigate(TingShuClassifyFragment.class, bundle);
    }

    private void reloadAlbums() {
        // Unlike the other album calls, this one does not null-check albumTabAdapter; it is
        // registered as a callback only on the album tab view that is stored in that field.
        albumTabAdapter.showLoading();
        presenter.loadAlbums();
    }

    private void onPlayingChanged(Boolean playing) {
        // When playback turns on, the presenter is asked to retry failed loads.
        if (playing) {
            presenter.retryFailed();
        }
    }

    /**
     * Applies the flag to every tab theme and to the header's visibility; each target may be null
     * before the view is built or in portrait.
     */
    @Override
    public void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (musicRadioTabAdapter != null) {
            musicRadioTabAdapter.applyTheme(isVisible);
        }

        if (radioTabAdapter != null) {
            radioTabAdapter.applyTheme(isVisible);
        }
        PlayControlAdapter headerAdapter = getHeaderAdapter();
        if (headerAdapter != null) {
            headerAdapter.setVisible(isVisible);
        }
        if (albumTabAdapter != null) {
            albumTabAdapter.applyTheme(isVisible);
        }
    }


    /**
     * Static entry point that takes the fragment explicitly, so a player-state listener can
     * refresh it without holding an instance method.
     */
    public static void handlePlayerState(HomeRadioFragment fragment, PlayerState playerState) {
        // 根据播放状态 更新列表
        fragment.refreshTabsOnPlayerState(playerState);
    }

    /**
     * Redraws each existing tab so that per-item play indicators follow the new player state.
     */
    private void refreshTabsOnPlayerState(PlayerState playerState) {
        if (musicRadioTabAdapter != null) {
            musicRadioTabAdapter.refreshAdapter();
        }

        if (radioTabAdapter != null) {
            radioTabAdapter.refreshAdapter();
        }

        if (albumTabAdapter != null) {
            albumTabAdapter.refreshAdapter();
        }
    }

    @Override
    public void onFragmentPause() {
        KwLog.logInfo(TAG, getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        // The root view takes focus before the base pause runs, and the header is paused after it.
        if (getView() != null) {
            getView().requestFocus();
        }
        super.onFragmentPause();

        PlayControlAdapter headerAdapter = getHeaderAdapter();
        if (headerAdapter != null) {
            headerAdapter.pause();
        }
    }

    @Override
    public void onFragmentResume() {
        // The mirror of onFragmentPause: the header resumes before the base resume and the log.
        PlayControlAdapter headerAdapter = getHeaderAdapter();
        if (headerAdapter != null) {
            headerAdapter.resume();
        }

        KwLog.logInfo(TAG, getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
        super.onFragmentResume();
    }

    /**
     * Returns true when it handled playback itself. Same book as the helper's current one: pause
     * if PLAYING, else continue, then true. Different book with recent chapters stored: play them
     * from the first recent chapter's mIndex - 1 at its saved progress, so mIndex 5 starts at
     * position 4, then true. No recent chapters, or either book null: false.
     */
    private boolean playTingShuWithDbIndex(BookBean curBook) {
        boolean ret = true;
        BookBean book = TingShuPlayHelper.getInstance().getCurrentBook();
        if (curBook != null && book != null && curBook.mBookId == book.mBookId) {
            if (TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                TingShuPlayHelper.getInstance().pause3();
            } else {
                TingShuPlayHelper.getInstance().continuePlayFrom("HomeRadioFragment-playTSWithDBIndex");
            }
        } else {
            if (curBook != null && book != null && curBook.mBookId != book.mBookId) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                List<ChapterBean> chapterBeans = RecentDataManager.getInstance().getChapters(curBook.mBookId);
                if (chapterBeans != null && chapterBeans.size() > 0) {
                    List<ChapterBean> fristPlayBeans = RecentDataManager.getInstance().queryChaptersOfBook(chapterBeans.get(0));
                    PlayController.getInstance().playBookWithProgress(curBook, chapterBeans, fristPlayBeans.get(0).mIndex - 1, fristPlayBeans.get(0).mProgress);
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }


    @Override
    public void onFinish() {

    }


    /**
     * Acts only while content type is 4, which playAlbumItem sets. With a chapter list, a
     * recent-progress resume is tried first, falling back to the fetched chapters at position 0,
     * progress 0. With a null list, only the resume is tried and its result is ignored.
     */
    @Override
    public void showChapters(BookBean book, ChapterListInfo chapterListInfo) {
        if (PlayerStateManager.getInstance().getPlayerState().getContentType() == 4) {
            if (chapterListInfo != null) {
                boolean isPlayFrist = playTingShuWithDbIndex(book);
                if (!isPlayFrist) {
                    PlayController.getInstance().playBookWithProgress(book, chapterListInfo.getChapterBeans(), 0, 0);
                }
            } else {
                playTingShuWithDbIndex(book);
            }
        } else {
            KwLog.logInfo(TAG, " onLoadChapterSuccess PlayType is not TYPE_CHANGTING");
        }
    }

    @Override
    public void showChapterError(int errorCode) {
        // Shows the same forced toast for every error code.
        ToastUtils.postToastForced("获取听书列表失败");
    }
}
