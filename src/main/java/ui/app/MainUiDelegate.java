/*
 * Service implementation of the app shell that forwards every interface method but one to the
 * matching static helper in AppShell.AppShellDefaults. It passes itself as the first argument,
 * followed by the original arguments in order, and returns the helper's result unchanged. The
 * exception is getPlayerController, which returns a single PlayerCallbacks instance created with
 * the delegate and kept for its lifetime. Because the helpers receive this delegate, any helper
 * that calls other shell methods comes back through these forwarders. Changing one method here can
 * therefore alter behaviour that other defaults build on.
 */
package ui.app;

import app.auto.AppShell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.recyclerview.widget.RecyclerView;

import app.command.AccountProvider;
import app.command.AdsProvider;
import app.command.AdvertisementHelper;
import app.command.AutoModeController;
import app.command.ConfigProvider;
import app.command.DownloadManager;
import app.command.FeatureFlags;
import app.command.IntentHandler;
import app.command.LaunchConfig;
import app.command.LocationProvider;
import app.command.NetworkHelper;
import app.command.SearchProvider;
import app.command.ShareHelper;
import app.command.StorageProvider;
import app.command.ThemeProvider;
import app.command.UserStateProvider;

import app.command.Lifecycle2;
import app.screen.WebHost;

import build.BuildInfo;

import cn.zenrevik.lanvato.LanvaToAidlInterface;
import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.uilib.AnimatedPopup;
import cn.zenrevik.base.uilib.LoadingView2;
import cn.zenrevik.base.uilib.kwnavigation.NavigationHost;
import cn.zenrevik.changtingkit.KwChangTingApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxSubFragment;
import cn.zenrevik.mod.playcontrol.PlayVisibilityView;

import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.KwWebViewClient;

import extension.ExtraConfig;
import network.NetworkProvider;

@service.ServiceImpl
public final class MainUiDelegate implements AppShell {

    /**
     * Created once with the delegate and returned by every getPlayerController call, so all
     * callers share one PlayerCallbacks.
     */
    private final PlayerCallbacks playerCallbacks = new PlayerCallbacks();

    /**
     * Startup and activity hooks pass this delegate to the shared helpers. Putting custom work
     * here in place of the forward would replace the helper's behaviour rather than add to it.
     */
    @Override
    public void onStartup() {
        AppShell.AppShellDefaults.onStartup(this);
    }

    /**
     * The MainActivity is passed on unchanged; this class keeps no reference to it.
     */
    @Override
    public void onMainActivityCreated(MainActivity activity) {
        AppShell.AppShellDefaults.onMainActivityCreated(this, activity);
    }

    @Override
    public void onLoginStateChanged() {
        AppShell.AppShellDefaults.onLoginStateChanged(this);
    }

    /**
     * Provider getters return whatever object the helper yields; this class caches nothing, so
     * each call reaches the helper again.
     */
    @Override
    public ConfigProvider getConfigProvider() {
        return AppShell.AppShellDefaults.getConfigProvider(this);
    }

    @Override
    public BuildInfo getBuildInfo() {
        return AppShell.AppShellDefaults.getBuildInfo(this);
    }

    @Override
    public AudioAttributes getVoiceAttributes() {
        return AppShell.AppShellDefaults.getVoiceAttributes(this);
    }

    @Override
    public LocationProvider getLocationProvider() {
        return AppShell.AppShellDefaults.getLocationProvider(this);
    }

    @Override
    public NetworkHelper getNetworkHelper() {
        return AppShell.AppShellDefaults.getNetworkHelper(this);
    }

    /**
     * Declared as Lifecycle2, the same type getCacheManager returns, but the two are resolved by
     * separate helpers.
     */
    @Override
    public Lifecycle2 getNotificationHelper() {
        return AppShell.AppShellDefaults.getNotificationHelper(this);
    }

    @Override
    public ShareHelper getShareHelper() {
        return AppShell.AppShellDefaults.getShareHelper(this);
    }

    @Override
    public UserStateProvider getUserStateProvider() {
        return AppShell.AppShellDefaults.getUserStateProvider(this);
    }

    /**
     * The only member not forwarded to AppShellDefaults. It returns the field, whose methods in
     * turn forward to AutoModeController.Defaults, except shouldHandleMediaKeys.
     */
    @Override
    public AutoModeController getPlayerController() {
        return playerCallbacks;
    }

    /**
     * The runnable is handed to the helper without being run here; whether and when it runs is
     * left to the helper.
     */
    @Override
    public void runAutoPlay(Runnable runnable) {
        AppShell.AppShellDefaults.runAutoPlay(this, runnable);
    }

