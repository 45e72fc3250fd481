/*
 * Shows one artist's detail page: a header with name, alias, description and avatar, a child song
 * list, and a collect button. onViewCreated restores the artist from the arguments, builds the
 * views and the child list, then asks ArtistDetailPresenter for the artist and its collect status.
 * The presenter answers through the ArtistCallback methods, which replace artistInfo, redraw the
 * header and set the collected and collectable flags. The click handler and the callbacks share
 * those two flags, so a second toggle is refused until the first one is answered. Portrait and
 * landscape use different layouts, so several views are looked up and used only in portrait or
 * checked for null.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import appbar.AppBarOffsetCallback;

import app.callback3.ArtistCallback;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import model.CollectStatus;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import event.EventBus;
import event.EventType;

import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import events.EventKeys;

import player.listener.EmptyOnlineListener;

import app.auto.ServiceLocator;

import listener.QukuItemListener;

import app.presenter.ArtistDetailPresenter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import skin.SkinManager;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Artist detail screen that acts as both the view the presenter reports to and the owner of the
 * header, collect button and embedded song list.
 */
public class ArtistMusicFragment extends ImmerseStatusBarFragment<ArtistCallback, ArtistDetailPresenter> implements ArtistCallback {
	private View contentLayout;
	private RelativeLayout rootLayout;
	private ImageView headImage;
	private TextView nameText;
	private TextView englishNameText;
	private IconFontTextView backIconText;
	private ScrollExpandTextView descText;
	private IconFontTextView backButton;
	private View collectView;
	private boolean collectable = false;
	/**
	 * True when the artist is in the user's collection; it picks the icon and the state code sent
	 * on the next toggle.
	 */
	private boolean collected;
	private KwRequestOptions options;
	private ImageView headBgImage;

	/**
	 * The layout is picked once, here, from the orientation at construction time, and initViews
	 * and onThemeChanged branch on the same check to match it.
	 */
	public ArtistMusicFragment() {
		if (ScreenUtils.isPortraitMode()){
			setContentLayoutRes(R.layout.artist_music_fragment_vertical);
		}else {
			setContentLayoutRes(R.layout.artist_music_fragment);
		}

	}

	/**
	 * Starts empty so the fields can be filled from the arguments before the presenter replaces
	 * the whole object in onArtistInfo.
	 */
	private ArtistInfo artistInfo = new ArtistInfo();

