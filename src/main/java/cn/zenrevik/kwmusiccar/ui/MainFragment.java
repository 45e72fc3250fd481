/*
 * Hosts the app's root screen: a top bar with five tab labels over a pager of five child
 * fragments, plus logo, search box, user avatar, VIP badge and a kids-mode entry. Tab taps, pager
 * swipes and TAB_SCROLL events all end in selectTab. selectTab highlights one label, resets the
 * others and refreshes the avatar. onUserVisibleChanged switches the whole bar and background
 * between a deep and a normal look. Payment results from PLAY_CALLBACK are stored as one pending
 * action, which runs at once while the fragment is started, or else on the next onStart. That
 * action opens a detail page or plays an album, song, song list, billboard or artist.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.auto.ServiceLocator;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.NestedParentViewPager;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.priletra.PrileTraActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import com.zenrevik.h5.ui.WebPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.manager.ManagerRegistry;
import app.manager.ServiceHub;

import org.json.JSONObject;

import pager.TabPagerAdapter;

import app.callback4.PlaceholderListener;

import player.listener.EmptyOnlineListener;
import player.listener.EmptyVipListener;

import style.ButtonStyler;

import imageloader.ImageLoader;

import skin.SkinManager;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

import event.EventBus;
import event.EventType;
import listenerbase.MusicDataListener;

import events.EventKeys;

import listener.ClearListener;
import listener.IntListener;
import listener.ResultListener;
import listener.StartupConfigListener;
import listener.VipListener;

/**
 * Acts as the click listener for every tab area and as the pager's page listener, so taps and
 * swipes are routed to the same selectTab logic.
 */
public class MainFragment extends BaseKuwoFragment implements View.OnClickListener, NestedParentViewPager.PageChangeListener {
  private static final String TAG = MainFragment.class.getSimpleName();

  /**
   * Keyed by pager position (the TAB_* constants); TabInfo.index instead picks the kind of child
   * fragment in createFragment and is what getCurrentTabId reports. For example, key TAB_HOME (1)
   * holds index 0, which creates HomeRecommendFragment.
   */
  public static final Map<Integer, TabInfo> tabInfos = new HashMap<>();

  /**
   * Holds the resource ids for one tab: layoutId is the clickable area, textViewId is its label,
   * and titleResId supplies both the accessibility description and the page name passed to the
   * child fragment.
   */
  public static class TabInfo {
    public final int index;
    public int layoutId, titleResId, textViewId;

    public TabInfo(int index, int titleResId) {
      this.index = index;
      this.titleResId = titleResId;
    }
  }

  /**
   * Pager positions from left to right; the personal page sits at position 0 and home at position
   * 1.
   */
  public static final int TAB_MINE = 0, TAB_HOME = 1,
          TAB_RADIO = 2, TAB_ZHENXUAN = 3, TAB_MUSIC_LIB = 4;

  static {
    // Each entry pairs a position with a fragment kind: HOME→0 recommend, RADIO→1 radio,
    // ZHENXUAN→2, MUSIC_LIB→3 music library, MINE→4 personal page. Insertion order does not matter
    // because every lookup goes by key.
    TabInfo tab = new TabInfo(0, R.string.text_item_name_music_recommend);
    tab.layoutId = R.id.fra_item_recomment;
    tab.textViewId = R.id.tv_item_recomment;
    tabInfos.put(TAB_HOME, tab);

    tab = new TabInfo(1, R.string.text_item_name_radio);
    tab.layoutId = R.id.fra_item_radio;
    tab.textViewId = R.id.tv_item_radio;
    tabInfos.put(TAB_RADIO, tab);

    tab = new TabInfo(3, R.string.text_item_name_music_lib);
    tab.layoutId = R.id.fra_item_music_lib;
    tab.textViewId = R.id.tv_item_music_lib;
    tabInfos.put(TAB_MUSIC_LIB, tab);

    tab = new TabInfo(4, R.string.text_item_name_mine);
    tab.layoutId = R.id.fra_item_mine;
    tab.textViewId = R.id.tv_item_mine;
    tabInfos.put(TAB_MINE, tab);

    tab = new TabInfo(2, R.string.text_item_name_zhenxuan);
    tab.layoutId = R.id.fra_item_zhenxuan;
    tab.textViewId = R.id.tv_item_zhenxuan;
    tabInfos.put(TAB_ZHENXUAN, tab);
  }