    @Override
    public void applyWindowTheme(Activity activity) {
        AppShell.AppShellDefaults.applyWindowTheme(this, activity);
    }

    @Override
    public int getDefaultPageId() {
        return AppShell.AppShellDefaults.getDefaultPageId(this);
    }

    /**
     * All five navigation arguments reach the helper in the same order they were received.
     */
    @Override
    public void navigateToDestination(NavigationHost.Destination destination, Bundle args,
            NavOptions navOptions, Navigator.Extras navigatorExtras,
            Fragment fragment) {
        AppShell.AppShellDefaults.navigateToDestination(this, destination, args, navOptions, navigatorExtras, fragment);
    }

    /**
     * Only the Context is supplied; all service setup lives in the helper.
     */
    @Override
    public void initServices(Context context) {
        AppShell.AppShellDefaults.initServices(this, context);
    }

    @Override
    public boolean isNightMode() {
        return AppShell.AppShellDefaults.isNightMode(this);
    }

    /**
     * The fragment and the boolean flag are forwarded exactly as given.
     */
    @Override
    public void onFragmentVisibilityChanged(Fragment fragment, boolean z) {
        AppShell.AppShellDefaults.onFragmentVisibilityChanged(this, fragment, z);
    }

    /**
     * Returns the helper's boolean as is; this class never invokes the runnable itself.
     */
    @Override
    public boolean runAfterLogin(Runnable runnable) {
        return AppShell.AppShellDefaults.runAfterLogin(this, runnable);
    }

    @Override
    public void onAppReady() {
        AppShell.AppShellDefaults.onAppReady(this);
    }

    /**
     * The RecyclerView and position are passed on; this class does no range check on the position.
     */
    @Override
    public boolean canSelectItem(RecyclerView recyclerView, int i) {
        return AppShell.AppShellDefaults.canSelectItem(this, recyclerView, i);
    }

    @Override
    public AccountProvider getAccountProvider() {
        return AppShell.AppShellDefaults.getAccountProvider(this);
    }

    @Override
    public boolean isPlayerReady() {
        return AppShell.AppShellDefaults.isPlayerReady(this);
    }

    @Override
    public String getCurrentPageTitle() {
        return AppShell.AppShellDefaults.getCurrentPageTitle(this);
    }

    /**
     * Flag queries like this one and those below return the helper's boolean unchanged, with no
     * state of their own.
     */
    @Override
    public boolean isBackgroundPlayAllowed() {
        return AppShell.AppShellDefaults.isBackgroundPlayAllowed(this);
    }

    @Override
    public boolean isWebPayEnabled() {
        return AppShell.AppShellDefaults.isWebPayEnabled(this);
    }

    @Override
    public FeatureFlags getFeatureFlags() {
        return AppShell.AppShellDefaults.getFeatureFlags(this);
    }

    /**
     * The dialog hooks for hide, shown, destroyed, resumed and cancelled each pass the same Dialog
     * straight to the matching helper.
     */
    @Override
    public void hideDialog(Dialog dialog) {
        AppShell.AppShellDefaults.hideDialog(this, dialog);
    }

    /**
     * Numeric settings such as this limit and the retry values below come from the helper, not
     * from constants in this class.
     */
    @Override
    public int getCacheLimitBytes() {
        return AppShell.AppShellDefaults.getCacheLimitBytes(this);
    }

    @Override
    public void onDialogShown(Dialog dialog) {
        AppShell.AppShellDefaults.onDialogShown(this, dialog);
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return AppShell.AppShellDefaults.isAutoPlayEnabled(this);
    }

    @Override
    public boolean isVipUser() {
        return AppShell.AppShellDefaults.isVipUser(this);
    }

    /**
     * All five popup arguments keep their order, and the float is passed without conversion.
     */
    @Override
    public void showAnimatedPopup(AnimatedPopup animatedPopup, View view, int i, float f, int i2) {
        AppShell.AppShellDefaults.showAnimatedPopup(this, animatedPopup, view, i, f, i2);
    }

    @Override
    public void onViewAttached(View view) {
        AppShell.AppShellDefaults.onViewAttached(this, view);
    }

    @Override
    public String getAppChannel() {
        return AppShell.AppShellDefaults.getAppChannel(this);
    }

    @Override
    public boolean shouldHandleDeepLink(Intent intent) {
        return AppShell.AppShellDefaults.shouldHandleDeepLink(this, intent);
    }

    @Override
    public AudioAttributes getAudioAttributes() {
        return AppShell.AppShellDefaults.getAudioAttributes(this);
    }

