/*
 * Drives a music library tab with four sections (billboards, song sheets, artist categories and
 * digital albums) plus an optional ad banner. The constructor picks the layout and column counts,
 * and onCreate requests the pay switch. onViewCreated then builds the views, attaches the
 * presenter, creates and binds the adapters, and registers the play and pay-switch listeners,
 * which onDestroy unregisters. loadFirstVisible starts the billboard and album loads and observes
 * login state. The presenter answers through the view callbacks, which fill the adapters or hand
 * track lists to PlayController. Three play indices hold which section item started playback, and
 * the play listener clears one when the queued track is not in that section's loaded list.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.AdUrlManager;
import app.auto.ServiceLocator;
import app.lifecycle.PlayingStateHolder;
import app.log.LogReporter;
import app.manager.ServiceHub;
import app.manager.ToastUtil;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.DimensionUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.ArtistTypeAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.BillboardAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.LoadStateRecycleView;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import navigation.FragmentNavigator;

import recycler.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import decoration.GridSpacingDecoration;

import player.listener.EmptyPlayDelegateListener;

import banner.BannerAdapter;
import banner.BannerClickListener;

import ad.AdInfo;

import skin.SkinManager;

import statistics.AdStatistics;

import event.EventBus;
import event.EventType;

import events.EventKeys;

import listener.ResetListener;

public class MusicLibFragment extends BaseMvpFragment<MusicLibView, MusicLibPresenter> implements MusicLibView, View.OnClickListener, StateView.RetryListener {

    /**
     * Flat list of every CategoryListInfo across all category lists, rebuilt in place by
     * onCategoriesLoaded; the song sheet adapter is handed this same list object.
     */
    private List<CategoryListInfo> songSheets = new ArrayList<>();
    /**
     * Assigned only in onCategoriesLoaded; updateAdapters reads its inner list for the artist
     * grid.
     */
    private KwList<ArtistCategoryInfo> artistCategoryList;

    private RecyclerView billBoardRecyclerView;
    private RecyclerView songSheetRecyclerView;
    private RecyclerView artistRecyclerView;

    private ArtistTypeAdapter artistAdapter;
    private BillboardAdapter billBoardAdapter;
    private SongSheetAdapter songSheetAdapter;

    /**
     * Replaced by onCategoriesLoaded; only the billboards of the first entry are ever shown.
     */
    private List<BillboardInfoV2> billBoardInfos = new ArrayList<>();
    /**
     * Kept unflattened so the "more" click can pass the grouped lists to
     * ClassifiedSongListFragment; null until categories load, which disables that navigation.
     */
    private List<KwList<CategoryListInfo>> categoryLists;

    /**
     * The items last passed to the presenter for playback, set only in the play-click branches
     * that start playback.
     */
    private CategoryListInfo selectedSongSheet;
    private BillboardInfo selectedBillBoard;

    /**
     * Track lists from the last play request per section; onMusicQueued tests membership in them
     * to decide whether a section still counts as playing.
     */
    private List<Music> songSheetMusics;
    private List<Music> billBoardMusics;

    /**
     * Shown only while PaySwitchUtil reports SVip support; updateAlbumButton toggles it.
     */
    private ImageView albumButton;

    /**
     * 数字专辑
     */
    private List<Music> albumMusics;
    private RelativeLayout albumLayout;
    private TextView albumTitle;
    private LoadStateRecycleView albumRecyclerView;
    private AlbumAdapter albumAdapter;
    private AlbumInfo selectedAlbum;
    private IconFontTextView albumMoreIcon;
    private AutoSplitTextView albumMoreText;

    private BannerRecyclerView adBanner;

    private RelativeLayout billBoardLayout;
    private RelativeLayout songSheetLayout;
    private View artistLayout;
    private TextView billBoardTitle;
    private TextView songSheetTitle;
    private TextView artistTitle;
    private StateView loadingHelper;
    private IconFontTextView billBoardMoreIcon;
    private IconFontTextView songSheetMoreIcon;
    private AutoSplitTextView billBoardMoreText;
    private AutoSplitTextView songSheetMoreText;


    /**
     * Static, so every construction of this fragment overwrites the value seen by all instances;
     * it sets the song sheet and billboard adapter span and the portrait grid column count.
     */
    private static int spanCount = 2;
    private static int artistSpanCount = 4;

    /**
     * Adapter position of the item whose play button started the current queue, or -1 for none. A
     * play click in one section resets the other two, so at most one of the three is not -1.
     */
    private int billBoardIndex = -1;
    private int songSheetIndex = -1;
    private int albumIndex = -1;

    /**
     * Chooses the portrait or landscape layout, then takes both span counts from the account
     * provider, so the provider's spanCount replaces the orientation-based value set just before.
     */
    public MusicLibFragment() {
        if (ScreenUtils.isPortraitMode()) {
            spanCount = 4;
            setRootLayoutRes(R.layout.fragment_musiclib_vertical);
        } else {
            spanCount = 2;
            setRootLayoutRes(R.layout.fragment_musiclib);
        }

        artistSpanCount = ServiceLocator.appShell.getAccountProvider().getArtistSpanCount();
        spanCount = ServiceLocator.appShell.getAccountProvider().getSpanCount();

    }

    /**
     * 支付开关
     */
    private ResetListener paySwitchListener = new ResetListener() {

        // Runs on PAY_SWITCH events (registered in onViewCreated) so the album button and album
        // item rendering follow the pay switch result requested in onCreate.
        @Override
        public void onReset() {
            KwLog.logInfo("Tag", "PaySwitchUtil IPaySwitchInfoOb_Success");
            MusicLibFragment.this.updateAlbumButton();
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onResetIndex(int resetIndex) {

        }
    };

    /**
     * Keeps the playing highlight of each section adapter in step with player events on
     * PLAY_CONTROL.
     */
    private EmptyPlayDelegateListener playStateListener = new EmptyPlayDelegateListener() {

        // Clears the highlight in all three adapters but keeps the indices, so a later
        // onMusicQueued for a track in the same list restores it.
        @Override
        public void onPlayPaused() {
            billBoardAdapter.setPlayingPosition(-1);
            songSheetAdapter.setPlayingPosition(-1);
            albumAdapter.setPlayingPosition(-1);
        }

        // Recomputes highlights against the player's current track; when there is none the
        // highlights are left as they were.
        @Override
        public void onPlayStopped() {
            Music currentMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
            if (currentMusic != null)
                onMusicQueued(currentMusic);
        }

        // For each section the index is cleared only when a track list exists, is non-empty and
        // lacks the queued track; with a null or empty list the index is kept. Example:
        // billBoardIndex 2 with billBoardMusics [A, B] and queued C gives -1 and no billboard
        // highlight, while queued B keeps position 2 highlighted.
        @Override
        public void onMusicQueued(Music music) {

            if (billBoardIndex != -1 && billBoardMusics != null && !billBoardMusics.isEmpty()) {
                if (!billBoardMusics.contains(music)) {
                    billBoardIndex = -1;
                }
            }
            billBoardAdapter.setPlayingPosition(billBoardIndex);

            if (songSheetIndex != -1 && songSheetMusics != null && !songSheetMusics.isEmpty()) {
                if (!songSheetMusics.contains(music)) {
                    songSheetIndex = -1;
                }
            }
            songSheetAdapter.setPlayingPosition(songSheetIndex);

            if (albumIndex != -1 && albumMusics != null && !albumMusics.isEmpty()) {
                if (!albumMusics.contains(music)) {
                    albumIndex = -1;
                }
            }
            // albumAdapter exists only when the album list view was found, so it alone needs a
            // null check here.
            if (albumAdapter != null)
                albumAdapter.setPlayingPosition(albumIndex);
        }

    };

    @Override
    public String getPageCode() {
        return "MusicLibraryTab";
    }

    @Override
    protected MusicLibPresenter createPresenter() {
        return new MusicLibPresenter();
    }

    /**
     * Creates the adapters and wires their clicks. It must run after initViews because the album
     * adapter is created only when albumRecyclerView was found; onViewCreated binds the adapters
     * afterwards.
     */
    private void initAdapters() {
        songSheetAdapter = new SongSheetAdapter(this);
        songSheetAdapter.setSpanCount(spanCount);
        // Row clicks open the song sheet page; the play button is handled by the separate item
        // click listener below.
        songSheetAdapter.setOnItemClickListener((adapter, position) -> openSongSheet(adapter, position));

        billBoardAdapter = new BillboardAdapter(this,1);
        billBoardAdapter.setSpanCount(spanCount);


        artistAdapter = new ArtistTypeAdapter(this);
        // Caps the artist items at the same count used as the artist grid's column count.
        artistAdapter.setMaxCount(artistSpanCount);
        artistAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // instanceof is false for null too, so a missing item at the position returns here
                // without navigating.
                if (!(adapter.getItem(position) instanceof ArtistCategoryInfo)) {
                    return;
                }
                ArtistCategoryInfo artistCategoryInfo = (ArtistCategoryInfo) adapter.getItem(position);
                String openStr = "unknown";
                if (artistCategoryInfo != null) {
                    openStr = SourceType.makeNoEmptyStr(artistCategoryInfo.getName());
                }
                // Source path is root plus the artist label; the page gets the category name as
                // its title, and the logged path appends that name once more.
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                String bang = getString(R.string.text_artist);
                sourceType.appendChild(bang);
                Bundle arguments = BaseKuwoFragment.buildArguments(openStr, sourceType);
                arguments.putSerializable("artistcategory", artistCategoryInfo);
                FragmentNavigator.navigate(ArtistFragment.class, arguments);

                LogReporter.reportKeyValue(SourceType.makeSourceTypeWithRoot(sourceType)
                        .appendChild(openStr).generatePath(), "OPEN_PAGE");
            }
        });

        // Play button on a billboard acts as a toggle: tapping the item that is playing or
        // buffering pauses it, any other tap switches this section to that item and asks the
        // presenter for its tracks, which come back in onBillboardMusicsLoaded.
        billBoardAdapter.setItemClickListener(new BillboardAdapter.ItemClickListener() {
            @Override
            public void onPlayClick(BillboardAdapter adapter, View v, int position) {
                BillboardInfo info = (BillboardInfo) adapter.getItem(position);
                String bang = getString(R.string.text_bill_board);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                sourceType.appendChild(bang);
                if (info != null) {
                    sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
                } else {
                    sourceType.appendChild("unknown");
                }
                // Clearing the other sections' indices keeps only this section eligible for a
                // highlight.
                songSheetIndex = -1;
                albumIndex = -1;
                // Pauses only when the same position started playback and the player is still
                // playing or buffering; after a pause the same tap replays it through the
                // presenter.
                if (billBoardIndex == position && PlayController.getInstance().isPlayingOrBuffering()) {
                    ServiceHub.getPlayerEvents().pause();
                    LogReporter.reportKeyValue(sourceType.generatePath(), "PAUSE");
                } else {
                    billBoardIndex = position;
                    selectedBillBoard = (BillboardInfo) adapter.getItem(position);
                    String playSourcePath = sourceType.generatePath();
                    presenter.playBillboard(selectedBillBoard, playSourcePath);
                    LogReporter.reportKeyValue(playSourcePath, "PLAY");
                }
            }
        });

        songSheetAdapter.setItemClickListener(new SongSheetAdapter.ItemClickListener() {
            @Override
            public void onPlayClick(SongSheetAdapter adapter, View v, int position) {
                // Same toggle as the billboard play button, for a song sheet; tracks come back in
                // onSongSheetMusicsLoaded.
                CategoryListInfo info =  adapter.getItem(position);
                String name = SourceType.makeNoEmptyStr(info.getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                String bang = getString(R.string.song_sheet);
                sourceType.appendChild(bang).appendChild(name);
                billBoardIndex = -1;
                albumIndex = -1;
                if (songSheetIndex == position && PlayController.getInstance().isPlayingOrBuffering()) {
                    ServiceHub.getPlayerEvents().pause();
                    LogReporter.reportKeyValue(sourceType.generatePath(), "PAUSE");
                } else {
                    songSheetIndex = position;
                    selectedSongSheet = adapter.getItem(position);
                    String playSourcePath = sourceType.generatePath();
                    presenter.playSongSheet(selectedSongSheet, playSourcePath);
                    LogReporter.reportKeyValue(playSourcePath, "PLAY");
                }
            }
        });

        // Row click on a billboard opens its detail page with the billboard passed as a
        // serializable argument.
        billBoardAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                if (!(adapter.getItem(position) instanceof BillboardInfo)) {
                    return;
                }

                BillboardInfo billboardInfo = (BillboardInfo) adapter.getItem(position);
                String bang = getString(R.string.text_bill_board);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                sourceType.appendChild(bang);
                if (billboardInfo != null) {
                    sourceType.appendChild(SourceType.makeNoEmptyStr(billboardInfo.getName()));
                } else {
                    sourceType.appendChild("unknown");
                }
                Bundle bundle = BaseKuwoFragment.buildArguments(bang, sourceType);
                bundle.putSerializable("billboardInfo", billboardInfo);
                FragmentNavigator.navigate(BillBoardDetailFragment.class, bundle);

                LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
            }
        });

        // Without the album list view no album adapter is created, and every album callback below
        // checks for that null.
        if (albumRecyclerView != null) {
            albumAdapter = new AlbumAdapter(this);
            albumAdapter.setListener(new AlbumAdapter.AlbumPlayListener() {
                @Override
                public void onPlayClick(AlbumAdapter adapter, View v, int position) {
                    // Same toggle as the other play buttons; tracks come back in
                    // onSongSheetMusicsLoadedAlbum.
                    String name = SourceType.makeNoEmptyStr(albumAdapter.getItem(position).getName());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    String bang = getString(R.string.num_album);
                    sourceType.appendChild(bang).appendChild(name);
                    billBoardIndex = -1;
                    songSheetIndex = -1;
                    if (albumIndex == position && PlayController.getInstance().isPlayingOrBuffering()) {
                        ServiceHub.getPlayerEvents().pause();
                        LogReporter.reportKeyValue(sourceType.generatePath(), "PAUSE");
                    } else {
                        albumIndex = position;
                        selectedAlbum = adapter.getItem(position);
                        String playSourcePath = sourceType.generatePath();
                        // Unlike the other sections this passes the SourceType object itself
                        // rather than its generated path.
                        presenter.playAlbum(selectedAlbum, 0, 10, sourceType);
                        LogReporter.reportKeyValue(playSourcePath, "PLAY");
                    }
                }
            });

            // Row click on an album opens its track page with the album and a type argument.
            albumAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseAdapter adapter, int position) {
                    if (!(adapter.getItem(position) instanceof AlbumInfo)) {
                        return;
                    }

                    AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
                    String openStr = SourceType.makeNoEmptyStr(albumInfo.getName());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    sourceType
                            .appendChild(getString(R.string.num_album))
                            .appendChild(openStr);
                    Bundle arguments = BaseKuwoFragment.buildArguments(openStr, sourceType);
                    arguments.putSerializable("album", albumInfo);
                    arguments.putInt("type", 1);
                    FragmentNavigator.navigate(AlbumMusicFragment.class, arguments);
                }
            });
        }
    }

    /**
     * Finds and configures the section views, applies the current skin and the album button state,
     * widens the artist block, and requests the banner when the layout has one.
     */
    private void initViews(View rootView) {
        loadingHelper = new StateView(rootView, this);
        if (ScreenUtils.isPortraitMode()) {
            // Portrait grids use spanCount columns through this class's override; landscape calls
            // the base class version with a single column.
            songSheetRecyclerView = initGridRecyclerView(rootView, R.id.rv_song_list, spanCount, -1);
            billBoardRecyclerView = initGridRecyclerView(rootView, R.id.rv_bill_board, spanCount, -1);
        } else {
            //设置首页歌单列表数量
            songSheetRecyclerView = super.initGridRecyclerView(rootView,R.id.rv_song_list,1, -1);
            billBoardRecyclerView = super.initGridRecyclerView(rootView,R.id.rv_bill_board,1, -1);
        }

        albumRecyclerView = (LoadStateRecycleView) rootView.findViewById(R.id.rv_num_album);
        // Scrolling to the end of the album list requests the next album page from the presenter
        // when one is attached.
        albumRecyclerView.setLoadMoreListener(new LoadStateRecycleView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    presenter.loadAlbums();
                }
            }
        });
        artistRecyclerView = initGridRecyclerView(rootView, R.id.rv_artist, artistSpanCount, -1);
        adBanner = rootView.findViewById(R.id.music_lib_ad);

        albumMoreIcon = rootView.findViewById(R.id.itv_more_num_album);
        albumMoreText = rootView.findViewById(R.id.text_more_num_album);

        albumLayout = rootView.findViewById(R.id.rl_num_album);
        // Hidden when albums are disabled; onCategoriesLoaded re-shows it only under the same
        // check, so it stays hidden.
        if (!ServiceLocator.appShell.getAccountProvider().isAlbumEnabled()) {
            //隐藏数字专辑模块
            ViewUtils2.setVisibility(View.GONE, albumLayout);
        }
        albumTitle = rootView.findViewById(R.id.text_num_album_title);

        // Gives the content container focus once the views are built.
        View rl_content = rootView.findViewById(R.id.ll_content);
        rl_content.setFocusable(true);
        rl_content.setFocusableInTouchMode(true);
        rl_content.requestFocus();

        billBoardMoreIcon = rootView.findViewById(R.id.itv_more_bill);
        songSheetMoreIcon = rootView.findViewById(R.id.itv_more_songlist);

        billBoardMoreText = rootView.findViewById(R.id.text_more_bill_board);
        songSheetMoreText = rootView.findViewById(R.id.text_more_song_list);

        billBoardLayout = rootView.findViewById(R.id.rl_bill_bord);
        songSheetLayout = rootView.findViewById(R.id.rl_song_list);
        artistLayout = rootView.findViewById(R.id.ll_artist);

        billBoardTitle = rootView.findViewById(R.id.text_bill_board_title);
        songSheetTitle = rootView.findViewById(R.id.text_song_list_title);
        artistTitle = rootView.findViewById(R.id.text_artist_title);

        // All of these route to onClick, which dispatches on the view id.
        ViewUtils2.setOnClickListener(this, billBoardMoreText, songSheetMoreText, billBoardTitle, songSheetTitle, rootView.findViewById(R.id.rl_num_album_title));

        albumButton = rootView.findViewById(R.id.img_num_album_btn);
        if (albumButton != null) {
            albumButton.setOnClickListener(this);
        }
        if (albumMoreIcon != null) {
            albumMoreIcon.setOnClickListener(this);
        }
        if (albumMoreText != null) {
            albumMoreText.setOnClickListener(this);
        }

        // Applies the current skin at once; the play controller is not set up yet at this point,
        // which is why onUserVisibleChanged checks it for null.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
        updateAlbumButton();

        // Widen the artist block by an extra dimension unless its width is match_parent
        ViewGroup.LayoutParams layoutParams = artistLayout.getLayoutParams();
        // MATCH_PARENT is a negative constant, so only a real pixel width is widened; for example
        // 300 px with a 24 px extra becomes 324 px.
        int width = layoutParams.width;
        int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
        if (width != matchParent && width != matchParent) {
            layoutParams.width = width + DimensionUtils.getDimensionPixelOffset2(getContext(), R.dimen.musiclib_artist_width_extra);
            artistLayout.setLayoutParams(layoutParams);
        }

        // Banner results arrive in onAdLoaded or onAdHidden.
        if (adBanner != null) {
            presenter.loadBanner(AdType.LIB_VER_BANNER);
        }

        ViewUtils.setDescriptionRes(albumTitle, R.string.num_album);
        ViewUtils.setDescriptionRes(billBoardTitle, R.string.text_bill_board);
        ViewUtils.setDescriptionRes(songSheetTitle, R.string.song_sheet);
    }

    /**
     * Opens the song sheet page for a clicked row; items that are not a CategoryListInfo,
     * including null, are ignored.
     */
    private void openSongSheet(BaseAdapter adapter, int position) {
        if (!(adapter.getItem(position) instanceof CategoryListInfo)) {
            return;
        }
        CategoryListInfo categoryListInfo = (CategoryListInfo) adapter.getItem(position);
        String openStr = SourceType.makeNoEmptyStr(categoryListInfo.getName());
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        String bang = getString(R.string.song_sheet);
        sourceType.appendChild(bang).appendChild(openStr);
        Bundle arguments = BaseKuwoFragment.buildArguments(openStr, sourceType);
        arguments.putSerializable("categoryListInfo", categoryListInfo);
        FragmentNavigator.navigate(SongSheetFragment.class, arguments);

        LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
    }

    /**
     * Login state observer: a true value reloads the tab's data through the presenter, a false
     * value does nothing.
     */
    private void onLoadStateChanged(Boolean state) {
        if (state) {
            presenter.reloadAfterLogin();
        }

    }

    /**
     * Pushes the stored category data into the adapters. Billboards are set only when the first
     * entry has a non-empty list, so an empty result leaves earlier billboard items in place.
     */
    private void updateAdapters() {
        if (songSheetAdapter != null) {
            songSheetAdapter.setData(songSheets);
        }

        if (billBoardInfos != null && billBoardInfos.size() > 0) {
            List<BillboardInfo> billboardInfos = billBoardInfos.get(0).getBillboards();
            if (billboardInfos != null && billboardInfos.size() > 0) {
                billBoardAdapter.setData(billboardInfos);
            }
        }

        if (artistAdapter != null) {
            artistAdapter.setData(artistCategoryList.getList());
        }
    }

    /**
     * Called when the views are built and again on each pay switch reset.
     */
    private void updateAlbumButton() {
        if (PaySwitchUtil.getInstance().isSupportSVip()) {
            ViewUtils2.setVisibility(View.VISIBLE, albumButton);
        } else {
            ViewUtils2.setVisibility(View.GONE, albumButton);
        }
    }

    /**
     * Recolors the section titles and "more" controls for deep or shallow mode; section
     * backgrounds change only in landscape. Album items are redrawn so they pick up the new
     * colors.
     */
    @Override
    protected void onUserVisibleChanged(boolean deepMode) {
        super.onUserVisibleChanged(deepMode);
        if (deepMode) {
            if (!ScreenUtils.isPortraitMode()) {
                //横屏模式下，UI调整
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_white), songSheetLayout, billBoardLayout);
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_white), artistLayout);
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_white), albumLayout);
            }
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), billBoardTitle, songSheetTitle, artistTitle, albumTitle);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), billBoardMoreIcon, songSheetMoreIcon, songSheetMoreText, billBoardMoreText, albumMoreIcon, albumMoreText);
        } else {
            if (!ScreenUtils.isPortraitMode()) {
                //横屏模式下，UI调整
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_night), songSheetLayout, billBoardLayout);
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_night), artistLayout);
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_night), albumLayout);
            }
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), billBoardTitle, songSheetTitle, artistTitle, albumTitle);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), billBoardMoreIcon, songSheetMoreIcon, songSheetMoreText, billBoardMoreText, albumMoreIcon, albumMoreText);
        }
        // The view helper is set up only in landscape, and only after initViews has already called
        // this method, so it may be null here.
        cn.zenrevik.mod.playcontrol.PlayController controller = this.getViewHelper();
        if (controller != null) {
            controller.updateTheme(deepMode);
        }
        if (loadingHelper != null) {
            loadingHelper.refreshColors();
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves focus to the root view before the base class handles the pause.
     */
    @Override
    public void onFragmentPause() {
        if (getView() != null) {
            getView().requestFocus();
        }
        super.onFragmentPause();
        KwLog.logInfo("MusicLibFragment", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        KwLog.logInfo("MusicLibFragment", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
    }

    /**
     * First visible load: requests billboards and albums, and ties the login observer to the view
     * lifecycle so it stops with the view.
     */
    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        presenter.loadBillboards();
        presenter.loadAlbums();
        PlayingStateHolder.INSTANCE.getLoginState().observe(getViewLifecycleOwner(), this::onLoadStateChanged);
    }

    /**
     * Requests the pay switch early; its result reaches paySwitchListener through the PAY_SWITCH
     * event.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaySwitchUtil.getInstance().requestPaySwitch();
    }

    /**
     * Removes the two listeners that onViewCreated registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getInstance().unregister(EventType.PLAY_CONTROL, playStateListener);
        EventBus.getInstance().unregister(EventKeys.PAY_SWITCH, paySwitchListener);
    }

    /**
     * Builds a vertical grid with the given column count; spacing decoration is added only for a
     * positive space, and every caller here passes -1.
     */
    @Override
    protected RecyclerView initGridRecyclerView(View rootView, int viewId, int spanCount, int space) {
        RecyclerView recyclerView = rootView.findViewById(viewId);
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        if (space > 0)
            recyclerView.addItemDecoration(new GridSpacingDecoration(4, space, false));
        recyclerView.setLayoutManager(gridLayoutManager);
        onRecyclerViewCreated(recyclerView);
        return recyclerView;
    }

    /**
     * Order matters: views first, then presenter attach, then adapters (which depend on the album
     * view), then binding, and only then the event listeners whose callbacks touch the adapters.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        presenter.attachView(this);
        initAdapters();
        if (albumRecyclerView != null) {
            // The album list uses its own bindAdapter and does not scroll nested inside the page.
            albumRecyclerView.setNestedScrollingEnabled(false);
            albumRecyclerView.bindAdapter(albumAdapter);
        }
        songSheetRecyclerView.setAdapter(songSheetAdapter);
        billBoardRecyclerView.setAdapter(billBoardAdapter);
        artistRecyclerView.setAdapter(artistAdapter);

        // The play control helper exists only in landscape and receives this tab's source type for
        // its own reporting.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }

        EventBus.getInstance().register(EventType.PLAY_CONTROL, playStateListener);
        EventBus.getInstance().register(EventKeys.PAY_SWITCH, paySwitchListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("kuwolog", " MusicLibFragment setUserVisibleHint" + isVisibleToUser);
    }

    @Override
    public void onAlbumMusicsError(int statusCode) {
        ToastUtils.postToastForced("请求数字专辑歌曲失败");
    }

    /**
     * Stores the tracks for onMusicQueued's membership test, then replaces the queue and plays
     * from the first track.
     */
    @Override
    public void onBillboardMusicsLoaded(KwList<Music> musics) {
        billBoardMusics = musics.getList();
        PlayController.getInstance().replaceAndPlay(billBoardMusics, 0);
    }

    @Override
    public void onSongSheetMusicsLoaded(KwList<Music> musics) {
        songSheetMusics = musics.getList();
        PlayController.getInstance().replaceAndPlay(songSheetMusics, 0);
    }

    /**
     * Ends the load-more indicator before giving the albums to the adapter.
     */
    @Override
    public void onAlbumsLoaded(List<AlbumInfo> albumInfoList) {
        if (albumRecyclerView != null) {
            albumRecyclerView.stopLoading();
        }
        if (albumAdapter != null) {
            albumAdapter.setData(albumInfoList);
        }
    }

    /**
     * A result code of 1000 marks the album list as complete; any other code shows its load error
     * state.
     */
    @Override
    public void onAlbumLoadState(int resultCode) {
        if (albumRecyclerView == null) {
            return;
        }
        if (resultCode == 1000) {
            albumRecyclerView.showLoadComplete();
        } else {
            albumRecyclerView.showLoadError();
        }
    }

    /**
     * Album track result: stored in albumMusics for the membership test, then played from the
     * first track.
     */
    @Override
    public void onSongSheetMusicsLoadedAlbum(KwList<Music> musics) {
        albumMusics = musics.getList();
        PlayController.getInstance().replaceAndPlay(albumMusics, 0);
    }

    @Override
    public void onBillboardMusicsError(int statusCode) {
        ToastUtils.postToastForced("请求排行榜歌曲失败");
    }

    @Override
    public void onSongSheetMusicsError(int statusCode) {
        ToastUtils.postToastForced("请求分类歌单下歌曲失败");
    }

    /**
     * Hides the loading state, shows the sections (albums only when enabled) and flattens the
     * category lists in order. Example: lists of 3 and 2 items give 5 song sheets, the first
     * list's items first.
     */
    @Override
    public void onCategoriesLoaded(List<KwList<CategoryListInfo>> categoryLists, List<BillboardInfoV2> billBoardInfos, KwList<ArtistCategoryInfo> artistCategoryList) {
        loadingHelper.hideState();

        ViewUtils2.setVisibility(View.VISIBLE, billBoardLayout, songSheetLayout, artistLayout);
        if (ServiceLocator.appShell.getAccountProvider().isAlbumEnabled()) {
            ViewUtils2.setVisibility(View.VISIBLE, albumLayout);
        }

        this.categoryLists = categoryLists;
        songSheets.clear();
        for (int i = 0; i < categoryLists.size(); i++) {
            KwList<CategoryListInfo> categoryListKwList = categoryLists.get(i);
            for (int j = 0; j < categoryListKwList.getList().size(); j++) {
                CategoryListInfo categoryListInfo = categoryListKwList.getList().get(j);
                songSheets.add(categoryListInfo);
            }
        }
        this.billBoardInfos = billBoardInfos;
        this.artistCategoryList = artistCategoryList;

        updateAdapters();

        reportPageLoad("MAIN_MUSICLIB");
    }

    /**
     * Hides all four sections; a status code of 1000 selects the network error view, any other the
     * server error view.
     */
    @Override
    public void onError(int statusCode) {
        ViewUtils2.setVisibility(View.GONE, billBoardLayout, songSheetLayout, artistLayout, albumLayout);
        if (statusCode == 1000) {
            loadingHelper.showNetworkError();
        } else {
            loadingHelper.showServerError();
        }
    }

    /**
     * Retry shows the loading view and reloads billboards only; albums are not reloaded here.
     */
    @Override
    public void onRetry() {
        loadingHelper.showLoading();
        presenter.loadBillboards();
        reportPageLoadFinish();
    }

    @Override
    public void onFinish() {
        loadingHelper.showLoading();
    }

    /**
     * Shows the banner with a fresh adapter. A click opens AdOpenActivity from the application
     * context, which needs FLAG_ACTIVITY_NEW_TASK, and reports the click. Items without a skip
     * URL, or that are not AdInfo, are only logged.
     */
    @Override
    public void onAdLoaded(List<AdInfo> adInfoList, AdType adType) {
        adBanner.setVisibility(View.VISIBLE);
        BannerAdapter bannerAdapter = new BannerAdapter(this.getContext(), adInfoList, adType);
        adBanner.setBannerData(bannerAdapter, adInfoList);
        adBanner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onItemClick(int index) {
                // The clicked item is read back from the banner's own adapter by index.
                Object object = adBanner.getBannerAdapter().getItems().get(index);
                if (object instanceof AdInfo) {
                    AdInfo adInfo = (AdInfo) object;
                    if (StringUtils.isNotEmpty(adInfo.skipUrl)) {
                        Intent intent = new Intent(KwApp.getInstance(), AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", adInfo.skipUrl);
                        KwApp.getInstance().startActivity(intent);

                        AdStatistics.report(AdUrlManager.buildAdLogUrl(adInfo, 1), "");
                    } else {
                        KwLog.logInfo("MusicLibFragment", " AdInfo skipUrl is null");
                    }
                } else {
                    KwLog.logInfo("MusicLibFragment", " unknown ad type ");
                }
            }
        });
    }

    /**
     * Hides the banner when the presenter reports no ad for this slot.
     */
    @Override
    public void onAdHidden(AdType adType) {
        adBanner.setVisibility(View.GONE);
    }

    /**
     * Album button opens the VIP web page; album title and "more" open the record store, or show a
     * network error toast when offline; song list and billboard title or "more" open their full
     * list pages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_num_album_btn:
                JumpUtils.jumpToWebForVip(MainActivity.getActiveInstance()
                        , "svipcontent_digitalalbum_play", false);
                break;
            case R.id.rl_num_album_title:
            case R.id.itv_more_num_album:
            case R.id.text_more_num_album:
                if (NetworkUtils.isNetworkAvailable()) {
                    JumpUtils.openRecordStore(MainActivity.getActiveInstance());
                } else {
                    ToastUtil.showToast(getResources().getString(R.string.network_error));
                }
                break;
            case R.id.text_more_song_list:
            case R.id.text_song_list_title:
                // Before categories have loaded the song list title and "more" do nothing.
                if (categoryLists != null && !categoryLists.isEmpty()) {
                    SongListTypeDetailData dataList = new SongListTypeDetailData();
                    dataList.setCategoryList(categoryLists);

                    String bang = getString(R.string.song_sheet);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    sourceType.appendChild(bang);
                    Bundle arguments = BaseKuwoFragment.buildArguments(bang, sourceType);
                    arguments.putSerializable("categoryList", dataList);
                    FragmentNavigator.navigate(ClassifiedSongListFragment.class, arguments);
                    LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
                }

                break;
            case R.id.text_more_bill_board:
            case R.id.text_bill_board_title:
                Class clazz = BillBoardFragment.class;
                String bang = getString(R.string.text_bill_board);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                sourceType.appendChild(bang);
                Bundle arguments = BaseKuwoFragment.buildArguments(bang, sourceType);
                FragmentNavigator.navigate(clazz, arguments);
                LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
                break;
        }
    }
}
