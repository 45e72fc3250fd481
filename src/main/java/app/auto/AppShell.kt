/*
 * Defines the contract through which the app asks its host shell for providers, feature flags,
 * startup hooks, dialog and popup hooks, navigation and playback settings. AppShellDefaults holds
 * static bodies that take the shell as their first argument. A few of those bodies call back into
 * the shell: the lifecycle's onPostCreate calls initServices, and both setFragmentVisible and the
 * fragment hub's view teardown call onFragmentVisibilityChanged. The second half gives default
 * interface methods. Some of them are aliases that forward to abstract members, and others hand
 * out shared no-op PageStyle, ListStyle or DialogHooks objects whose null or false answers leave
 * each page to build its own pieces. PlaybackSettings is one process-wide object, so every shell
 * and page reads and writes the same flags.
 */
package app.auto

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.media.AudioAttributes
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.recyclerview.widget.RecyclerView
import build.BuildInfo
import cn.zenrevik.lanvato.LanvaToAidlImpl
import cn.zenrevik.lanvato.LanvaToAidlInterface
import cn.zenrevik.base.BaseKuwoApp
import cn.zenrevik.base.config.ContinuePlayFrom
import cn.zenrevik.base.http.HttpUtil
import cn.zenrevik.base.uilib.AnimatedPopup
import cn.zenrevik.base.uilib.LoadingView2
import cn.zenrevik.base.uilib.kwnavigation.NavigationHost
import cn.zenrevik.base.util.JumpUtils
import cn.zenrevik.kwmusiccar.util.ToastUtils
import cn.zenrevik.changtingkit.KwChangTingApp
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity
import cn.zenrevik.kwmusiccar.ui.WebPayActivity
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import cn.zenrevik.kwmusiccar.ui.relax.RelaxSubFragment
import cn.zenrevik.kwmusiccar.util.PlayController
import cn.zenrevik.kwmusixxxxx.R
import cn.zenrevik.mod.playcontrol.PlayVisibilityView
import cn.zenrevik.mod.playcontrol.VerticalPlayController
import cn.zenrevik.mod.prefetch.HttpPrefetchViewModel
import cn.zenrevik.service.MainService
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.KwWebViewClient
import event.AppEvent
import event.EventBus
import extension.ExtraConfig
import network.NetworkProvider
import notification.PlayNotificationManager
import player.PlayerHub
import app.command.AccountProvider
import app.command.AdsProvider
import app.command.AdvertisementHelper
import app.command.AutoModeController
import app.command.ConfigProvider
import app.command.DownloadManager
import app.command.FeatureFlags
import app.command.IntentHandler
import app.command.LaunchConfig
import app.command.Lifecycle2
import app.command.LocationProvider
import app.command.NetworkHelper
import app.command.SearchProvider
import app.command.ShareHelper
import app.command.StorageProvider
import app.command.ThemeProvider
import app.command.UserStateProvider
import app.screen.WebHost
import android.content.res.Configuration
import android.view.ViewGroup
import app.command.Rewriter
import app.command.Toggle
import cn.zenrevik.application.App
import cn.zenrevik.base.util.FileUtils2
import cn.zenrevik.base.util.KeyBoardUtils
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import prefs.PreferenceHelper
import transform.ImageTransformation

/**
 * 应用外壳回调接口
 *
 * 各方法的默认实现集中在 [AppShellDefaults] 中。
 */
interface AppShell {

    /**
     * Asked before a list row is selected; the default answers true for every list, null included,
     * and every position.
     */
    fun canSelectItem(recyclerView: RecyclerView?, position: Int): Boolean

    /**
     * Nullable by contract; the default answers null for any host and web view, so no bridge
     * client is supplied.
     */
    fun createWebBridge(webHost: WebHost, webView: KwWebView): KwWebViewClient?

    fun getConfigProvider(): ConfigProvider

    /**
     * The default body does nothing, as do the other dialog lifecycle defaults (shown, resumed,
     * cancelled, destroyed).
     */
    fun hideDialog(dialog: Dialog)

    /** 磁盘缓存上限（字节） */
    fun getCacheLimitBytes(): Int

    /**
     * Also reached through the default AppLifecycle.onPostCreate, which passes the application
     * object as the context; the default starts MainService and ignores the context.
     */
    fun initServices(context: Context)

    /**
     * Default: 0 when fromStart is true, otherwise the live currentPos of PlayerHub's play
     * control, for example 30000 if the player is 30000 into the track; getCurrentPosition
     * forwards here.
     */
    fun getPlaybackPosition(fromStart: Boolean): Int

    fun onDialogResumed(dialog: Dialog)

    /**
     * backCount is passed through untouched; the default answers false for every fragment and
     * count.
     */
    fun shouldInterceptBack(fragment: BaseKuwoFragment, backCount: Int): Boolean

    /**
     * The Boolean is the shell's answer, not the runnable's; the default runs a non-null runnable
     * at once on the caller's thread and answers true even when the runnable is null.
     */
    fun runAfterLogin(runnable: Runnable?): Boolean

    /**
     * The default runs autoPlay synchronously on the calling thread, so anything it throws reaches
     * the caller.
     */
    fun runAutoPlay(autoPlay: Runnable)

    /**
     * The default drops a null message; an empty string still goes to ToastUtils.
     */
    fun showMessage(message: String?)

    fun onItemClicked(recyclerView: RecyclerView?, position: Int)

    fun getAdvertisementHelper(): AdvertisementHelper

    fun isBackgroundPlayAllowed(): Boolean

    fun onDialogShown(dialog: Dialog)

    fun getServerAgreementUrl(): String

    /**
     * Nullable; the default answers null for every dialog.
     */
    fun getDialogSize(dialog: Dialog): IntArray?

