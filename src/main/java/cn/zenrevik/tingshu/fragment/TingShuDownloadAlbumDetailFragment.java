/*
 * Shows the detail screen of a downloaded audiobook album. The header holds the cover, title,
 * artist and description, with a collect toggle and a VIP pay strip, and two tabs hold the chapter
 * list and similar recommendations. onViewCreated reads the book from the arguments, binds the
 * views, and asks the presenter for charge info and subscribe status. The presenter's onChargeInfo
 * or onError then builds the tabs and fills the header. Collection state arrives through
 * onFavoriteChanged, the event-bus collect listener or a re-fetch after login, and it gates the
 * collect button. Portrait and landscape use different layouts and different header views.
 */
package cn.zenrevik.tingshu.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.enrique.stackblur.JavaBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import appbar.AppBarOffsetCallback;

import app.presenter.AlbumPresenter;

import app.callback3.BookDetailCallback;

import event.EventBus;
import favorite.FavoriteManager;
import event.EventType;

import events.EventKeys;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

import indicator.IndicatorFactory;
import indicator.IndicatorStyle;

import java.util.ArrayList;
import java.util.List;


import collect.BookCollectListener;

import listener.QukuItemListener;

import skin.SkinManager;

import adapters.FragmentTabAdapter;

import player.listener.EmptyOnlineListener;

/**
 * 描述： 下载专辑详情页
 */
public class TingShuDownloadAlbumDetailFragment extends ImmerseStatusBarFragment<BookDetailCallback, AlbumPresenter> implements BookDetailCallback, StateView.RetryListener {
	private AutoSplitTextView nameText;
	private ImageView vipButton;
	private IconFontTextView moreArtistIcon;
	private ImageView headImage;
	private ImageView artistImage;
	private ScrollExpandTextView descText;
	private IconFontTextView backButton;
	private KwIndicator tabIndicator;
	private ViewPager contentPager;
	private ImageView headerBgImage;
	private View headerBg;
	private View collectView;
	private View contentView;
	private View albumBg;            // 背景黑影图
	private RelativeLayout payInfoLayout;    // 支付条左文字
	private AutoSplitTextView artistText;
	private RelativeLayout rootLayout;       // 顶部封面+文字图
	private AppBarLayout appBarLayout;
	private List<String> tabTitles;
	private BookBean mBook;
	private BookChargeInfo chargeInfo;
	private StateView headerHelper;
	/**
	 * True once a collection state has been received. The collect button refuses to toggle while
	 * it is false and clears it on each toggle, so a second tap before the result arrives only
	 * shows a toast.
	 */
	private boolean hasCollectInfo;
	private boolean isCollected;
	BookCollectListener collectListener = new BookCollectListener() {
		
		@Override
		public void onBookCollectChanged(BookBean book, final boolean isFavorite) {
			// Set even when the change concerns another book, so any collect event re-enables the
			// collect button.
			hasCollectInfo = true;
			// Only the state and icon of the book on screen are taken and redrawn.
			if (mBook != null && mBook.mBookId == book.mBookId) {
				isCollected = isFavorite;
				updateCollectIcon();
			}
			EventBus.getInstance().asyncNotify(EventKeys.OBSERVER_QUKU_ITEM,
				new EventBus.EventCallback<QukuItemListener>() {
					@Override
					public void call() {
						ob.onItemSelected(null, isFavorite);
					}
				});
			
		}
		
		@Override
		public void onCollectListChanged() {
		}
	};
	private KwRequestOptions coverOptions;
	private KwRequestOptions blurOptions;
	/**
	 * Asks again for the subscribe status whenever a login result arrives, so the collection state
	 * is fetched for the user now logged in.
	 */
	private EmptyOnlineListener userInfoObserver = new EmptyOnlineListener() {
		@Override
		public void onResult(boolean isDirectSet, String tip, int error) {
			super.onResult(isDirectSet, tip, error);
			presenter.fetchSubscribeStatus(mBook);    // 订阅状态
		}
		
		@Override
		public void onDetailedResult(boolean isDirectSet, String tip, String userName) {
			super.onDetailedResult(isDirectSet, tip, userName);
			KwLog.logDebug("TingShuDownloadAlbumDetailFragment-onLogin",
				"TingShuDownloadAlbumDetailFragment-IUserInfoMgrObserver_OnLogin");
			presenter.fetchSubscribeStatus(mBook);
		}
	};
	private View titleText;
	