    /**
     * Returns the helper's stub; this delegate creates no binder of its own.
     */
    @Override
    public LanvaToAidlInterface.LanvaToAidlStub getLanvaToClient() {
        return AppShell.AppShellDefaults.getLanvaToClient(this);
    }

    @Override
    public FragmentManager.FragmentLifecycleCallbacks getFragmentCallbacks() {
        return AppShell.AppShellDefaults.getFragmentCallbacks(this);
    }

    @Override
    public LoadingView2 createLoadingView(Context context) {
        return AppShell.AppShellDefaults.createLoadingView(this, context);
    }

    @Override
    public NetworkProvider getImageLoader() {
        return AppShell.AppShellDefaults.getImageLoader(this);
    }

    @Override
    public int getPlaybackPosition(boolean z) {
        return AppShell.AppShellDefaults.getPlaybackPosition(this, z);
    }

    @Override
    public boolean handleIntent(Activity activity, Intent intent) {
        return AppShell.AppShellDefaults.handleIntent(this, activity, intent);
    }

    @Override
    public int getMaxRetryDelay() {
        return AppShell.AppShellDefaults.getMaxRetryDelay(this);
    }

    @Override
    public void resumePlayback(ContinuePlayFrom continuePlayFrom) {
        AppShell.AppShellDefaults.resumePlayback(this, continuePlayFrom);
    }

    @Override
    public void dismissPopup(PopupWindow popupWindow) {
        AppShell.AppShellDefaults.dismissPopup(this, popupWindow);
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int i) {
        AppShell.AppShellDefaults.onItemClicked(this, recyclerView, i);
    }

    @Override
    public boolean isCarMode() {
        return AppShell.AppShellDefaults.isCarMode(this);
    }

    @Override
    public AdsProvider getAdsProvider() {
        return AppShell.AppShellDefaults.getAdsProvider(this);
    }

    /**
     * Returns the helper's answer directly, as does the relax sub-fragment check below.
     */
    @Override
    public boolean shouldInterceptBack(BaseKuwoFragment baseKuwoFragment, int i) {
        return AppShell.AppShellDefaults.shouldInterceptBack(this, baseKuwoFragment, i);
    }

    /**
     * Both arguments are forwarded; no activity is started by this class itself.
     */
    @Override
    public void openNextPage(WelcomeActivity welcomeActivity, Intent intent) {
        AppShell.AppShellDefaults.openNextPage(this, welcomeActivity, intent);
    }

    @Override
    public void onDialogDestroyed(Dialog dialog) {
        AppShell.AppShellDefaults.onDialogDestroyed(this, dialog);
    }

    @Override
    public boolean shouldInterceptRelaxBack(RelaxSubFragment relaxSubFragment) {
        return AppShell.AppShellDefaults.shouldInterceptRelaxBack(this, relaxSubFragment);
    }

    @Override
    public DownloadManager getDownloadManager() {
        return AppShell.AppShellDefaults.getDownloadManager(this);
    }

    @Override
    public SearchProvider getSearchProvider() {
        return AppShell.AppShellDefaults.getSearchProvider(this);
    }

    @Override
    public PlayVisibilityView createPlayVisibilityView(MainActivity activity) {
        return AppShell.AppShellDefaults.createPlayVisibilityView(this, activity);
    }

    @Override
    public void showMessage(String str) {
        AppShell.AppShellDefaults.showMessage(this, str);
    }

    @Override
    public void applyTextStyle(TextView textView, int i) {
        AppShell.AppShellDefaults.applyTextStyle(this, textView, i);
    }

    @Override
    public boolean isLoginRequired() {
        return AppShell.AppShellDefaults.isLoginRequired(this);
    }

    /**
     * The bridge is built by the helper from the host and web view passed here.
     */
    @Override
    public KwWebViewClient createWebBridge(WebHost webHost, KwWebView kwWebView) {
        return AppShell.AppShellDefaults.createWebBridge(this, webHost, kwWebView);
    }

    @Override
    public Rect getSafeArea() {
        return AppShell.AppShellDefaults.getSafeArea(this);
    }

    @Override
    public void showPopupAt(PopupWindow popupWindow, Point point, View view) {
        AppShell.AppShellDefaults.showPopupAt(this, popupWindow, point, view);
    }

    @Override
    public void onDialogResumed(Dialog dialog) {
        AppShell.AppShellDefaults.onDialogResumed(this, dialog);
    }

    @Override
    public ThemeProvider getThemeProvider() {
        return AppShell.AppShellDefaults.getThemeProvider(this);
    }

    @Override
    public boolean isLowMemory() {
        return AppShell.AppShellDefaults.isLowMemory(this);
    }

    @Override
    public StorageProvider getStorageProvider() {
        return AppShell.AppShellDefaults.getStorageProvider(this);
    }