	/**
	 * Finds the views, wires the click handlers and adds the child song list. It must run after
	 * restoreArtistInfo, because the list's arguments carry artistInfo.
	 */
	private void initViews(View view) {
		backIconText = view.findViewById(R.id.tv_icon_back);
		collectView = view.findViewById(R.id.iv_collect);
		contentLayout = view.findViewById(R.id.ll_content);
		rootLayout = view.findViewById(R.id.rl);

		collectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in a fixed order: network first, then login, then whether a
				// request is already pending.
				if (!NetworkUtils.isAvailable()) {
					ToastUtils.postToastForced(getString(R.string.network_error));
					return;
				}
				if (!UserInfoHelper.isLogin()) {
					DialogUtils.showLoginDialog(MainActivity.getActiveInstance());
					return;
				}
				if (collectable) {
					// Cleared before the request so repeated taps are refused until
					// onArtistFavorite, onArtistLoading or onArtistError sets it back to true.
					collectable = false;
					// The state code is 2 when the artist is already collected and 1 otherwise.
					// For example, tapping a collected artist sends 2.
					int state = collected ? 2 : 1;
					presenter.toggleCollect(artistInfo, state);
				} else {
					ToastUtils.postToastForced(getString(R.string.search_collect_status));
				}
			}
		});

		// Looks up the same id as backIconText, so both fields point at one view.
		backButton = view.findViewById(R.id.tv_icon_back);
		headImage = view.findViewById(R.id.img_head);
		nameText = view.findViewById(R.id.text_name);
		englishNameText = view.findViewById(R.id.text_english_name);
		descText = view.findViewById(R.id.text_desc);
		if (null != descText) {
			descText.setVisibility(View.VISIBLE);
			descText.setOnExpandClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					DialogUtils.showConfirmDialog(getContext(), artistInfo.getName(), artistInfo.getDescription(), getString(R.string.dialog_close), null);
				}
			});
		}

		FragmentManager tdf = getChildFragmentManager();
		// The child manager keeps its fragments when the view is rebuilt, so the tag lookup stops
		// a second song list from being stacked on the first.
		Fragment currentF = tdf.findFragmentByTag(BaseMusicListFragment.class.getSimpleName());
		if (null == currentF){
			FragmentTransaction trans = tdf.beginTransaction();
			BaseMusicListFragment tmpF = new BaseMusicListFragment();
			tmpF.setListType("ARTIST");
			Bundle args = BaseKuwoFragment.buildArguments(getPageName(),getSourceType());
			args.putSerializable("keyInfo",artistInfo);
			// autoPlay and playPosition come from parseExtraJson, which must have run before this
			// point for them to take effect.
			args.putParcelable("KEY_ARGS",new MusicListPreferences().setArtistVisible(autoPlay).setSortOrder(playPosition));
			tmpF.setArguments(args);
			trans.replace(R.id.fragment_music,tmpF,BaseMusicListFragment.class.getSimpleName()).commit();
		}

		ViewUtils2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentNavigator.back();
			}
		}, backButton);

		// The title, app bar and header background are looked up only in portrait. In landscape
		// those fields stay null.
		if (ScreenUtils.isPortraitMode()){
			titleView = view.findViewById(R.id.text_title);
			appBarLayout = view.findViewById(R.id.appbar);
			if (null != appBarLayout){
				appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
				headerBgView = view.findViewById(R.id.header_bg);
				headBgImage = view.findViewById(R.id.iv_header_bg);
			}
		}
		// The theme is applied before the first refresh, so colors and the collect icon are
		// correct when the content is drawn.
		onThemeChanged(SkinManager.getInstance().isDeepMode());
		refreshViews();
	}

	/**
	 * Builds a content URI with the URL-encoded artist id appended, then hands it to the
	 * navigator. Any exception is printed and no navigation happens.
	 */
	public static void openArtistUri(String artistId) {
		try {
			Uri uri = Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.artistMusicFragment/" + URLEncoder.encode(artistId));
			FragmentNavigator.navigateToUri(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int playPosition = 0;
	private boolean autoPlay;

	@Override
	protected void parseExtraJson(Bundle args, JSONObject jObj) {
		super.parseExtraJson(args, jObj);
		artistInfo.setId(jObj.optString("artistId"));
		// The OR keeps autoPlay true once any parse has set it, even if a later JSON omits the
		// key.
		autoPlay = autoPlay || jObj.optBoolean("key_autoS_play");
		playPosition = jObj.optInt("key_play_pos");
	}

	// 加载艺术家数据
	private void loadHeaderImage() {
		// Shows the text fields at once, before the avatar finishes loading.
		ViewUtils2.setText(artistInfo.getName(), nameText);
		ViewUtils2.setText(artistInfo.getEnglishName(), englishNameText);
		if (null != descText) {
			descText.setContentText(artistInfo.getDescription());
		}
		// The avatar loads asynchronously with the options built in onCreate, so onCreate must run
		// before any refresh.
		ImageLoader.with(this).load(artistInfo.getImageUrl()).apply(options).intoTarget(new ImageLoadCallback<BitmapDrawable>() {
			@Override
			public void onResourceReady(@NonNull BitmapDrawable drawable, @Nullable ImageLoadInfo info) {
				try {
					// requireContext throws when the fragment is no longer attached. Returning
					// here keeps a late load from touching a detached fragment's views.
					requireContext();
				} catch (Throwable e) {
					return;
				}

				// 设置头像
				ViewUtils2.setImageBitmap(drawable.getBitmap(), headImage);

				// 设置头像背景
				if (ScreenUtils.isPortraitMode()) {
					applyBlurBackground(drawable.getBitmap());
				}
			}
		});
	}

	/**
	 * Fills artistInfo from the arguments if it has no positive id yet. Scheme parameters are
	 * tried first, and then a serialized ArtistInfo stored under "artistInfo".
	 */
	private void restoreArtistInfo(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			if (artistInfo.getId()<=0) {
				parseSchemeParams(savedInstanceState, args);
			}
			// The do/while(false) block lets break skip the fallback once an id has been found.
			do {
				if (artistInfo.getId()>0) break;
				try {
					ArtistInfo stored = (ArtistInfo) BundleUtils.getSerializable(getArguments(), "artistInfo");
					if (null != stored) {
						// The stored object replaces the whole artistInfo. A failed read or cast
						// is swallowed and leaves the empty one in place.
						artistInfo = stored;
					}
				} catch (Exception e) {
				}
			} while (false);
		}
	}

	/**
	 * Blurs the avatar and shows it as the portrait header background.
	 */
	private void applyBlurBackground(Bitmap bitmap) {
		// 生成背景
		Bitmap bitmapBg = NativeBlurProcess.blur(bitmap, 30);
		// If the native blur returns null, the Java blur runs with the same radius of 30.
		if ( bitmapBg == null ) {
			bitmapBg = new com.enrique.stackblur.JavaBlurProcess().blur(bitmap, 30f);
		}

		// 设置头像背景
		ViewUtils2.setImageBitmap(bitmapBg, headBgImage);
	}



	/**
	 * Redraws the header from artistInfo and then reloads the avatar. It returns early if the
	 * presenter delivered null.
	 */
	private void refreshViews() {
		if (null == artistInfo) {
			return;
		}

		if (null != descText) {
			descText.setContentText(artistInfo.getDescription());
		}

		// 设置艺术家名字
		ViewUtils2.setText(artistInfo.getName(), nameText);

		// 设置艺术家名字(英文)
		ViewUtils2.setText(artistInfo.getAliasName(), englishNameText);

		// In portrait the themed default background is set first, so a plain background shows
		// until the blurred avatar replaces it.
		if (ScreenUtils.isPortraitMode()) {
			// 设置默认背景
			int id = SkinManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg;
			ViewUtils2.setImageResource(id, headBgImage);

			// 设置标题
			((TextView) titleView).setText(artistInfo.getName());
		}

		loadHeaderImage();
	}

	/**
	 * headerBgView and titleView are assigned only in portrait. The cast in refreshViews relies on
	 * titleView being a TextView there.
	 */
	private View headerBgView, titleView;
	private AppBarLayout appBarLayout;
	/**
	 * Listens for user-info events on the event bus. After either result it re-queries the collect
	 * status, so the button follows the current login.
	 */
	final private EmptyOnlineListener userInfoObserver = new EmptyOnlineListener() {
		@Override
		public void onDetailedResult(boolean succ, String msg, String detailedMsg) {
			super.onDetailedResult(succ, msg, detailedMsg);
			KwLog.logDebug("ArtistMusicFragment-onLogin", "ArtistMusicFragment-IUserInfoMgrObserver_OnLogin");
			presenter.loadCollectStatus(artistInfo);
		}

		@Override
		public void onResult(boolean succ, String msg, int extra) {
			super.onResult(succ, msg, extra);
			presenter.loadCollectStatus(artistInfo);
		}
	};

	@Override
	protected void onThemeChanged(boolean deep) {
		super.onThemeChanged(deep);

		// 更新控件状态
		updateCollectIcon();

		if (deep) {
			ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), contentLayout);
			ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), backIconText, englishNameText, titleView);
			if (ScreenUtils.isPortraitMode()){
				ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.background_color_detailpage),headerBgView);
			}else {
				ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
			}
			ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2));
			ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), nameText);
		} else {
			ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), contentLayout);
			ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), backIconText, englishNameText, titleView);
			if (ScreenUtils.isPortraitMode()){
				ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.shallow_background_color_detailpage),headerBgView);
			}else {
				ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_top_right), rootLayout);
			}
			ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2));
			ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text),nameText);
		}
		if (null != descText)
			descText.applyTheme(deep);

		ServiceLocator.configHolder.getSkinHelper().applySkin(this,deep);
	}

	@Override
	protected void bindPresenter(Bundle savedInstanceState) {
		// The presenter gets this fragment as its view here, before onViewCreated issues the first
		// load calls.
		super.bindPresenter(savedInstanceState);
		presenter.attachView(this);

	}

	@Override
	public void onStop2() {
		super.onStop2();
		if(null != getViewHelper()){
			getViewHelper().onPause();
		}
	}

	@Override
	protected ArtistDetailPresenter createPresenter() {
		return new ArtistDetailPresenter();
	}


	@Override
	public void onError(int type) {

	}

	@Override
	public void onArtistInfo(ArtistInfo albumInfo) {
		this.artistInfo = albumInfo;
		refreshViews();
	}

	@Override
	public void onArtistIndex(int currentIndex) {

	}

	@Override
	public void onArtistFavorite(final boolean result) {
		collectable = true;
		if (result) {
			collected = true;
			updateCollectIcon();
			ToastUtils.postToastForced(getString(R.string.favorite_success_tips));
			// Posts to the QUKU_ITEM event key with the artist and true after a successful
			// collect.
			EventBus.getInstance().post(EventKeys.QUKU_ITEM, new EventBus.EventCallback<QukuItemListener>() {

				@Override
				public void call() {
					ob.onItemSelected(artistInfo, true);
				}
			});
		} else {
			ToastUtils.postToastForced(getString(R.string.favorite_fail_tips));
		}
	}

	@Override
	public void onArtistError(CollectStatus collectStatus) {
		if (null == collectStatus) {
			collectable = true;
			return;
		}


		// Only this exact status string means not collected; any other value, including null,
		// counts as collected.
		if ("未收藏".equals(collectStatus.getStatus())) {
			collected = false;
		} else {
			collected = true;
		}
		updateCollectIcon();
		collectable = true;
	}

	@Override
	public void onArtistLoading(final boolean result) {
		collectable = true;
		if (result) {
			collected = false;
			updateCollectIcon();
			ToastUtils.postToastForced(getString(R.string.unfavorite_success_tips));
			EventBus.getInstance().post(EventKeys.QUKU_ITEM, new EventBus.EventCallback<QukuItemListener>() {

				@Override
				public void call() {
					ob.onItemSelected(artistInfo, false);
				}
			});
		} else {
			ToastUtils.postToastForced(getString(R.string.unfavorite_fail_tips));
		}
	}

	@Override
	public void onFinish() {

	}


	/**
	 * Sets the collect icon from collected and the current theme. It handles both view types the
	 * two layouts can provide for the button.
	 */
	public void updateCollectIcon() {
		if (collected) {
			if (collectView instanceof ImageView) {
				((ImageView) collectView).setImageDrawable(SkinManager.getInstance().getSkinDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.list_collect_deep : R.drawable.list_collect));
			} else if (collectView instanceof IconFontTextView) {
				((IconFontTextView) collectView).setText(getResources().getString(R.string.collected));
				((IconFontTextView) collectView).setTextColor(getResources().getColor(R.color.unfavorite));
			}

		} else {
			if (collectView instanceof ImageView) {
				((ImageView) collectView).setImageDrawable(SkinManager.getInstance().getSkinDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect));

			} else if (collectView instanceof IconFontTextView) {
				((IconFontTextView) collectView).setText(getResources().getString(R.string.lyric_like));
				// Only the uncollected text color follows the theme; the collected state uses one
				// fixed color.
				if (SkinManager.getInstance().isDeepMode()) {
					ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1),((IconFontTextView) collectView));
				} else {
					ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1),((IconFontTextView) collectView));
				}
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, before any view exists, because loadHeaderImage applies these options
		// on every refresh.
		options = ServiceLocator.configHolder.getImageConfig().getRequestOptions(KwApp.getInstance(), 0);
		// When the config gives no request options, a rounded-corner transformation is used instead, with
		// its radius taken from dimen x12.
		if (null == options) {
			int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
			options = ImageLoader.newOptions().transform(new BlurTransformation(KwApp.getInstance(), radius)).build();
		}


		// Attached in onCreate and detached in onDestroy, so the observer outlives any single view
		// of this fragment.
		EventBus.getInstance().attach(EventType.USER_INFO, userInfoObserver);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().detach(EventType.USER_INFO, userInfoObserver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		restoreArtistInfo(savedInstanceState);
		initViews(view);
		// The collect button stays disabled until the status request answers through
		// onArtistError.
		presenter.loadArtist(artistInfo.getId());
		presenter.loadCollectStatus(artistInfo);

		// The view helper exists only in landscape. This is why onStop2 checks it for null.
		if (!ScreenUtils.isPortraitMode()){
			initViewHelper(view);
			getViewHelper().setSourceType(getSourceType());
		}
		super.onViewCreated(view, savedInstanceState);
	}

	private class AppBarOffsetListener extends AppBarOffsetCallback{

		@Override
		public void onOffsetChanged(int verticalOffset, int totalScroll, float percent) {
			if (rootLayout != null) {
				rootLayout.setAlpha(1 - percent);
			}
			if (titleView != null) {
				titleView.setAlpha(percent);
			}
		}
	}

}