    fun onLoginStateChanged()

    fun applyTextStyle(textView: TextView?, style: Int)

    fun getDownloadManager(): DownloadManager

    /**
     * The default body ignores all six arguments and navigates nowhere.
     */
    fun navigateToDestination(
        destination: NavigationHost.Destination,
        bundle: Bundle?,
        options: NavOptions?,
        extras: Navigator.Extras?,
        fragment: Fragment
    )

    fun getNetworkHelper(): NetworkHelper

    fun getAdsProvider(): AdsProvider

    /**
     * The default answers null, so no extra fragment lifecycle callbacks come from the shell.
     */
    fun getFragmentCallbacks(): FragmentManager.FragmentLifecycleCallbacks?

    fun getThemeProvider(): ThemeProvider

    fun isAutoPlayEnabled(): Boolean

    /**
     * The default body shows nothing, whatever the point or anchor.
     */
    fun showPopupAt(popupWindow: PopupWindow, point: Point?, anchor: View?)

    fun getPlayerController(): AutoModeController

    fun isLanvaToIntegrated(): Boolean

    /**
     * Nullable, and the default answers null.
     */
    fun getUserStateProvider(): UserStateProvider?

    fun createLoadingView(context: Context): LoadingView2?

    fun applyWindowTheme(activity: Activity)

    /**
     * Target of both setFragmentVisible and the default FragmentHub.dispatchDestroyView, which
     * reports false; the default body itself does nothing.
     */
    fun onFragmentVisibilityChanged(fragment: Fragment, isVisible: Boolean)

    /**
     * The default builds a fresh BuildInfo on every call from fixed literals; its channel is the
     * same literal getAppChannel returns, so the two change together.
     */
    fun getBuildInfo(): BuildInfo

    fun isPlayerReady(): Boolean

    /**
     * The default offset is 0.
     */
    fun getTopOffset(): Int

    fun getLocationProvider(): LocationProvider

    fun isFirstLaunch(): Boolean

    fun getIntentHandler(): IntentHandler

    /** 处理自定义 Intent（返回 true 表示已处理） */
    fun handleIntent(activity: Activity, intent: Intent?): Boolean

    /**
     * Typed as Lifecycle2; the default hands back the PlayNotificationManager singleton.
     */
    fun getNotificationHelper(): Lifecycle2

    fun dismissPopup(popupWindow: PopupWindow)

    fun getStorageProvider(): StorageProvider

    /**
     * The default has a side effect: every call posts a new AppEvent on the shared EventBus before
     * it constructs a new KwChangTingApp.
     */
    fun getChangTingApp(application: BaseKuwoApp): KwChangTingApp

    /**
     * The default answers -1 here, as getDefaultPageId does.
     */
    fun getDefaultTabIndex(): Int

    /**
     * Nullable, and the default answers null; getSafeAreaInsets forwards here.
     */
    fun getSafeArea(): Rect?

    fun createPlayVisibilityView(activity: MainActivity): PlayVisibilityView

    fun isTablet(): Boolean

    fun isCarMode(): Boolean

    /**
     * getLanvaToStub forwards here, so with the default each call to either yields a different
     * stub object.
     */
    fun getLanvaToClient(): LanvaToAidlInterface.LanvaToAidlStub

    fun shouldInterceptRelaxBack(relaxSubFragment: RelaxSubFragment): Boolean

    fun isWebPayEnabled(): Boolean

    /**
     * The shell default answers false; this is separate from PageStyle.isNightMode, which reads
     * the current configuration's uiMode.
     */
    fun isNightMode(): Boolean

    fun isSplashEnabled(): Boolean

    /**
     * The default starts the home-page HTTP prefetch through a ViewModel scoped to the
     * application.
     */
    fun onStartup()

    fun getDefaultPageId(): Int

    fun onMainActivityCreated(activity: MainActivity)

    fun onAppReady()

    /**
     * The default hands playFrom unchanged to PlayController's continuePlayDefault.
     */
    fun resumePlayback(playFrom: ContinuePlayFrom)

    /**
     * Despite the name, the default runs a non-null runnable immediately and answers true either
     * way.
     */
    fun runDeferred(runnable: Runnable?): Boolean

    fun onViewAttached(view: View?)

    fun getAccountProvider(): AccountProvider

    fun getSearchProvider(): SearchProvider?

    fun getShareHelper(): ShareHelper

    fun isLoginRequired(): Boolean

    /**
     * Non-null here, while getVoiceAttributes may answer null.
     */
    fun getAudioAttributes(): AudioAttributes

    fun getExtraConfig(): ExtraConfig?

    fun getPrivacyPolicyUrl(): String

    fun shouldHandleDeepLink(intent: Intent?): Boolean

    fun isLowMemory(): Boolean

    fun getFeatureFlags(): FeatureFlags

    /**
     * The attributes the audio focus request is built with: the car shell's are the media ones.
     */
    fun getVoiceAttributes(): AudioAttributes?

    /** 跳转到下一页并结束欢迎页 */
    fun openNextPage(welcomeActivity: WelcomeActivity, nextPageIntent: Intent)

    /**
     * The default skips a null view and otherwise forwards all four values to AnimatedPopup.show;
     * showPopup forwards here.
     */
    fun showAnimatedPopup(popupWindow: AnimatedPopup, view: View?, offsetX: Int, ratio: Float, offsetY: Int)

    /**
     * Nullable, and the default answers null.
     */
    fun getFontScale(): Float?

    fun isOfflineMode(): Boolean

    fun onDialogDestroyed(dialog: Dialog)

    fun onDialogCancelled(dialog: Dialog)

    fun getLaunchConfig(): LaunchConfig

    /**
     * The default literal matches the channel inside getBuildInfo.
     */
    fun getAppChannel(): String