  private NestedParentViewPager viewPager;
  private TextView tvRecommend;
  private TextView tvRadio;
  private TextView tvZhenxuan;
  private TextView tvMusicLib;
  private TextView tvMine;
  private ImageView ivUserHeader;
  private ImageView ivVipLogo;
  private TextView tvIconSearch;
  private TextView tvSearch;
  private TextView ivTopRelax;
  private TextView ivTopHome;
  private ImageView ivLogo;
  /**
   * Built in onViewCreated and reused for every logo load in both themes.
   */
  private KwRequestOptions logoOptions;
  private ImageView ivSoundEffect;
  private ImageView ivKidsModuleEntry;
  private Typeface typeface;
  /**
   * Together with typeface, this is captured from the labels in addTab and restored by resetTab;
   * whichever label is added last provides both values.
   */
  private float unselectedTextSize;
  private TabPagerAdapter pagerAdapter;
  private KwRequestOptions backgroundOptions;
  private LinearLayout searchLayout;

  /**
   * Filled in position order by onViewCreated, so a list index equals a pager position; selectTab
   * and refreshTabColors rely on this when they compare the loop index with currentTab.
   */
  private final ArrayList<TabHolder> tabs = new ArrayList<>();

  /**
   * Stores only the position and label passed in; the from and isRootPage arguments are not kept.
   */
  static class TabHolder {
    public final int index;
    public int layoutId;
    public final TextView textView;

    public TabHolder(int index, TextView textView, String from, boolean isRootPage) {
      this.index = index;
      this.textView = textView;
    }
  }

  /**
   * Pager position of the highlighted tab; updateUserHeader also reads it to hide the avatar on
   * the personal tab.
   */
  private int currentTab = TAB_HOME;