    @Override
    public LaunchConfig getLaunchConfig() {
        return AppShell.AppShellDefaults.getLaunchConfig(this);
    }

    @Override
    public KwChangTingApp getChangTingApp(BaseKuwoApp app) {
        return AppShell.AppShellDefaults.getChangTingApp(this, app);
    }

    @Override
    public AdvertisementHelper getAdvertisementHelper() {
        return AppShell.AppShellDefaults.getAdvertisementHelper(this);
    }

    /**
     * Returns the helper's int array itself; this method makes no copy.
     */
    @Override
    public int[] getDialogSize(Dialog dialog) {
        return AppShell.AppShellDefaults.getDialogSize(this, dialog);
    }

    @Override
    public boolean isFirstLaunch() {
        return AppShell.AppShellDefaults.isFirstLaunch(this);
    }

    @Override
    public int getRetryCount() {
        return AppShell.AppShellDefaults.getRetryCount(this);
    }

    @Override
    public boolean runDeferred(Runnable runnable) {
        return AppShell.AppShellDefaults.runDeferred(this, runnable);
    }

    @Override
    public boolean isLandscape() {
        return AppShell.AppShellDefaults.isLandscape(this);
    }

    @Override
    public boolean isFullScreen() {
        return AppShell.AppShellDefaults.isFullScreen(this);
    }

    @Override
    public IntentHandler getIntentHandler() {
        return AppShell.AppShellDefaults.getIntentHandler(this);
    }

    /**
     * Returns a boxed Float rather than a primitive, so the helper's value passes through without
     * unboxing.
     */
    @Override
    public Float getFontScale() {
        return AppShell.AppShellDefaults.getFontScale(this);
    }

    @Override
    public boolean isGuestMode() {
        return AppShell.AppShellDefaults.isGuestMode(this);
    }

    @Override
    public void onDialogCancelled(Dialog dialog) {
        AppShell.AppShellDefaults.onDialogCancelled(this, dialog);
    }

    @Override
    public int getDefaultTabIndex() {
        return AppShell.AppShellDefaults.getDefaultTabIndex(this);
    }

    @Override
    public ExtraConfig getExtraConfig() {
        return AppShell.AppShellDefaults.getExtraConfig(this);
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return AppShell.AppShellDefaults.getPrivacyPolicyUrl(this);
    }

    @Override
    public String getServerAgreementUrl() {
        return AppShell.AppShellDefaults.getServerAgreementUrl(this);
    }

    @Override
    public int getTopOffset() {
        return AppShell.AppShellDefaults.getTopOffset(this);
    }

    @Override
    public boolean isLanvaToIntegrated() {
        return AppShell.AppShellDefaults.isLanvaToIntegrated(this);
    }

    @Override
    public boolean isOfflineMode() {
        return AppShell.AppShellDefaults.isOfflineMode(this);
    }

    @Override
    public boolean isSplashEnabled() {
        return AppShell.AppShellDefaults.isSplashEnabled(this);
    }

    @Override
    public boolean isTablet() {
        return AppShell.AppShellDefaults.isTablet(this);
    }

    /**
     * The nested AppShell types returned here and by the next getters come straight from the
     * helpers.
     */
    @Override
    public AppShell.AppLifecycle getLifecycle() {
        return AppShell.AppShellDefaults.getLifecycle(this);
    }

    @Override
    public Lifecycle2 getCacheManager() {
        return AppShell.AppShellDefaults.getCacheManager(this);
    }

    @Override
    public AppShell.FragmentHub getFragmentHub() {
        return AppShell.AppShellDefaults.getFragmentHub(this);
    }

    @Override
    public void setFragmentVisible(Fragment fragment, boolean isVisible) {
        AppShell.AppShellDefaults.setFragmentVisible(this, fragment, isVisible);
    }

    @Override
    public AppShell.Tinter getTinter() {
        return AppShell.AppShellDefaults.getTinter(this);
    }

    @Override
    public AppShell.PageNavigator getNavigator() {
        return AppShell.AppShellDefaults.getNavigator(this);
    }

    @Override
    public AppShell.LoginHelper getLoginHelper() {
        return AppShell.AppShellDefaults.getLoginHelper(this);
    }

    /**
     * Only the Context is supplied; starting the audio service is left to the helper.
     */
    @Override
    public void startAudioService(Context context) {
        AppShell.AppShellDefaults.startAudioService(this, context);
    }

    /**
     * Even the enabled check is delegated, so this class holds no switch of its own.
     */
    @Override
    public boolean isEnabled() {
        return AppShell.AppShellDefaults.isEnabled(this);
    }
}