    /**
     * The default answers an empty string.
     */
    fun getCurrentPageTitle(): String

    fun getImageLoader(): NetworkProvider?

    fun getMaxRetryDelay(): Int

    /**
     * The default answers 0 here and 0 for getMaxRetryDelay.
     */
    fun getRetryCount(): Int

    fun isFullScreen(): Boolean

    fun isGuestMode(): Boolean

    fun isLandscape(): Boolean

    /** VIP state as the shell sees it; the default answers false. */
    fun isVipUser(): Boolean

    /** Application start hooks, called by KwApp.onCreate. */
    fun getLifecycle(): AppLifecycle

    /** The shell's cache, set up by MainActivity and released on exit. */
    fun getCacheManager(): Lifecycle2

    /**
     * The default builds a new hub object on every call.
     */
    fun getFragmentHub(): FragmentHub

    /**
     * The default forwards straight to onFragmentVisibilityChanged, so an overriding shell sees
     * both paths in one place.
     */
    fun setFragmentVisible(fragment: Fragment, isVisible: Boolean)

    /**
     * The default builds a new Tinter object on each call.
     */
    fun getTinter(): Tinter

    /**
     * The default navigator declines every visibility change and ignores page selection.
     */
    fun getNavigator(): PageNavigator

    /**
     * The default helper opens DialogUtils' login dialog for the given activity.
     */
    fun getLoginHelper(): LoginHelper

    /** The top bar's Home: the playback service goes on and the car's home screen (the launcher) opens. */
    fun startAudioService(context: Context)

    /** Whether the VIP pages of the car may open. */
    fun isEnabled(): Boolean

    /**
     * Three application start phases; in the default only onPostCreate acts.
     */
    interface AppLifecycle {
        fun onPreCreate(app: KwApp)
        fun onPostCreate(app: KwApp)
        fun onReady(app: KwApp)
    }

    /** Builds and follows the views of every BaseKuwoFragment. */
    interface FragmentHub {
        /**
         * The default ignores fragment, isRoot and topId and returns the inflated view unattached.
         */
        fun inflateView(fragment: Fragment, inflater: LayoutInflater, layoutRes: Int, isRoot: Boolean, topId: Int): View
        fun dispatchCreate(fragment: Fragment, savedInstanceState: Bundle?)
        fun dispatchViewCreated(fragment: Fragment, view: View)
        fun dispatchStart(fragment: Fragment)
        fun dispatchResume(fragment: Fragment)
        fun dispatchFragmentResume(fragment: Fragment)
        fun dispatchPause(fragment: Fragment)
        fun dispatchFragmentPause(fragment: Fragment)
        fun dispatchStop(fragment: Fragment)
        /**
         * The default implementation reports the fragment as no longer visible here.
         */
        fun dispatchDestroyView(fragment: Fragment)
    }

    /**
     * Tints a drawable resource onto a TextView; see the default in getTinter.
     */
    interface Tinter {
        fun applyDrawableTint(textView: TextView?, drawableRes: Int, color: Int)
    }

    /**
     * A false answer from handleUserVisible leaves the page to handle the visibility change.
     */
    interface PageNavigator {
        /** Returns true when the shell has handled the visibility change itself. */
        fun handleUserVisible(fragment: Fragment, isVisibleToUser: Boolean): Boolean
        fun notifyPageSelected(fragment: Fragment, position: Int)
    }

    /**
     * One call per login request; the default opens DialogUtils' login dialog.
     */
    interface LoginHelper {
        fun showLogin(activity: Activity)
    }

    // ============ 默认实现 ============