  /**
   * Pager adapter state read from the saved bundle and handed to restoreState before the adapter
   * is attached.
   */
  private Parcelable childState = null;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    KwLog.logDebug(TAG, "onCreate: ");
    if (ScreenUtils.isPortraitMode()) {
      setTopLayoutAndHeight(R.layout.fragment_main_top_vertical, R.dimen.root_top_vertical_height);
    } else {
      setTopLayoutRes(R.layout.fragment_main_top);
    }
    setContentLayoutRes(R.layout.fragment_main);
    try {
      // The layout resources are set before super.onCreate is called. A Throwable from super is
      // only logged, so the image options and event registrations below still run.
      super.onCreate(savedInstanceState);
    } catch (Throwable e) {
      KwLog.logError(TAG, "super onCreate e:" + e.getMessage());
    }
    ImageLoader.defaultOptions()
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG);
    // Circle-cropped options for the avatar in updateUserHeader, which needs onCreate to have run
    // before it loads an image.
    headOptions = ImageLoader.defaultOptions()
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG).circleCrop();
    // These three registrations last for the fragment's whole life and are removed in onDestroy,
    // unlike the view-scoped ones registered in onViewCreated.
    EventBus.getInstance().register(EventType.PLAY_CALLBACK, payCallback);
    EventBus.getInstance().register(EventKeys.TAB_SCROLL, tabScrollListener);
    EventBus.getInstance().register(EventType.CONFIG_LOADED, startUpConfigListener);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getInstance().unregister(EventType.PLAY_CALLBACK, payCallback);
    EventBus.getInstance().unregister(EventKeys.TAB_SCROLL, tabScrollListener);
    EventBus.getInstance().unregister(EventType.CONFIG_LOADED, startUpConfigListener);
  }

  /**
   * Together with started, this defers a payment result until the fragment is started; onStart
   * runs and clears it, onStop clears started.
   */
  private Runnable pendingAction = null;
  private boolean started = false;

  /**
   * Lets other code move the pager by posting TAB_SCROLL with a position; invalid positions fall
   * back to home in scrollToTab.
   */
  private final IntListener tabScrollListener = index -> scrollToTab(index);
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Mirrors the three registrations at the end of onViewCreated, so these listeners live only as
    // long as the view.
    EventBus.getInstance().unregister(EventType.LOGIN_RESULT, loginListener);
    EventBus.getInstance().unregister(EventType.VIP_RESULT, vipListener);
    EventBus.getInstance().unregister(EventKeys.CLEAR_CACHE, refreshListener);
  }

  private MusicDataListener refreshListener = new ClearListener() {
    @Override
    public void onClear() {
      // Re-applies the background for the last theme flag and re-tints the current tab underline
      // once the cache has been cleared.
      EventBus.getInstance().post(new EventBus.TaskCallback() {
        @Override
        public void call() {
          updateBackground(visible);
          refreshTabColors();
        }
      });
    }
  };

  private StartupConfigListener startUpConfigListener = new StartupConfigListener() {
    @Override
    public void onConfigLoaded(StartUpConfig info) {
      applyStartUpConfig(info);
    }
  };

  /**
   * Wires one tab area to this click listener and gives it its title as accessibility description.
   * It then records a TabHolder whose index is the pager position, so onClick can turn a view id
   * back into a position.
   */
  private void addTab(View view, int index, TabInfo tabInfo) {
    KwLog.logInfo(TAG, "[addTab]: " + index);
    TextView tvItem = view.findViewById(tabInfo.textViewId);
    View fra_content = view.findViewById(tabInfo.layoutId);
    ViewUtils.setDescriptionRes(fra_content, tabInfo.titleResId);
    fra_content.setOnClickListener(this);
    // Overwritten on each call, so resetTab restores the typeface and size of the last label
    // added.
    typeface = tvItem.getTypeface();
    unselectedTextSize = getResources().getDimensionPixelSize(R.dimen.tv_tab_unselect_size);
    TabHolder tab = new TabHolder(index, tvItem, null, false);
    tab.layoutId = tabInfo.layoutId;
    tabs.add(tab);
  }

  /**
   * Receives the result of a purchase made on the web pay page and turns it into navigation or
   * playback.
   */
  PlaceholderListener payCallback = new PlaceholderListener() {

    @Override
    public void onProgress(long id, int playType, int actionType, int fromPageId) {
      // Only the latest request is kept; a second result arriving before onStart replaces the
      // first.
      pendingAction = () -> handleAction(actionType, id, playType, fromPageId);
      // Closes the pay page if one is open, so the resulting detail page or playback is shown on
      // top of this screen.
      if (WebPayActivity.getInstance() != null) {
        WebPayActivity.getInstance().finish();
      }
      // Runs immediately only while started; otherwise the stored action waits for onStart.
      if (started) {
        if (pendingAction != null) {
          pendingAction.run();
        }
        pendingAction = null;
      }
    }

    // Dispatches on actionType: 0 album, 1 single song, 2 song list, 3 billboard, 4 artist. Any
    // other value is ignored.
    private void handleAction(int actionType, long id, int playType, int fromPageId) {
      switch (actionType) {
        case 0:
          // The album flag is cleared before handleAlbumClick reads it in its playType 1 branch.
          JumpUtils.fromAlbumPay = false;
          handleAlbumClick(id, playType, fromPageId);
          break;
        case 1:
          playMusicById(id, playType);
          break;
        case 2:
          handleSongListClick(id, playType);
          break;
        case 3:
          handleBillboardClick(id, playType);
          break;
        case 4:
          handleArtistClick(id, playType);
          break;
        default:
          break;
      }
    }
  };

  /**
   * Fetches the song by id. On success it plays a one-item list from index 0 with the H5 source; a
   * null, failed or empty result does nothing.
   */
  private void playMusicById(long Id, int playType) {
    Music m = new Music();
    m.rid = Id;
    // 0 and 2 also open the now playing page, 1 only plays
    switch (playType) {
      case 0:
      case 2:
        KwApiV2.fetchMusicById(Id, new ResultCallback<Music>() {
          @Override
          public void onResult(ApiResult<Music> result) {
            if (result != null && result.isSuccess() && result.getData() != null) {
              List<Music> musicList = new ArrayList<>();
              musicList.add(result.getData());
              PlayController.getInstance().playMusicList(musicList, 0, PlayFrom.H5.getValue());
              // The now playing page is opened 500 ms after playback is requested, and only for
              // playType 0 and 2.
              EventBus.getInstance().postDelayed(500, new EventBus.TaskCallback() {
                @Override
                public void call() {
                  NowPlayingFragment.openNowPlayingPage();
                }
              });
            }
          }
        });
        break;
      case 1:
        KwApiV2.fetchMusicById(Id, new ResultCallback<Music>() {
          @Override
          public void onResult(ApiResult<Music> result) {
            if (result != null && result.isSuccess() && result.getData() != null) {
              List<Music> musicList = new ArrayList<>();
              musicList.add(result.getData());
              PlayController.getInstance().playMusicList(musicList, 0, PlayFrom.H5.getValue());
            }
          }
        });
        break;
      default:
        break;
    }
  }

  /**
   * For playType 0 and 2, the detail page is opened 200 ms later through a JSON string of
   * parameters.
   */
  private void handleSongListClick(long Id, int playType) {
    // 0 and 2 open the detail page (0 with auto play), 1 plays the list directly
    switch (playType) {
      case 0:
      case 2:
        EventBus.getInstance().postDelayed(200, new EventBus.TaskCallback() {
          @Override
          public void call() {
            Map<String, String> params = new HashMap<>();
            params.put("key_songlist_id", Id + "");
            // Stored as the text "true" for playType 0 and "false" for playType 2, so only 0
            // starts playback when the page opens.
            params.put("key_autoS_play", (playType == 0) + "");
            SongListDetailFragment.openSongListUri(new JSONObject(params).toString());
          }
        });
        break;
      case 1:
        // Fetches with 0 and 30 as the paging arguments, then replaces the play queue and starts
        // at its first song. A failed or empty result is logged and nothing plays.
        KwApiV2.fetchMusicBySongListId(Id, 0, 30, FetchSongLitMusicType.NotFilter, new ResultCallback<KwList<Music>>() {
          @Override
          public void onResult(ApiResult<KwList<Music>> result) {
            if (result.isSuccess() && result.getData() != null) {
              KwList<Music> list = result.getData();
              PlayController.getInstance().replaceAndPlay(list.getList(), 0);
            } else {
              KwLog.logError(TAG, "获取歌单歌曲失败 - 不执行播放");
            }
          }
        });
        break;
      default:
        break;
    }
  }

  /**
   * Follows the same pattern as the song list handler: 0 and 2 open the artist page after 200 ms,
   * with autoplay "true" only for 0. Case 1 replaces the queue with the artist's songs sorted by
   * Hot, using 0 and 30 as paging arguments.
   */
  private void handleArtistClick(long Id, int playType) {
    switch (playType) {
      case 0:
      case 2:
        EventBus.getInstance().postDelayed(200, new EventBus.TaskCallback() {
          @Override
          public void call() {
            Map<String, String> params = new HashMap<>();
            params.put("artistId", Id + "");
            params.put("key_autoS_play", (playType == 0) + "");
            ArtistMusicFragment.openArtistUri(new JSONObject(params).toString());
          }
        });
      break;
      case 1:
        ArtistInfo info = new ArtistInfo();
        info.setId(Id + "");
        KwApiV2.fetchArtistMusic(info, SortArtistAlbumType.Hot, 0, 30, new ResultCallback<KwList<Music>>() {
          @Override
          public void onResult(ApiResult<KwList<Music>> result) {
            if (result.isSuccess() && result.getData() != null) {
              KwList<Music> list = result.getData();
              PlayController.getInstance().replaceAndPlay(list.getList(), 0);
            } else {
              KwLog.logError(TAG, "获取歌单歌曲失败 - 不执行播放");
            }
          }
        });
        break;
      default:
        break;
    }
  }

  /**
   * Same three-way split for a billboard: 0 and 2 open its page after 200 ms, with autoplay only
   * for 0. Case 1 fetches with 0 and 30 and replaces the queue starting at index 0.
   */
  private void handleBillboardClick(long Id, int playType) {
    switch (playType) {
      case 0:
      case 2:
        EventBus.getInstance().postDelayed(200, new EventBus.TaskCallback() {
        @Override
        public void call() {
          Map<String, String> params = new HashMap<>();
          params.put("billboardId", Id + "");
          params.put("key_autoS_play", (playType == 0) + "");
          BillBoardDetailFragment.openBillboardPage(new JSONObject(params).toString());
        }
      });
      break;
      case 1:
        BillboardInfo info = new BillboardInfo();
        info.setId(Id + "");
        KwApiV2.fetchBillbroadMusic(info, 0, 30, new ResultCallback<KwList<Music>>() {
          @Override
          public void onResult(ApiResult<KwList<Music>> result) {
            if (result.isSuccess() && result.getData() != null) {
              KwList<Music> list = result.getData();
              PlayController.getInstance().replaceAndPlay(list.getList(), 0);
            } else {
              KwLog.logError(TAG, "获取歌单歌曲失败 - 不执行播放");
            }
          }
        });
        break;
      default:
        break;
    }
  }

  /**
   * Unlike the other handlers, 0 and 2 open the album page immediately, with no delay. The JSON
   * also carries the page id the purchase came from, for example
   * {"key_album_id":"42","key_album_autoplay":"true","key_from_page":"3"} for playType 0.
   */
  private void handleAlbumClick(long id, int playType, int fromPageId) {
    AlbumInfo info = new AlbumInfo();
    info.setId(id + "");
    switch (playType) {
      case 0:
      case 2:
        Map<String, String> params = new HashMap<>();
        params.put("key_album_id", id + "");
        params.put("key_album_autoplay", (playType == 0) + "");
        params.put("key_from_page", fromPageId + "");
        AlbumMusicFragment.open(new JSONObject(params).toString());
        break;
      case 1:
      // When the shared album-pay flag is set, playback continues through the player instead of
      // fetching and replacing the queue.
      if(JumpUtils.fromAlbumPay ){
        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.MINE_FRG_ALBUM_WEB);
      }else{
        KwApiV2.fetchAlbumMusic(info, 0, 30, new ResultCallback<KwList<Music>>() {
          @Override
          public void onResult(ApiResult<KwList<Music>> result) {
            if (result.isSuccess() && result.getData() != null) {
              KwList<Music> list = result.getData();
              PlayController.getInstance().replaceAndPlay(list.getList(), 0);
            } else {
              KwLog.logError(TAG, "购买成功- 获取专辑歌曲失败 - 不执行播放");
            }
          }
        });
      }
      default:
        break;
    }
  }


  /**
   * Builds the arguments each child fragment receives. They hold the tab's title text as page
   * name, and a SourceType path that starts at this fragment's page name with the title appended
   * as a child.
   */
  private Bundle createTabArguments(int titleResId) {
    String pageName = getString(titleResId);
    SourceType sourceType = new SourceType(getPageName());
    sourceType.appendChild(pageName);
    Bundle args = new Bundle();
    args.putString("keyPageName", pageName);
    args.putSerializable("keyPagePath", sourceType);
    return args;
  }

  /**
   * Asks the search service for a colour for the current orientation and skin mode; 0 means none
   * was given and falls back to the text_color_highlight resource.
   */
  private static int getHighlightColor() {
    int color = ManagerRegistry.getSearchService().resolveTextColor(ScreenUtils.getPortraitFlag(),
            SkinManager.getInstance().isDeepMode());
    if (color == 0) {
      return KwApp.getInstance().getResources().getColor(R.color.text_color_highlight);
    }
    return color;
  }

  /**
   * Moves only the pager; the label highlight follows through onPageSelected. A position outside
   * the tab list, for example 7 with five tabs, falls back to TAB_HOME.
   */
  private void scrollToTab(int tabId) {
    if (viewPager == null) {
      return;
    }
    if (tabId < 0 || tabId >= tabs.size()) {
      viewPager.setCurrentItem(TAB_HOME);
    } else {
      viewPager.setCurrentItem(tabId);
    }
  }

  /**
   * Marks the label selected, enlarges it to the selected size, makes it bold and tints the
   * top_navi_line underline drawable with the highlight colour.
   */
  private void highlightTab(TabHolder tab) {
    if (tab == null || tab.textView == null) {
      return;
    }
    tab.textView.setSelected(true);
    tab.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            getResources().getDimensionPixelSize(R.dimen.tv_tab_select_size));
    tab.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    ServiceLocator.config.getTinter().applyDrawableTint(tab.textView, R.drawable.top_navi_line, getHighlightColor());
  }

  /**
   * A null config leaves visibility untouched. In kids mode the relax and home buttons are hidden
   * and the kids entry is shown. Outside kids mode, the relax button also needs the top-bar
   * feature flag, the home button shows and the kids entry is hidden.
   */
  private void applyStartUpConfig(StartUpConfig info) {
    if (info == null) {
      return;
    }
    boolean isChildrenModel = info.isKidsMode();
    if (ivTopRelax != null) {
      boolean isTopBar = ServiceLocator.config.getFeatureFlags().isTopBarVisible() && !isChildrenModel;
      ivTopRelax.setVisibility(isTopBar ? View.VISIBLE : View.GONE);
    }
    if (ivTopHome != null) {
      ivTopHome.setVisibility(isChildrenModel ? View.GONE : View.VISIBLE);
    }
    if (ivKidsModuleEntry != null) {
      ivKidsModuleEntry.setVisibility(isChildrenModel ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Restores the size and typeface captured in addTab, takes off the selected state and the
   * underline, and sets the label in the theme's colour (white in the deep one).
   */
  private void resetTab(TabHolder tab) {
    if (tab == null || tab.textView == null) {
      return;
    }
    tab.textView.setSelected(false);
    tab.textView.setCompoundDrawables(null, null, null, null);
    tab.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
    tab.textView.setTypeface(typeface);
    ButtonStyler.setTextColor(tab.textView, SkinManager.getInstance().getSkinColor(Boolean.TRUE.equals(visible)
            ? R.color.kw_color_white : R.color.kw_common_cl_black));
  }

  /**
   * When the search service returns a non-empty URL for this orientation and theme, the image is
   * loaded asynchronously into the root view. Otherwise the root gets the deep or main background
   * colour at once.
   */
  private void updateBackground(boolean visible) {
    final View root = getRootView();
    final String url = ManagerRegistry.getSearchService()
            .getBackgroundUrl(ScreenUtils.getPortraitFlag(), visible);
    if (!TextUtils.isEmpty(url)) {
      // Created on first use and reused for every later background load.
      if (backgroundOptions == null) {
        backgroundOptions = ImageLoader.defaultOptions()
                .setPlaceholderResource(-1)
                .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
      }
      ImageLoader.with(this)
              .load(url)
              .apply(backgroundOptions)
              .into(new ImageLoadCallback<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable ImageLoadInfo<? super Drawable> info) {
                  // Uses the root captured before the load started, not a fresh lookup when the
                  // image arrives.
                  ViewUtils2.setBackground(resource, root);
                }
              });
    } else {
      ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(visible ? R.color.deep_background
              : R.color.main_background_color), root);
    }
  }

  /**
   * Only the current tab's underline is re-tinted, so a changed highlight colour takes effect; the
   * other labels keep their colours.
   */
  private void refreshTabColors() {
    if (tabs == null) {
      return;
    }
    for (int i = 0; i < tabs.size(); i++) {
      TabHolder tab = tabs.get(i);
      if (i == currentTab) {
        ServiceLocator.config.getTinter().applyDrawableTint(tab.textView, R.drawable.top_navi_line, getHighlightColor());
      }
    }
  }

  /**
   * Null until the first theme switch; afterwards true means the deep look is applied. resetTab
   * and the cache-clear listener read it.
   */
  private Boolean visible = null;
  @Override
  protected void onUserVisibleChanged(boolean isVisibleToUser) {
    // 抽象层可跳过默认处理
    if (ServiceLocator.config.getNavigator().handleUserVisible(this, isVisibleToUser)) {
      return;
    }
    // Repeated values are skipped; the first call always proceeds because visible starts as null.
    if (visible != null && visible == isVisibleToUser) {
      return;
    }
    super.onUserVisibleChanged(isVisibleToUser);
    if (isVisibleToUser) {
      applyDeepTheme();
    } else {
      applyNormalTheme();
    }
    // After the theme colours are set, the current tab's underline is re-tinted, and the
    // background and the activity's play bar follow the same flag.
    refreshTabColors();
    updateBackground(isVisibleToUser);
    if (MainActivity.getActiveInstance() != null) {
      MainActivity.getActiveInstance().onPlayBarToggle(isVisibleToUser);
    }
    // Stored last, so the skip check above compares against the state that has been fully applied.
    visible = isVisibleToUser;
  }

  @Override
  public void onFragmentPause() {
    super.onFragmentPause();
    KwLog.logDebug(TAG, "onFragmentPause");
  }

  /**
   * Translates the pager position into the fragment kind; for example currentTab 1 (home) returns
   * 0, and a position without an entry returns 0.
   */
  public int getCurrentTabId() {
    TabInfo info = tabInfos.get(currentTab);
    if (info == null) {
      return 0;
    }
    return info.index;
  }

  /**
   * Returns -1 before the view exists, which getPageCode then treats as no known tab.
   */
  public int getPagerCurrentItem() {
    if (viewPager == null) {
      return -1;
    }
    return viewPager.getCurrentItem();
  }

  /**
   * @param index
   * @param alsoTab 同时scroll tab
   */
  public void selectTab(int index, boolean alsoTab) {
    // An out-of-range position falls back to 1, the home tab; for example -1 selects home.
    if (index < 0 || index >= tabs.size()) {
      index = 1;
    }
    currentTab = index;
    for (int i = 0; i < tabs.size(); i++) {
      TabHolder tab = tabs.get(i);
      if (i == index) {
        highlightTab(tab);
      } else {
        resetTab(tab);
      }
    }
    // onPageSelected passes false because the pager is already on that page; taps pass true and
    // jump without animation.
    if (viewPager != null && alsoTab) {
      viewPager.setCurrentItem(index, false);
    }
    // The avatar depends on the current tab, so it is refreshed on every selection.
    updateUserHeader();
  }

  /**
   * Recolours labels, top icons and the search box for the normal skin, swaps the search
   * background, and reloads the logo, sound-effect and kids images. Each image view is touched
   * only when present in the inflated layout.
   */
  public void applyNormalTheme() {
    ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.kw_common_cl_black),
            tvRecommend, tvRadio, tvZhenxuan, tvMusicLib, tvMine);
    ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.icon_top_color),
            ivTopRelax, ivTopHome);
    ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.module_search_text),
            tvIconSearch, tvSearch);
    ViewUtils2.setBackground(KwApp.getInstance().getResources().getDrawable(R.drawable.top_search_shape),
            searchLayout);
    if (ivLogo != null) {
      ImageLoader.with(KwApp.getInstance()).load(R.drawable.top_logo).apply(logoOptions).into(ivLogo);
    }
    if (ivSoundEffect != null) {
      ivSoundEffect.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.top_sound_effect));
    }
    if (ivKidsModuleEntry != null) {
      ivKidsModuleEntry.setImageResource(R.mipmap.icon_kids_module_entry);
    }
  }

  /**
   * Deep counterpart of applyNormalTheme; here the top relax and home icons share the labels'
   * white instead of their own icon colour.
   */
  public void applyDeepTheme() {
    ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.kw_color_white),
            tvRecommend, tvRadio, tvZhenxuan, tvMusicLib, tvMine, ivTopRelax, ivTopHome);
    ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.module_search_text_deep),
            tvIconSearch, tvSearch);
    ViewUtils2.setBackground(KwApp.getInstance().getResources().getDrawable(R.drawable.top_search_deep_shape),
            searchLayout);
    if (ivLogo != null) {
      ImageLoader.with(KwApp.getInstance()).load(R.drawable.top_logo_deep).apply(logoOptions).into(ivLogo);
    }
    if (ivSoundEffect != null) {
      ivSoundEffect.setImageResource(R.drawable.top_sound_effect_deep);
    }
    if (ivKidsModuleEntry != null) {
      ivKidsModuleEntry.setImageResource(R.mipmap.icon_kids_module_entry_deep);
    }
  }

  private KwRequestOptions headOptions = null;

  /**
   * Needs both the avatar and badge views to exist. The avatar shows only when not on the personal
   * tab, the login is valid and the VIP-header flag is on; otherwise avatar and badge are both
   * removed from layout.
   */
  public void updateUserHeader() {
    if (ivUserHeader == null || ivVipLogo == null) {
      return;
    }

    boolean loginSession = false;

    if (currentTab == TAB_MINE) {
      loginSession = false;
    } else {
      loginSession = UserInfoHelper.isLoginValid();
    }

    UserInfo userInfo = UserInfoHelper.getUserInfo();
    if (loginSession && ServiceLocator.config.getFeatureFlags().isVipHeaderEnabled()) {
      ViewUtils2.setVisibility(View.VISIBLE, ivUserHeader);
      // A missing or failing head URL shows login_default_head instead.
      ImageLoader.with(this).load(userInfo.getHeadUrl())
            .apply(headOptions.setErrorResource(R.drawable.login_default_head)
            .setFallbackResource(R.drawable.login_default_head)).into(ivUserHeader);
      // Super VIP takes priority. Otherwise a login session shows the car VIP badge. With neither,
      // the badge is INVISIBLE, so it keeps its space next to the avatar.
      if (UserInfoHelper.isVip()) {
        ViewUtils2.setVisibility(View.VISIBLE, ivVipLogo);
        ViewUtils2.setImageResource(R.drawable.icon_supervip, ivVipLogo);
      } else {
        if (UserInfoHelper.isLoginSession()) {
          ViewUtils2.setVisibility(View.VISIBLE, ivVipLogo);
          ViewUtils2.setImageResource(R.drawable.icon_carvip, ivVipLogo);
        }else{
          ViewUtils2.setVisibility(View.INVISIBLE, ivVipLogo);
        }
      }
    } else {
      ViewUtils2.setVisibility(View.GONE, ivVipLogo);
      ViewUtils2.setVisibility(View.GONE, ivUserHeader);
    }
  }

  @Override
  public void onClick(View v) {
    // Finds the tab whose area was clicked and uses its pager position; if no area matches, the
    // position stays 0.
    int id = v.getId();
    int index = 0;
    for (int i = 0; i < tabs.size(); i++) {
      TabHolder tab = tabs.get(i);
      if (tab.layoutId == id) {
        index = tab.index;
      }
    }
    selectTab(index, true);
  }

  /**
   * Refreshes the avatar and badge on either form of login result.
   */
  private final ResultListener loginListener = new EmptyOnlineListener() {
    @Override
    public void onResult(boolean isLogin, String message, int statusCode) {
      updateUserHeader();
    }

    @Override
    public void onDetailedResult(boolean isLogin, String message, String data) {
      updateUserHeader();
    }
  };

  /**
   * Refreshes the badge when VIP expires so the VIP icon is replaced or hidden.
   */
  private final VipListener vipListener = new EmptyVipListener() {

    @Override
    public void onVipExpired() {
      updateUserHeader();
    }
  };

  /**
   * Cached in the inherited field on first call, defaulting to the ROOT source type's name.
   */
  @Override
  protected String getPageName() {
    if (pageName == null) {
      pageName = SourceType.ROOT.getTypeName();
    }
    return pageName;
  }

  @Override
  protected SourceType getSourceType() {
    // Built once from the page name and cached.
    if (sourceType == null) {
      sourceType = new SourceType(getPageName());
    }
    return sourceType;
  }

  @Override
  public String getPageCode() {
    // Maps the pager position to a page code, for example 4 to "MusicLibraryTab". Any other value,
    // such as -1 before the view exists, falls back to the base class.
    int index = getPagerCurrentItem();
    if (index == TAB_HOME) {
      return "HomeTab";
    } else if (index == TAB_RADIO) {
      return "RadioTab";
    } else if (index == TAB_MUSIC_LIB) {
      return "MusicLibraryTab";
    } else if (index == TAB_MINE) {
      return "UserCenterTab";
    } else if (index == TAB_ZHENXUAN) {
      return "KwSelectTab";
    }
    return super.getPageCode();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    KwLog.logDebug(TAG, "onViewCreated: ");

    // Starts on home unless a saved bundle carries the adapter state and the last pager position
    // written by onSaveInstanceState.
    int tabIndex = TAB_HOME;
    if (savedInstanceState != null) {
      childState = savedInstanceState.getParcelable("ChildState");
      tabIndex = savedInstanceState.getInt("TabIndex", tabIndex);
    }

    tvRecommend = view.findViewById(R.id.tv_item_recomment);
    tvRadio = view.findViewById(R.id.tv_item_radio);
    tvZhenxuan = view.findViewById(R.id.tv_item_zhenxuan);
    tvMusicLib = view.findViewById(R.id.tv_item_music_lib);
    tvMine = view.findViewById(R.id.tv_item_mine);
    ivUserHeader = view.findViewById(R.id.iv_user_header);
    ivVipLogo = view.findViewById(R.id.iv_vip_logo);
    tvIconSearch = view.findViewById(R.id.tv_icon_search);
    tvSearch = view.findViewById(R.id.tv_search);
    ivTopRelax = view.findViewById(R.id.iv_top_relax);
    ivTopHome = view.findViewById(R.id.iv_top_home);
    ivLogo = view.findViewById(R.id.iv_logo);
    ivSoundEffect = view.findViewById(R.id.iv_sound_efftct);
    searchLayout = view.findViewById(R.id.iv_search);
    viewPager = view.findViewById(R.id.viewpager);
    ivKidsModuleEntry = view.findViewById(R.id.iv_kids_module_entry);
    if (ivKidsModuleEntry != null) {
      // The kids entry opens PrileTraActivity.
      ivKidsModuleEntry.setOnClickListener(v -> startActivity(new Intent(getActivity(), PrileTraActivity.class)));
    }
    // Applies the config already loaded, since CONFIG_LOADED may have been posted before this view
    // existed.
    applyStartUpConfig(ServiceHub.getStartUpConfig().getConfig());
    logoOptions = new KwRequestOptions();
    if (ivLogo != null) {
      // Logo images are cached neither in memory nor on disk and are sized to the logo view's
      // width and height at this moment.
      logoOptions.setCompressFormat(KwRequestOptions.CompressFormat.PNG)
              .setCompressQuality(60).setSkipMemoryCache(true)
              .disableDiskCache().setOverrideSize(ivLogo.getWidth(), ivLogo.getHeight())
              .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
    }

    // Creates children on demand: the position is looked up in tabInfos, and TabInfo.index picks
    // the class. For example, position 2 is the radio tab with index 1, which becomes
    // HomeRadioMusicFragment or HomeRadioFragment depending on a feature flag. A position without
    // an entry yields null.
    pagerAdapter = new TabPagerAdapter(getChildFragmentManager()) {
      @Override
      public BaseKuwoFragment createFragment(int position) {
        KwLog.logInfo(TAG, "newInstance: " + position);
        LazyLoadFragment fragment = null;
        TabInfo tab = tabInfos.get(position);
        if (tab == null) {
          return fragment;
        }
        switch (tab.index) {
          case 0:
            fragment = new HomeRecommendFragment();
            break;
          case 1:
            if (ServiceLocator.config.getFeatureFlags().isRadioMusicEnabled()) {
              fragment = new HomeRadioMusicFragment();
            } else {
              fragment = new HomeRadioFragment();
            }
            break;
          case 3:
            fragment = new MusicLibFragment();
            break;
          case 4:
            fragment = new MineFragment();
            break;
          case 2:
            fragment = new HomeZhenxuanFragment();
            break;
          default:
            break;
        }

        // Every created child receives its page name and source path from the tab's title.
        if (fragment != null && position < getCount()) {
          Bundle args = createTabArguments(tab.titleResId);
          fragment.setArguments(args);
        }

        return fragment;
      }

      @Override
      public int getCount() {
        return tabInfos.size();
      }
    };

    // A failed restore is only logged, and the adapter then starts without saved child state.
    try {
      pagerAdapter.restoreState(childState, getClass().getClassLoader());
    } catch (Exception e) {
      KwLog.logDebug(TAG, "restore viewpager state exception " + e.getMessage());
    }
    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(this);
    // Keeps up to three pages on each side of the current one alive, so switching among the five
    // tabs rarely rebuilds a child.
    viewPager.setOffscreenPageLimit(3);

    // Rebuilt on every view creation, so the list never holds labels from an earlier, destroyed
    // view.
    tabs.clear();
    for (int i = 0, size = tabInfos.size(); i < size; i++) {
      TabInfo tab = tabInfos.get(i);
      if (tab != null) {
        addTab(view, i, tab);
      }
    }
    // A saved position outside the list falls back to 0 here, before selectTab applies its own
    // fallback.
    if (tabIndex < 0 || tabIndex >= tabs.size()) {
      tabIndex = 0;
    }
    selectTab(tabIndex, true);
    // Applies the deep or normal look according to the current skin mode.
    onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    // Removed again in onDestroyView.
    EventBus.getInstance().register(EventType.LOGIN_RESULT, loginListener);
    EventBus.getInstance().register(EventType.VIP_RESULT, vipListener);
    EventBus.getInstance().register(EventKeys.CLEAR_CACHE, refreshListener);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    if (pagerAdapter != null) {
      // These keys are the ones onViewCreated reads back.
      outState.putParcelable("ChildState", pagerAdapter.saveState());
    }
    outState.putInt("TabIndex", getPagerCurrentItem());
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // Swipes update the highlight without moving the pager again, then the navigator is told which
    // position is now showing.
    selectTab(position, false);
    ServiceLocator.config.getNavigator().notifyPageSelected(this, position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs any payment action that arrived while stopped, then clears it so it runs only once.
    started = true;

    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // From here on, payment results are held until the next onStart.
    started = false;
  }
}
