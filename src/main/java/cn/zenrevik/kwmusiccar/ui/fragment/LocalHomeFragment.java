/*
 * Hosts three tabbed local-music pages in a ViewPager with an indicator, along with a title bar, a
 * scan button and, in landscape, a mini player. The constructor picks layouts once from the screen
 * orientation. onCreate parses scheme arguments into pendingPosition. onViewCreated sets up the
 * title bar and builds the tabs only after storage write permission is held or granted, and it
 * navigates back if permission is refused. After the content is built, a LOCAL_SCAN listener keeps
 * the scan icon matched to the scanning state until the view is destroyed, and child pages report
 * scroll state so the mini player can hide while a list moves.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.manager.ServiceHub;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import indicator.IndicatorFactory;
import indicator.IndicatorStyle;

import adapters.FragmentTabAdapter;

import navigation.FragmentNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import skin.SkinManager;

import event.EventBus;
import listenerbase.MusicDataListener;

import events.EventKeys;

import listener.PlaylistListener;

import permission.ActivityResultDispatcher;
import permission.PermissionCallback;

public class LocalHomeFragment extends BaseKuwoFragment {
    /**
     * The order must match the fragments added in initPagerAndTabs; each title also names its
     * page's source-type child and its arguments.
     */
    private String[] tabTitles = {"全部", "歌手", "来源"};
    private ViewPager viewPager;
    private KwIndicator indicator;
    private TextView titleView;
    private FragmentTabAdapter pagerAdapter = null;
    private View playSmallLayout;
    private ImageView scanIcon;
    /**
     * -1 means no tab was requested; onSchemeParamsParsed sets it, and it is applied once the
     * pager exists.
     */
    private int pendingPosition = -1;
    /**
     * Only onMusicListLoaded reacts, refreshing the scan icon as scan progress arrives; this same
     * instance is registered and unregistered on LOCAL_SCAN.
     */
    private MusicDataListener dataListener = new PlaylistListener() {
        @Override
        public void onPlaylistUpdated() {
        }

        @Override
        public void onMusicListLoaded(boolean isLoading, int total, int cnt, ArrayList<Music> musicList) {
            updateScanIcon();
        }
    };

    public LocalHomeFragment() {
        // Orientation is read once at construction, so the fragment keeps the layouts it was
        // created with.
        if (ScreenUtils.isPortraitMode()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.layout_local_content_vertical);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.layout_local_content);
        }
    }

    /**
     * Runs only once permission is available; LOCAL_SCAN is registered after initPagerAndTabs so
     * that scanIcon exists before any scan update arrives.
     */
    private void initContent(View view) {
        initPagerAndTabs(view);
        EventBus.getInstance().register(EventKeys.LOCAL_SCAN, dataListener);
    }

    private void initTitleBar(View view) {
        // In portrait there is no mini player or view helper, so playSmallLayout stays null and
        // the scroll callbacks skip it.
        if (!ScreenUtils.isPortraitMode()) {
            playSmallLayout = view.findViewById(R.id.layout_play_small);
        }
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
        titleView = view.findViewById(R.id.text_title);
        // This is the same string that LocalFragment compares tapped list titles against.
        titleView.setText("\u672c\u5730\u97f3\u4e50");
    }

    private void initPagerAndTabs(View view) {
        viewPager = view.findViewById(R.id.vp_local_page);
        indicator = view.findViewById(R.id.indicator);
        IndicatorStyle style;
        // The indicator style follows orientation; both styles take tabTitles in order.
        if (ScreenUtils.isPortraitMode())
            style = IndicatorFactory.createVertical(getContext(), Arrays.asList(tabTitles));
        else
            style = IndicatorFactory.createHorizontal(getContext(), Arrays.asList(tabTitles));
        indicator.setStyle(style);
        indicator.setVisibility(View.VISIBLE);

        List<BaseKuwoFragment> fragmentList = new ArrayList<>();
        LazyLoadFragment musicFragment = new LocalHomeMusicListFragment();
        musicFragment.setVisibleListener(new LazyLoadFragment.OnVisibleListener() {
            @Override
            public void onScrollStateChanged(int state) {
                if (playSmallLayout != null) {
                    // The mini player shows while idle and hides during drags or flings.
                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        playSmallLayout.setVisibility(View.VISIBLE);
                    } else {
                        playSmallLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // A tap starts a scan and shows the scanning icon at once; the LOCAL_SCAN listener later
        // resets the icon from the share manager's scanning flag.
        scanIcon = view.findViewById(R.id.img_scan);
        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalMusicScanner.getInstance().startScan();
                ViewUtils2.setImageRes(SkinManager.getInstance().isDeepMode() ? R.drawable.local_scaning_deep : R.drawable.local_scaning, scanIcon);
            }
        });
        fragmentList.add(musicFragment);
        fragmentList.add(new LocalArtistResultFragment());
        fragmentList.add(new LocalFragment());
        // The loop runs over tabTitles.length, so fragmentList must hold at least that many
        // entries, and each one must be a LazyLoadFragment for the cast.
        for (int i = 0; i < tabTitles.length; i++) {
            LazyLoadFragment fragment = (LazyLoadFragment) (fragmentList.get(i));
            fragment.setVisibleListener(new LazyLoadFragment.OnVisibleListener() {
                @Override
                public void onScrollStateChanged(int state) {
                    if (playSmallLayout != null) {
                        if (state == RecyclerView.SCROLL_STATE_IDLE) {
                            playSmallLayout.setVisibility(View.VISIBLE);
                        } else {
                            playSmallLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            if (fragment != null) {
                // Each page's source type is this page's root with its tab title appended; for
                // example, the second page appends tabTitles[1].
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabTitles[i]);
                Bundle bundle = BaseKuwoFragment.buildArguments(tabTitles[i],
                        sourceType);
                // The artist page gets list type 19, and the other two pages get 15.
                if (fragment instanceof LocalArtistResultFragment)
                    bundle.putInt("key_musiclist_type", 19);
				else
					bundle.putInt("key_musiclist_type", 15);
                fragment.setArguments(bundle);
            }
        }
        // The child fragment manager ties the tab pages to this fragment's lifecycle.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // A requested tab is applied before the indicator binds, so the indicator starts on that
        // page; ViewPager clamps an out-of-range index to the valid page range.
        if (pendingPosition != -1) {
            viewPager.setCurrentItem(pendingPosition);
        }
        indicator.bindViewPager(viewPager);
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
        ViewUtils.setDescriptionRes(scanIcon, R.string.local_fragment_scan_txt);
    }

    /**
     * Chooses one of four drawables: scanning or idle from the share manager's flag, and deep or
     * normal from SkinManager.
     */
    private void updateScanIcon() {
        if (ServiceHub.getShareMgr().isScanning()) {
            ViewUtils2.setImageRes(SkinManager.getInstance().isDeepMode() ? R.drawable.local_scaning_deep : R.drawable.local_scaning, scanIcon);
        } else {
            ViewUtils2.setImageRes(SkinManager.getInstance().isDeepMode() ? R.drawable.local_scan_deep : R.drawable.local_scan, scanIcon);
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // Callers in this class pass SkinManager's deep-mode flag, so true selects the deep
        // background colour.
        if (isVisibleToUser) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
        }
        updateScanIcon();
        // indicator stays null until initPagerAndTabs runs, for example while the permission
        // request is still pending.
        if (null != indicator) {
            indicator.updateSkin();
        }
    }

    @Override
    protected void onSchemeParamsParsed(Bundle bundle, JSONObject object) {
        super.onSchemeParamsParsed(bundle, object);
        // When a bundle is passed in, no tab is forced; otherwise the scheme JSON's position is
        // parsed, with 0 given as the fallback.
        if (bundle != null) {
            pendingPosition = -1;
            return;
        }
        String position = object.optString(JsonKeys.POSITION);
        pendingPosition = StringUtils.parseInt(position, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so pendingPosition is already set when the pager is built.
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initContent.
        EventBus.getInstance().unregister(EventKeys.LOCAL_SCAN, dataListener);
    }

    @Override
    public String getPageCode() {
		return "";
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initTitleBar(rootView);

        // Without the permission, the background is set and permission is requested, and content
        // is built only in onSuccess. On failure a toast appears and the fragment navigates back;
        // any exception from back() is printed, not rethrown.
        if (!ActivityResultDispatcher.hasPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
            ActivityResultDispatcher.requestPermissions(this, 1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                        @Override
                        public void onSuccess(int requestCode) {
                            initContent(rootView);
                        }

                        @Override
                        public void onFail(int requestCode, String[] permissions, int[] grantResults) {
                            ToastUtils.showToastNow(getString(R.string.permission_fail), false);
                            try {
                                FragmentNavigator.back();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } else {
            // Permission is already held, so the tabs are built immediately.
            initContent(rootView);
        }
    }
}