    object AppShellDefaults {
        @JvmStatic fun isFirstLaunch(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun getThemeProvider(shell: AppShell): ThemeProvider {
            return ThemeProvider.getInstance()
        }

        @JvmStatic fun isBackgroundPlayAllowed(shell: AppShell): Boolean {
            return true
        }

        /**
         * The next page is started first and the welcome activity finished after, so the welcome
         * page leaves once the next one is launched.
         */
        @JvmStatic fun openNextPage(shell: AppShell, welcomeActivity: WelcomeActivity, nextPageIntent: Intent) {
            welcomeActivity.startActivity(nextPageIntent)
            welcomeActivity.finish()
        }

        @JvmStatic fun isTablet(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun getAccountProvider(shell: AppShell): AccountProvider {
            return AccountProvider.getInstance()
        }

        @JvmStatic fun getDownloadManager(shell: AppShell): DownloadManager {
            return DownloadManager.getInstance()
        }

        @JvmStatic fun getLanvaToClient(shell: AppShell): LanvaToAidlInterface.LanvaToAidlStub {
            // Each call builds a new LanvaToAidlImpl. Callers that need one stable stub must keep
            // the returned object.
            return LanvaToAidlImpl()
        }

        @JvmStatic fun getTopOffset(shell: AppShell): Int {
            return 0
        }

        @JvmStatic fun getDialogSize(shell: AppShell, dialog: Dialog): IntArray? {
            return null
        }

        /**
         * 10485760 bytes is 10 × 1024 × 1024, the disk cache cap the getCacheSize alias also
         * answers.
         */
        @JvmStatic fun getCacheLimitBytes(shell: AppShell): Int {
            return 10485760
        }

        @JvmStatic fun getUserStateProvider(shell: AppShell): UserStateProvider? {
            return null
        }

        @JvmStatic fun getLocationProvider(shell: AppShell): LocationProvider {
            return LocationProvider.getInstance()
        }

        @JvmStatic fun getNetworkHelper(shell: AppShell): NetworkHelper {
            return NetworkHelper.getInstance()
        }

        @JvmStatic fun getSearchProvider(shell: AppShell): SearchProvider? {
            return null
        }

        @JvmStatic fun getExtraConfig(shell: AppShell): ExtraConfig? {
            return null
        }

        @JvmStatic fun getVoiceAttributes(shell: AppShell): AudioAttributes? {
            // Calls the static default directly rather than shell.getAudioAttributes, so a shell
            // overriding only getAudioAttributes leaves this answer as the media and music
            // attributes.
            return getAudioAttributes(shell)
        }

        @JvmStatic fun getNotificationHelper(shell: AppShell): Lifecycle2 {
            return PlayNotificationManager.getInstance()
        }

        @JvmStatic fun getAudioAttributes(shell: AppShell): AudioAttributes {
            // A new instance is built on every call.
            return AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        }

        /** fromStart 为 true 时从 0 开始，否则取当前播放位置 */
        @JvmStatic fun getPlaybackPosition(shell: AppShell, fromStart: Boolean): Int {
            // currentPos is read at call time, so two calls moments apart can differ while
            // playback runs.
            return if (fromStart) 0 else PlayerHub.getPlayControl().currentPos
        }

        @JvmStatic fun getDefaultTabIndex(shell: AppShell): Int {
            return -1
        }

        @JvmStatic fun getFontScale(shell: AppShell): Float? {
            return null
        }

        @JvmStatic fun getServerAgreementUrl(shell: AppShell): String {
            // The result depends on HttpUtil.getScheme() at call time. The path is appended
            // directly, with no separator added.
            return HttpUtil.getScheme() + "m.music.example/static/page/newuser/server.html"
        }

        @JvmStatic fun getPrivacyPolicyUrl(shell: AppShell): String {
            // Built the same way as the server agreement address, with the same scheme and host
            // but a different page.
            return HttpUtil.getScheme() + "m.music.example/static/page/newuser/secret.html"
        }

        @JvmStatic fun createWebBridge(shell: AppShell, webHost: WebHost, webView: KwWebView): KwWebViewClient? {
            return null
        }

        @JvmStatic fun handleIntent(shell: AppShell, activity: Activity, intent: Intent?): Boolean {
            return false
        }

        @JvmStatic fun isCarMode(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun isWebPayEnabled(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun getAdsProvider(shell: AppShell): AdsProvider {
            return AdsProvider.getInstance()
        }

        @JvmStatic fun shouldInterceptRelaxBack(shell: AppShell, relaxSubFragment: RelaxSubFragment): Boolean {
            return false
        }

        @JvmStatic fun getAdvertisementHelper(shell: AppShell): AdvertisementHelper {
            return AdvertisementHelper.getInstance()
        }

        @JvmStatic fun canSelectItem(shell: AppShell, recyclerView: RecyclerView?, position: Int): Boolean {
            return true
        }

        /** 主界面及网页支付页去掉窗口背景并切换为无背景主题 */
        @JvmStatic fun applyWindowTheme(shell: AppShell, activity: Activity) {
            // Only these three activity classes are changed; any other activity passed in keeps
            // its window background and theme.
            if (activity is MainActivity || activity is TranslucentWebPayActivity
                || activity is WebPayActivity) {
                activity.window.setBackgroundDrawable(null)
                // Android applies setTheme only to views inflated afterwards, so this must run
                // before the activity sets its content view.
                activity.setTheme(R.style.Theme_KwmusicCar_V60_NO_BACKGROUND)
            }
        }

        @JvmStatic fun shouldInterceptBack(shell: AppShell, fragment: BaseKuwoFragment, backCount: Int): Boolean {
            return false
        }

        @JvmStatic fun getPlayerController(shell: AppShell): AutoModeController {
            return AutoModeController.getInstance()
        }

        @JvmStatic fun isNightMode(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun hideDialog(shell: AppShell, dialog: Dialog) {
        }

        @JvmStatic fun isSplashEnabled(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun dismissPopup(shell: AppShell, popupWindow: PopupWindow) {
        }

        /**
         * The default answers true, and runAutoPlay's default runs the task at once.
         */
        @JvmStatic fun isAutoPlayEnabled(shell: AppShell): Boolean {
            return true
        }

        @JvmStatic fun getFragmentCallbacks(shell: AppShell): FragmentManager.FragmentLifecycleCallbacks? {
            return null
        }

        @JvmStatic fun isLoginRequired(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun getConfigProvider(shell: AppShell): ConfigProvider {
            return ConfigProvider.getInstance()
        }

        @JvmStatic fun initServices(shell: AppShell, context: Context) {
            // The playback service starts with the app (JumpUtils.initAudioService is the Home
            // button's, which also leaves for the launcher). No other service is started by this
            // default.
            MainService.startService()
        }

        @JvmStatic fun runAutoPlay(shell: AppShell, autoPlay: Runnable) {
            autoPlay.run()
        }

        @JvmStatic fun onLoginStateChanged(shell: AppShell) {
        }

        @JvmStatic fun onDialogResumed(shell: AppShell, dialog: Dialog) {
        }

        @JvmStatic fun onDialogShown(shell: AppShell, dialog: Dialog) {
        }

        @JvmStatic fun showPopupAt(shell: AppShell, popupWindow: PopupWindow, point: Point?, anchor: View?) {
        }

        @JvmStatic fun onDialogCancelled(shell: AppShell, dialog: Dialog) {
        }

        @JvmStatic fun isLowMemory(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun onFragmentVisibilityChanged(shell: AppShell, fragment: Fragment, isVisible: Boolean) {
        }

        @JvmStatic fun getBuildInfo(shell: AppShell): BuildInfo {
            // Only the channel, the debug flag, the version name and the build date are set; debug
            // is fixed to false.
            val buildInfo = BuildInfo.Builder()
                .channel("C_APK_guanwang")
                .debug(false)
                .versionName("7.1.8.21")
                .buildDate("2025-09-10")
                .build()
            return buildInfo
        }

        @JvmStatic fun onMainActivityCreated(shell: AppShell, activity: MainActivity) {
        }

        @JvmStatic fun runAfterLogin(shell: AppShell, runnable: Runnable?): Boolean {
            // A null runnable is skipped, but the answer is still true.
            runnable?.run()
            return true
        }

        @JvmStatic fun navigateToDestination(
            shell: AppShell,
            destination: NavigationHost.Destination,
            bundle: Bundle?,
            options: NavOptions?,
            extras: Navigator.Extras?,
            fragment: Fragment
        ) {
        }

        @JvmStatic fun runDeferred(shell: AppShell, runnable: Runnable?): Boolean {
            // Same body as runAfterLogin's default: immediate run, constant true.
            runnable?.run()
            return true
        }

        @JvmStatic fun onAppReady(shell: AppShell) {
        }

        @JvmStatic fun getFeatureFlags(shell: AppShell): FeatureFlags {
            return FeatureFlags.getInstance()
        }

        @JvmStatic fun onStartup(shell: AppShell) {
            val instance = KwApp.getInstance()
            // ViewModelProvider keyed on the app instance returns the same HttpPrefetchViewModel
            // on later calls, so repeated startups reuse one prefetcher; KwApp.getInstance must
            // already be set.
            ViewModelProvider(instance).get(HttpPrefetchViewModel::class.java).prefetchHome()
        }

        @JvmStatic fun onDialogDestroyed(shell: AppShell, dialog: Dialog) {
        }

        @JvmStatic fun getSafeArea(shell: AppShell): Rect? {
            return null
        }

        @JvmStatic fun resumePlayback(shell: AppShell, playFrom: ContinuePlayFrom) {
            PlayController.getInstance().continuePlayDefault(playFrom)
        }

        @JvmStatic fun onViewAttached(shell: AppShell, view: View?) {
        }

        @JvmStatic fun getChangTingApp(shell: AppShell, application: BaseKuwoApp): KwChangTingApp {
            // The event is posted before construction, so listeners run before this KwChangTingApp
            // exists.
            EventBus.getInstance().post(AppEvent())
            return KwChangTingApp(application)
        }

        @JvmStatic fun onItemClicked(shell: AppShell, recyclerView: RecyclerView?, position: Int) {
        }

        @JvmStatic fun createLoadingView(shell: AppShell, context: Context): LoadingView2? {
            return null
        }

        @JvmStatic fun applyTextStyle(shell: AppShell, textView: TextView?, style: Int) {
        }

        @JvmStatic fun createPlayVisibilityView(shell: AppShell, activity: MainActivity): PlayVisibilityView {
            // A new VerticalPlayController bound to the given activity is built on each call.
            return VerticalPlayController(activity)
        }

        @JvmStatic fun shouldHandleDeepLink(shell: AppShell, intent: Intent?): Boolean {
            return true
        }

        @JvmStatic fun getLaunchConfig(shell: AppShell): LaunchConfig {
            return LaunchConfig.getInstance()
        }

        @JvmStatic fun showAnimatedPopup(
            shell: AppShell,
            popupWindow: AnimatedPopup,
            view: View?,
            offsetX: Int,
            ratio: Float,
            offsetY: Int
        ) {
            // A null anchor ends the call without showing the popup.
            if (view == null) {
                return
            }
            popupWindow.show(view, offsetX, ratio, offsetY)
        }

        @JvmStatic fun getDefaultPageId(shell: AppShell): Int {
            return -1
        }

        @JvmStatic fun getShareHelper(shell: AppShell): ShareHelper {
            return ShareHelper.getInstance()
        }

        @JvmStatic fun showMessage(shell: AppShell, message: String?) {
            if (message == null) {
                return
            }
            // Only non-null messages reach the toast; the empty string is not filtered.
            ToastUtils.show(message)
        }

        @JvmStatic fun isLanvaToIntegrated(shell: AppShell): Boolean {
            return true
        }

        @JvmStatic fun getIntentHandler(shell: AppShell): IntentHandler {
            return IntentHandler.getInstance()
        }

        @JvmStatic fun isPlayerReady(shell: AppShell): Boolean {
            return true
        }

        @JvmStatic fun isOfflineMode(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun getStorageProvider(shell: AppShell): StorageProvider {
            return StorageProvider.getInstance()
        }

        @JvmStatic fun getAppChannel(shell: AppShell): String {
            // Keep in step with the channel literal in getBuildInfo.
            return "C_APK_guanwang"
        }

        @JvmStatic fun getCurrentPageTitle(shell: AppShell): String {
            // Empty by default, not null.
            return ""
        }

        @JvmStatic fun getImageLoader(shell: AppShell): NetworkProvider? {
            return null
        }

        @JvmStatic fun getMaxRetryDelay(shell: AppShell): Int {
            return 0
        }

        @JvmStatic fun getRetryCount(shell: AppShell): Int {
            return 0
        }

        @JvmStatic fun isFullScreen(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun isGuestMode(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun isLandscape(shell: AppShell): Boolean {
            return false
        }

        @JvmStatic fun isVipUser(shell: AppShell): Boolean {
            return false
        }

        /** Services start once the application object exists; nothing else is hooked. */
        @JvmStatic fun getLifecycle(shell: AppShell): AppLifecycle {
            // A new AppLifecycle object is built per call; onPostCreate calls shell.initServices
            // through the interface, so a shell's own initServices runs there.
            return object : AppLifecycle {
                override fun onPreCreate(app: KwApp) {}
                override fun onPostCreate(app: KwApp) { shell.initServices(app) }
                override fun onReady(app: KwApp) {}
            }
        }

        @JvmStatic fun getCacheManager(shell: AppShell): Lifecycle2 {
            // Both hooks are no-ops, so the cache set up and released through this object does
            // nothing by default.
            return object : Lifecycle2 {
                override fun init(context: Context) {}
                override fun release() {}
            }
        }

        @JvmStatic fun getFragmentHub(shell: AppShell): FragmentHub {
            return object : FragmentHub {
                override fun inflateView(fragment: Fragment, inflater: LayoutInflater, layoutRes: Int, isRoot: Boolean, topId: Int): View {
                    // The layout is inflated with a null parent and attachToRoot false, so the
                    // caller places the returned view itself.
                    return inflater.inflate(layoutRes, null, false)
                }
                override fun dispatchCreate(fragment: Fragment, savedInstanceState: Bundle?) {}
                override fun dispatchViewCreated(fragment: Fragment, view: View) {}
                override fun dispatchStart(fragment: Fragment) {}
                override fun dispatchResume(fragment: Fragment) {}
                override fun dispatchFragmentResume(fragment: Fragment) {}
                override fun dispatchPause(fragment: Fragment) {}
                override fun dispatchFragmentPause(fragment: Fragment) {}
                override fun dispatchStop(fragment: Fragment) {}
                /**
                 * The only dispatch hook with a body: tearing down a view reports the fragment as
                 * invisible via the shell.
                 */
                override fun dispatchDestroyView(fragment: Fragment) { shell.onFragmentVisibilityChanged(fragment, false) }
            }
        }

        @JvmStatic fun setFragmentVisible(shell: AppShell, fragment: Fragment, isVisible: Boolean) {
            // A one-line bridge; the visibility value is passed through unchanged.
            shell.onFragmentVisibilityChanged(fragment, isVisible)
        }

        /** Tints the tab's underline drawable and puts it below the text. */
        @JvmStatic fun getTinter(shell: AppShell): Tinter {
            return object : Tinter {
                override fun applyDrawableTint(textView: TextView?, drawableRes: Int, color: Int) {
                    // A null TextView is skipped before any resource is read.
                    if (textView == null) {
                        return
                    }
                    // mutate gives this drawable its own state, so setTint does not recolour other
                    // users of the same resource.
                    val drawable = textView.context.resources.getDrawable(drawableRes, null).mutate()
                    drawable.setTint(color)
                    // Null for left, top and right clears those slots and places the tinted
                    // drawable only below the text, sized to its intrinsic bounds.
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
                }
            }
        }

        @JvmStatic fun getNavigator(shell: AppShell): PageNavigator {
            return object : PageNavigator {
                override fun handleUserVisible(fragment: Fragment, isVisibleToUser: Boolean): Boolean {
                    // False for every fragment and visibility, so the page keeps handling it
                    // itself.
                    return false
                }
                override fun notifyPageSelected(fragment: Fragment, position: Int) {}
            }
        }

        @JvmStatic fun startAudioService(shell: AppShell, context: Context) {
            // The service is started before the jump to the home screen, so playback is requested
            // before the app leaves the foreground.
            MainService.startService()
            JumpUtils.jumpToHome(context)
        }

        @JvmStatic fun isEnabled(shell: AppShell): Boolean {
            return true
        }

        @JvmStatic fun getLoginHelper(shell: AppShell): LoginHelper {
            return object : LoginHelper {
                override fun showLogin(activity: Activity) {
                    // A new LoginHelper wraps this call on each getLoginHelper call; the activity
                    // is passed straight through.
                    DialogUtils.showLoginDialog(activity)
                }
            }
        }
    }

    // ============ The shell's own pieces for the pages ============
    // A page asks the shell for its variant of a piece (a list decoration, layout manager or view
    // holder, a login dialog, a theme hook). This shell has none: it answers null, so the page
    // builds its own piece, and its hooks leave the page as it is. Its values are the app's own.

    fun getSkinHelper(): PageStyle = PageStyle.NONE
    /**
     * Every getter in this group hands back the one shared PageStyle.NONE; a shell overrides a
     * getter to give that slot its own hooks.
     */
    fun getSkinHandler(): PageStyle = PageStyle.NONE
    fun getSkinObserver(): PageStyle = PageStyle.NONE
    fun getSkinNotifier(): PageStyle = PageStyle.NONE
    fun getSkinAdapter(): PageStyle = PageStyle.NONE
    fun getSkinInterceptor(): PageStyle = PageStyle.NONE
    fun getSkinConfig(): PageStyle = PageStyle.NONE
    fun getThemeManager(): PageStyle = PageStyle.NONE
    fun getThemeHelper(): PageStyle = PageStyle.NONE
    fun getThemeNotifier(): PageStyle = PageStyle.NONE
    fun getThemeDispatcher(): PageStyle = PageStyle.NONE
    fun getAutoConfig(): PageStyle = PageStyle.NONE
    fun getDeepModePref(): PageStyle = PageStyle.NONE
    fun getPageStyleHelper(): PageStyle = PageStyle.NONE
    fun getTabBinder(): PageStyle = PageStyle.NONE
    fun getTabEntityConfigurator(): PageStyle = PageStyle.NONE
    fun getPlayerStyle(): PageStyle = PageStyle.NONE
    fun getSeekBarConfig(): PageStyle = PageStyle.NONE
    fun getImageConfig(): PageStyle = PageStyle.NONE

    /**
     * Every getter in this group, including get and getInstance, answers the shared
     * ListStyle.NONE.
     */
    fun get(): ListStyle = ListStyle.NONE
    fun getInstance(): ListStyle = ListStyle.NONE
    fun getViewHolderFactory(): ListStyle = ListStyle.NONE
    fun getViewHolderProvider(): ListStyle = ListStyle.NONE
    fun getLayoutProvider(): ListStyle = ListStyle.NONE
    fun getDecorationFactory(): ListStyle = ListStyle.NONE
    fun getDecorationProvider(): ListStyle = ListStyle.NONE
    fun getRecyclerHelper(): ListStyle = ListStyle.NONE
    fun getRecyclerViewConfig(): ListStyle = ListStyle.NONE
    fun getScrollHelper(): ListStyle = ListStyle.NONE
    fun getExposureTracker(): ListStyle = ListStyle.NONE
    fun getLayoutConfig(): ListStyle = ListStyle.NONE
    fun getUiConfig(): ListStyle = ListStyle.NONE
    fun getRecommendConfig(): ListStyle = ListStyle.NONE
    fun getHiResTabConfig(): ListStyle = ListStyle.NONE

    /**
     * Every getter in this group answers the shared DialogHooks.NONE, whose schedule still posts
     * to the main thread.
     */
    fun getDialogFactory(): DialogHooks = DialogHooks.NONE
    fun getLoginDialogProvider(): DialogHooks = DialogHooks.NONE
    fun getDialogScheduler(): DialogHooks = DialogHooks.NONE
    fun getScheduler(): DialogHooks = DialogHooks.NONE
    fun getKeyboardService(): DialogHooks = DialogHooks.NONE

    /** The time labels of the play bar. */
    fun getConfig(): Toggle = Toggle { true }

    /** Audiobooks in the collection pages. */
    fun getBookConfig(): Toggle = Toggle { true }

    /** The hi-res icon tab of the hi-res zone. */
    fun getHiResIconConfig(): Toggle = Toggle { true }

    /**
     * Hands back the same FeatureFlags singleton as the default getFeatureFlags.
     */
    fun getFeatureConfig(): FeatureFlags = FeatureFlags.getInstance()

    /**
     * Nullable, and null here.
     */
    fun getRewriter(): Rewriter? = null

    /**
     * Forwards to getCacheLimitBytes, so overriding that one method changes both answers.
     */
    fun getCacheSize(): Int = getCacheLimitBytes()

    /**
     * Forwards to getLanvaToClient, so it makes a new stub per call whenever that one does.
     */
    fun getLanvaToStub(): LanvaToAidlInterface.LanvaToAidlStub = getLanvaToClient()

    fun getCurrentPosition(fromStart: Boolean): Int = getPlaybackPosition(fromStart)

    fun getSafeAreaInsets(): Rect? = getSafeArea()

    /**
     * Forwards all five arguments unchanged to showAnimatedPopup.
     */
    fun showPopup(popupWindow: AnimatedPopup, view: View?, offsetX: Int, ratio: Float, offsetY: Int) =
        showAnimatedPopup(popupWindow, view, offsetX, ratio, offsetY)

    /** Empties a cache folder (or the folder CacheManager hands back for a cleared table). */
    fun clearByKey(path: String?) {
        // The path goes unchanged to FileUtils2.delete, null included.
        FileUtils2.delete(path)
    }

    /**
     * Null for any dialog and web view.
     */
    fun createCustomWebClient(dialog: Dialog, webView: KwWebView): KwWebViewClient? = null

    fun supportJsInterface(): Boolean = true

    /**
     * False here, so remote views are not rebuilt on the shell's request.
     */
    fun shouldRecreateRemoteViews(): Boolean = false

    /**
     * Empty by default; no state is cleared on logout here.
     */
    fun logoutCleanup() {
    }

    /**
     * Forwards to applyTextStyle, whose default does nothing.
     */
    fun adaptTextView(textView: TextView?, style: Int) = applyTextStyle(textView, style)

    fun adaptCollectView(view: View?) {
    }

    /** The ZPLY quality (offered only where the shell supports it). */
    fun isZpLyEnabled(): Boolean = false

    /**
     * Forwards to isZpLyEnabled, so both answer false unless that one is overridden.
     */
    fun supportsZply(): Boolean = isZpLyEnabled()

    /**
     * False for every fragment.
     */
    fun isPlaybackBlocked(fragment: Fragment): Boolean = false

    /** Runs the block at once and answers true, as runAfterLogin does. */
    fun runIfLoginAvailable(block: () -> Unit): Boolean {
        // The block runs on the caller's thread before true is returned; an exception from it
        // propagates and no answer is given.
        block()
        return true
    }

    /** -1: the deep (night) mode follows the time of day. */
    fun getDefaultDeepMode(): Int = -1

    /** Keeps a list's last rows above the play bar: a bottom padding the list scrolls through. */
    fun applyBottomOffset(recyclerView: RecyclerView, offset: Int) {
        // Only the bottom padding is replaced; left, top and right are kept. For example, an
        // offset of 120 sets a bottom padding of 120.
        recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, offset)
        // With clipping off, rows draw into the padding and scroll through it instead of being cut
        // at its edge.
        recyclerView.clipToPadding = false
    }

    /** Theme and skin hooks a page calls when its skin, deep mode or visibility changes. */
    interface PageStyle {
        /**
         * Each hook below is a no-op or a constant unless a shell's implementation overrides it.
         */
        fun applySkin(page: Any, on: Boolean) {}
        fun apply(page: Any, on: Boolean) {}
        fun applyTheme(page: Any, on: Boolean) {}
        fun registerTheme(page: Any, dark: Boolean) {}
        fun onSkinChanged(page: Any, on: Boolean) {}
        fun onThemeChanged(page: Any, on: Boolean) {}
        fun onDeepModeChanged(page: Any, on: Boolean) {}
        fun notifySkinChanged(page: Any, on: Boolean) {}
        fun notifyThemeChanged(page: Any, on: Boolean) {}
        fun notifyDeepMode(page: Any, on: Boolean) {}
        /** True when the shell has handled the change itself. */
        fun intercept(page: Any, on: Boolean): Boolean = false
        fun applyTabStyle(page: Any, builder: Any) {}
        fun bind(page: Any, builder: Any) {}
        fun configure(page: Any, builder: Any) {}
        /** The audio ad's page; the car shell has none. */
        fun openAdPage(page: Any) {}
        fun applySeekBarStyle(seekBar: View?) {}
        /** 0: the page's own button background. */
        fun getButtonBackground(dark: Boolean): Int = 0
        fun getStyle(): Int = 0
        /**
         * Null, so the page keeps its own request options.
         */
        fun getRequestOptions(context: Context, kind: Int): KwRequestOptions? = null
        /**
         * Builds a new ImageTransformation with the given radius on every call.
         */
        fun cornerRadius(radius: Int): ImageTransformation = ImageTransformation(radius)
        /** The saved skin pack (the one SkinManager.setCurrentSkin stores). */
        fun getSkinPath(): String? = PreferenceHelper.getString("skin", "key_skin_path", "DEFULAT_SKIN_PATH")
        /**
         * 0 for both deep and normal mode.
         */
        fun getThemeValue(deep: Boolean): Int = 0
        /**
         * Masks uiMode with UI_MODE_NIGHT_MASK and compares to UI_MODE_NIGHT_YES, read fresh from
         * App's resources each call. For example, NIGHT_YES combined with a car type bit still
         * gives true, while NIGHT_NO or NIGHT_UNDEFINED gives false.
         */
        fun isNightMode(): Boolean = (App.getInstance().resources.configuration.uiMode
            and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        companion object {
            /**
             * An anonymous object that keeps every default; it holds no state, so one instance
             * serves every page.
             */
            @JvmField val NONE = object : PageStyle {}
        }
    }

    /** List pieces: null answers let the page build its own decoration, layout or holder. */
    interface ListStyle {
        /**
         * These four decoration factories all answer null for any kind and flag.
         */
        fun createDecoration(kind: Int, flag: Boolean): RecyclerView.ItemDecoration? = null
        fun createItemDecoration(kind: Int, flag: Boolean): RecyclerView.ItemDecoration? = null
        fun create(kind: Int, flag: Boolean): RecyclerView.ItemDecoration? = null
        fun getItemDecoration(kind: Int, flag: Boolean): RecyclerView.ItemDecoration? = null
        fun createLayoutManager(context: Context?, kind: Int): RecyclerView.LayoutManager? = null
        /**
         * T is chosen by the caller; the default answers null for any T, so the adapter creates
         * its own holder.
         */
        fun <T> createViewHolder(adapter: Any, parent: ViewGroup, viewType: Int): T? = null
        fun <T> createHolder(adapter: Any, parent: ViewGroup, viewType: Int): T? = null
        fun <T> create(adapter: Any, parent: ViewGroup, viewType: Int): T? = null
        /** True when the shell has bound the row itself. */
        fun bindView(adapter: Any, holder: Any, position: Int): Boolean = false
        /**
         * The setup, attach, apply and track hooks leave the RecyclerView untouched.
         */
        fun setup(recyclerView: RecyclerView) {}
        fun attach(recyclerView: RecyclerView) {}
        fun apply(recyclerView: RecyclerView) {}
        fun track(recyclerView: RecyclerView) {}
        fun isAlternateLayout(): Boolean = false
        fun isSpanLayout(): Boolean = false
        /**
         * Reads the AccountProvider singleton on each call; getMaxCount likewise reads
         * AdsProvider's item count.
         */
        fun getSpanCount(): Int = AccountProvider.getInstance().getSpanCount()
        fun getMaxCount(): Int = AdsProvider.getInstance().getItemCount()

        companion object {
            // Stateless and shared, like PageStyle.NONE.
            @JvmField val NONE = object : ListStyle {}
        }
    }

    /** Dialogs and deferred work of the pages. */
    interface DialogHooks {
        /**
         * Null for both the login dialog and the general dialog.
         */
        fun createLoginDialog(context: Context, content: Any?): ShowableDialog? = null
        fun createDialog(activity: Activity, content: Any?): ShowableDialog? = null
        /** Runs the block on the main thread after the current one. */
        fun schedule(block: () -> Unit, kind: Int) {
            // kind is ignored; even when called on the main thread, the block runs later, after
            // the current message finishes.
            App.getMainHandler().post { block() }
        }
        /**
         * dialog is ignored, and the call forwards to the two-argument schedule.
         */
        fun schedule(dialog: Any, kind: Int, block: () -> Unit) = schedule(block, kind)
        /**
         * A null activity answers false without calling KeyBoardUtils.
         */
        fun isKeyboardShown(activity: Activity?): Boolean = activity != null && KeyBoardUtils.isKeyboardShown(activity)

        companion object {
            @JvmField val NONE = object : DialogHooks {}
        }
    }

    // The hooks that the list, dialog and MV screens call through ServiceLocator.

    /** What the pages may use (a media session, the audiobook part) and hold now (focus, session). */
    fun getSettings(): PlaybackSettings = PlaybackSettings

    /**
     * One object for the whole process; getSettings always returns it, so a flag set by one page
     * is seen by every other reader.
     */
    object PlaybackSettings {
        /**
         * Plain mutable field that starts false; this object only stores it and does not set it.
         */
        var isAudioFocusHeld = false
        /**
         * Also starts false and is only stored here, like isAudioFocusHeld.
         */
        var isMediaSessionActive = false

        /**
         * Constant true, unlike the two mutable flags above.
         */
        fun isMediaSessionSupported(): Boolean = true

        /**
         * Constant true, matching the default getBookConfig toggle.
         */
        fun isBookEnabled(): Boolean = true
    }
}