	public TingShuDownloadAlbumDetailFragment() {
		// The layout is chosen once, at construction, from the orientation. initViews,
		// applyNightMode and the cover callback check the orientation again to decide which header
		// views exist.
		if ( ScreenUtils.isPortraitMode()) {
			setContentLayoutRes(R.layout.tingshu_fragment_download_album_music_ver);
		} else {
			setContentLayoutRes(R.layout.tingshu_fragment_download_album_music);
		}
		// Artist avatars load with a circular crop and show the loading circle when the URL is
		// null or the load fails.
		coverOptions = ImageLoader.newOptions().setFallbackResource(R.drawable.lyric_cover_loading_circle)
			.setErrorResource(R.drawable.lyric_cover_loading_circle)
			.circleCrop();
		
		//  添加图片虚化效果
		int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
		// The corner radius comes from a dimension resource, so it scales with screen density.
		blurOptions = ImageLoader.newOptions().enableTransformations().addTransformation(new BlurTransformation(KwApp.getInstance(), radius));
	}
	
	/**
	 * Builds the two tab pages in the same order as the titles in setupTabs. Both get a source tag
	 * made from the book name, or from an empty string when there is no book, under this
	 * fragment's source type. The chapter page also gets chargeInfo and isDownload=true, so
	 * chargeInfo must be set before this runs.
	 */
	private List<BaseKuwoFragment> createTabFragments() {
		List<BaseKuwoFragment> list = new ArrayList<>();
		{// 节目
			BaseKuwoFragment f = new ChapterListFragment();
			String tag=SourceType.makeNoEmptyStr(mBook==null?"":mBook.mName);
			SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType())
				.appendChild(tag);
			Bundle buildArguments = buildArguments(tag,sourceType);
			buildArguments.putParcelable("bookBean",mBook);
			buildArguments.putSerializable("bookChargeInfo",chargeInfo);
			buildArguments.putSerializable("isDownload",Boolean.TRUE);
			f.setArguments(buildArguments);
			list.add(f);
		}
		{// 相似推荐
			BaseKuwoFragment f = new SimilarListFragment();
			String tag=SourceType.makeNoEmptyStr(mBook!=null?mBook.mName:"");
			SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType())
				.appendChild(tag);
			Bundle buildArguments = buildArguments(tag,sourceType);
			buildArguments.putParcelable("bookBean",mBook);
			f.setArguments(buildArguments);
			list.add(f);
		}
		return list;
	}
	
	/**
	 * Binds the views and click handlers, and attaches the presenter before onViewCreated issues
	 * its first requests. Landscape also sets up the view helper. Only portrait wires the app bar,
	 * title and header background, so those fields stay null in landscape.
	 */
	private void initViews(View root) {
		headerHelper = new StateView(root, this);
		presenter.attachView(this);
		if( !ScreenUtils.isPortraitMode()) {
			initViewHelper(root);
			getViewHelper().setSourceType(getSourceType());
		}
		payInfoLayout = (RelativeLayout) root.findViewById(R.id.rl_pay_info);
		vipButton = (ImageView) root.findViewById(R.id.img_tingshu_svip_btn);
		TextView payNotVip = (TextView) root.findViewById(R.id.img_pay_not_vip);
		tabIndicator = (KwIndicator) root.findViewById(R.id.indicator);
		contentPager = (ViewPager) root.findViewById(R.id.viewpager);
		moreArtistIcon = (IconFontTextView) root.findViewById(R.id.iv_more_artist);
		contentView = root.findViewById(R.id.rl_content);
		rootLayout = (RelativeLayout) root.findViewById(R.id.rl);
		backButton = (IconFontTextView) root.findViewById(R.id.tv_icon_back);
		albumBg = root.findViewById(R.id.album_bg);
		headImage = (ImageView) root.findViewById(R.id.img_head);
		artistImage = (ImageView) root.findViewById(R.id.img_artist);
		nameText = (AutoSplitTextView) root.findViewById(R.id.text_name);
		nameText.setMovementMethod(ScrollingMovementMethod.getInstance());
		artistText = (AutoSplitTextView) root.findViewById(R.id.text_artist);
		descText = (ScrollExpandTextView) root.findViewById(R.id.text_desc);
		vipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpUtils.openAudioBookPay(MainActivity.getActiveInstance(), false);
			}
		});
		descText.setOnMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBook != null) {
					DialogUtils.showConfirmDialog(getContext(),
						mBook.mName, mBook.desc, getString(R.string.dialog_close), null);
				}
			}
		});
		collectView = root.findViewById(R.id.iv_collect);
		collectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收藏
				if (!NetworkUtils.isNetworkAvailable()){
					ToastUtils.postToastForced("没有网络");
					return;
				}
				boolean loginValid = UserInfoHelper.isLoginValid();
				if (!loginValid) {
					//未登录
					MainActivity act = MainActivity.getActiveInstance();
					if (act != null) {
						DialogUtils.showLoginDialog(act);
					}
				} else {
					if (hasCollectInfo) {
						hasCollectInfo=false;
						presenter.toggleCollect(mBook);
					} else {
						ToastUtils.postToastForced(getString(R.string.search_collect_status));
					}
					
				}
				
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentNavigator.goBack();
			}
		});
		if( ScreenUtils.isPortraitMode()) {
			appBarLayout = (AppBarLayout) root.findViewById(R.id.appbar);
			appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
			titleText = root.findViewById(R.id.text_title);
			headerBg = root.findViewById(R.id.header_bg);
			if (mBook != null) {
				((TextView) titleText).setText(mBook.mName);
			}
			headerBgImage = root.findViewById(R.id.iv_header_bg);
			headerBgImage.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
			
		}
		applyNightMode(SkinManager.getInstance().isDeepMode());
	}
	
	/**
	 * Runs after each charge reply, whether it succeeded or failed. It shows the content, installs
	 * a new adapter with both tabs, asks for the subscribe status and fills the header from mBook.
	 */
	private void setupTabs() {
		headerHelper.showContent();
		tabTitles = new ArrayList<>();
		tabTitles.add("节目");
		tabTitles.add("相似推荐");
		IndicatorStyle style = IndicatorFactory.create(getContext(), tabTitles);
		tabIndicator.setIndicatorStyle(style);
		tabIndicator.setVisibility(View.VISIBLE);
		FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), createTabFragments());
		contentPager.setAdapter(adapter);
		contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				curPageSongCount = position;
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// With two tabs the limit is 2, so both pages stay alive while switching instead of being
		// rebuilt.
		contentPager.setOffscreenPageLimit(adapter.getCount());
		tabIndicator.bindViewPager(contentPager);
		presenter.fetchSubscribeStatus(mBook);
		loadAlbumInfo();
	}
	
	/**
	 * Fills the header from mBook. Only the first artist is shown, and no artist is set when the
	 * list is null or empty.
	 */
	private void loadAlbumInfo() {
		if (mBook == null) {
			return;
		}
		List<ArtistBean> artistBeans = mBook.artistBeans;
		if (artistBeans != null && artistBeans.size() > 0) {
			ArtistBean artistBean = artistBeans.get(0);
			artistText.setText(artistBean.name);
			ImageLoader.with(this).load(artistBean.coverImg).apply(coverOptions).into(artistImage);
		}
		nameText.setText(mBook.mName);
		descText.setExpandText(mBook.desc);
		// The cover is loaded through blurOptions, so headImage gets the rounded bitmap. In
		// portrait that bitmap is blurred, with radius 30, for the header background.
		ImageLoader.with(this).load(mBook.mImgUrl).apply(blurOptions).intoTarget(new ImageLoadCallback<BitmapDrawable>() {
			@Override
			public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ImageLoadInfo info) {
				// requireContext throws when the fragment is no longer attached, so a late image
				// result is dropped instead of touching stale views.
				try {
					requireContext();
				} catch (Throwable e) {
					return;
				}
				ViewUtils2.setImageBitmap(resource.getBitmap(), headImage);
				ViewUtils2.setVisibility(View.VISIBLE, albumBg);
				if( ScreenUtils.isPortraitMode()) {
					blurHeaderBg(resource.getBitmap());
				}
			}
		});
		
	}
	
	/**
	 * Tries the native blur first and falls back to the Java implementation when it returns null;
	 * both use radius 30. Does nothing in layouts without the header background image.
	 */
	private void blurHeaderBg(Bitmap bmp) {
		final ImageView view = headerBgImage;
		if (view == null) {
			return;
		}
		Bitmap newBmp = NativeBlurProcess.blur(bmp, 30);
		if (newBmp == null) {
			newBmp = new JavaBlurProcess().blur(bmp, 30);
		}
		ViewUtils2.setImageBitmap(newBmp, view);
	}
	
	@Override
	protected void applyNightMode(boolean isDeepMode) {
		super.applyNightMode(isDeepMode);
		updateCollectIcon();
		if (isDeepMode) {
			ViewUtils2.setBackgroundColor(
				SkinManager.getInstance().getColor(R.color.deep_background),
				contentView);
			
			ViewUtils2.setTextColor(
				SkinManager.getInstance().getColor(R.color.deep_text_c1),
				backButton, nameText);
			if( ScreenUtils.isPortraitMode()) {
				ViewUtils2.setBackgroundColor(
					SkinManager.getInstance().getColor(R.color.background_color_detailpage),
					headerBg);
			}else{
				ViewUtils2.setBackgroundDrawable(
					SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep),
					rootLayout);
			}
			
			ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3),
				artistText,
				moreArtistIcon);
		} else {
			ViewUtils2.setBackgroundColor(
				SkinManager.getInstance().getColor(R.color.main_background_color),
				contentView);
			
			ViewUtils2.setTextColor(
				SkinManager.getInstance().getColor(R.color.shallow_text_c1),
				backButton, nameText);
			if( ScreenUtils.isPortraitMode()) {
				ViewUtils2.setBackgroundColor(
					SkinManager.getInstance().getColor(R.color.shallow_background_color_detailpage),
					headerBg);
			}else{
				ViewUtils2.setBackgroundDrawable(
					SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right),
					rootLayout);
			}
			
			ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), artistText, moreArtistIcon);
		}
		descText.setDeepMode(isDeepMode);
		KwIndicator indicator = tabIndicator;
		if (indicator != null) {
			indicator.refreshSkin();
		}
	}
	
	@Override
	public void onError(int error) {
		payInfoLayout.setVisibility(View.GONE);
		setupTabs();
	}
	
	@Override
	public void onChargeInfo(BookChargeInfo bookChargeInfo) {
		this.chargeInfo = bookChargeInfo;
		if(bookChargeInfo!=null){
			if (bookChargeInfo.isVIP) {
				// 显示vip收费提示
				vipButton.setVisibility(View.VISIBLE);
				payInfoLayout.setVisibility(View.VISIBLE);
			} else {
				payInfoLayout.setVisibility(View.GONE);
			}
		}else{
			payInfoLayout.setVisibility(View.GONE);
		}
		setupTabs();
	}
	
	@Override
	public void onRetry() {
		if (mBook != null) {
			presenter.loadCharge(mBook);
			presenter.loadAlbum(mBook.mBookId);
			presenter.fetchSubscribeStatus(mBook);
		}
	}
	
	// 请求结束 不管最终状态如何
	@Override
	public void onFinish() {
		headerHelper.hideLoading();
	}
	
	@Override
	public void onBookStatus(int status) {
	
	}
	
	@Override
	public void onBookDetail(BookBean book) {
		this.mBook = book;
	}
	
	@Override
	protected AlbumPresenter createPresenter() {
		return new AlbumPresenter();
	}
	
	//收藏状态变化,比如播放界面收藏
	@Override
	public void onFavoriteChanged(boolean favor) {
		this.isCollected = favor;
		updateCollectIcon();
		hasCollectInfo = true;
	}
	
	/**
	 * The collect view is an ImageView or an IconFontTextView depending on the layout. The image
	 * variant picks the deep or shallow drawable, while the text variant switches its label and
	 * colour.
	 */
	public void updateCollectIcon() {
		View favorView = collectView;
		if (isCollected) {
			if (favorView instanceof ImageView) {
				((ImageView) favorView).setImageDrawable(SkinManager
					.getInstance()
					.getDrawable(SkinManager
						.getInstance()
						.isDeepMode() ? R.drawable.list_collect_deep : R.drawable.list_collect));
			} else if (favorView instanceof IconFontTextView) {
				IconFontTextView textView = (IconFontTextView) favorView;
				textView.setText(getResources().getString(R.string.collected));
				textView.setTextColor(getResources().getColor(R.color.unfavorite));
			}
		} else {
			if (favorView instanceof ImageView) {
				((ImageView) favorView).setImageDrawable(SkinManager
					.getInstance()
					.getDrawable(SkinManager
						.getInstance()
						.isDeepMode() ? R.drawable.list_uncollect_deep
						: R.drawable.list_uncollect));
			} else if (favorView instanceof IconFontTextView) {
				IconFontTextView textView = (IconFontTextView) favorView;
				textView.setText(getResources().getString(R.string.lyric_like));
				if (SkinManager.getInstance()
					.isDeepMode()) {
					ViewUtils2.setTextColor(SkinManager.getInstance()
						.getColor(R.color.deep_text_c1), textView);
				} else {
					ViewUtils2.setTextColor(SkinManager.getInstance()
						.getColor(R.color.shallow_text_c1), textView);
				}
			}
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two observers are attached here and detached in onDestroy. Keep these pairs matched
		// so the event bus holds no reference to a destroyed fragment.
		EventBus.getInstance().attach(FavoriteManager.OBSERVER_FAVORITE, collectListener);
		EventBus.getInstance()
			.attach(EventType.OBSERVER_USER_INFO, userInfoObserver);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().detach(FavoriteManager.OBSERVER_FAVORITE, collectListener);
		EventBus.getInstance()
			.detach(EventType.OBSERVER_USER_INFO, userInfoObserver);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The book comes only from the bookBean argument, so without it no request is made and the
		// header stays empty. The pay strip is hidden until onChargeInfo decides.
		mBook = (BookBean) BundleUtils.getArgument(getArguments(), "bookBean");
		initViews(view);
		if (mBook != null) {
			presenter.loadCharge(mBook);
			presenter.fetchSubscribeStatus(mBook);
			payInfoLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Cross-fades the portrait header as the app bar scrolls: as percent grows the cover block
	 * fades out and the title fades in. At percent 0.25 the cover has alpha 0.75 and the title
	 * 0.25.
	 */
	private class AppBarOffsetListener extends AppBarOffsetCallback {
		@Override
		public void onOffsetChanged(int verticalOffset, int maxVerticalOffset, float percent) {
			if (rootLayout != null) {
				rootLayout.setAlpha(1f - percent);
			}
			if (titleText != null) {
				titleText.setAlpha(percent);
			}
		}
	}
}
