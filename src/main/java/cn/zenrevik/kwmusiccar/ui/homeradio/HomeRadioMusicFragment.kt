/*
 * Shows the radio station list and starts, pauses or resumes playback when a station is tapped.
 * The orientation picks the root layout at construction, and onViewCreated builds the StateView,
 * the RadioAdapter and the recycler view, then applies the current skin. On first visibility the
 * presenter is attached and asked for the list with 0. It answers through onSuccess with the
 * stations or onLoadStateChanged with a failure code, and the StateView's retry repeats the same
 * request. Each play or pause is reported under a path built from the page's source type and the
 * station name.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio

import android.os.Bundle
import android.view.View
import app.log.LogReporter
import app.manager.ServiceHub
import cn.zenrevik.base.bean.quku.RadioInfo
import cn.zenrevik.base.config.ContinuePlayFrom
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.base.util.ViewUtils2
import cn.zenrevik.kwmusiccar.ui.StateView
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment
import cn.zenrevik.kwmusiccar.util.PlayController
import cn.zenrevik.kwmusixxxxx.R
import cn.zenrevik.mod.playcontrol.PlayerStateManager
import cn.zenrevik.service.PlayProxy
import cn.zenrevik.statistics.SourceType
import cn.zenrevik.unkeep.base.bean.PlayFrom
import skin.SkinManager
import radio.RadioAdapter
import radio.RadioMusicPresenter
import radio.RadioMusicView

/**
 * 电台Fragment
 */
class HomeRadioMusicFragment : BaseMvpFragment<RadioMusicView, RadioMusicPresenter>(), RadioMusicView {

    private var adapter: RadioAdapter? = null
    private var loadingHelper: StateView? = null

    /**
     * Runs at construction, before any view exists, so the layout follows the orientation at that
     * moment only.
     */
    init {
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.fragment_home_radio_vertical)
        } else {
            setRootLayoutRes(R.layout.fragment_home_radio)
        }
    }



    private fun initAdapter() {
        adapter = RadioAdapter(this)
        adapter!!.setOnItemClickListener { adapter, position ->
            val item = adapter.getItem(position)
            // Only RadioInfo items react to taps; any other item type is ignored.
            if (item is RadioInfo) {
                val radioId = item.radioId
                // The report path is the page's source type with the station name appended as a
                // child.
                val srcTypeStr = SourceType.makeSourceTypeWithRoot(sourceType)
                srcTypeStr.appendChild(SourceType.makeNoEmptyStr(item.name))
                val src = srcTypeStr.generatePath(true)
                // If the tapped station is the one now playing, the tap toggles it instead of
                // restarting it.
                if (PlayerStateManager.getInstance().isNowPlayingRadio(radioId.toLong())) {
                    // Buffering counts as playing, so a tap while buffering pauses rather than
                    // resumes.
                    if (ServiceHub.getPlayerEvents().status == PlayProxy.Status.PLAYING || ServiceHub.getPlayerEvents().status == PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().pause(1)
                        LogReporter.reportKeyValue(src, "PAUSE")
                    } else {
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.RADIO_MUSIC_FRG)
                        LogReporter.reportKeyValue(src, "PLAY")
                    }
                } else {
                    // A different station starts fresh playback, tagged as a touchscreen play.
                    PlayController.getInstance().playOnlineSongAt(item.radioId, item.name, src, PlayFrom.TOUCHSCREEN.code)
                    LogReporter.reportKeyValue(src, "PLAY")
                }
            }
        }
    }

    override fun onUserVisibleChanged(isVisibleToUser: Boolean) {
        super.onUserVisibleChanged(isVisibleToUser)
        // The flag picks the theme values for background, adapter and view helper together;
        // onViewCreated passes the deep-mode setting here rather than real visibility.
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getThemeValue(isVisibleToUser), rootView)
        adapter?.updateSkin(isVisibleToUser)
        viewHelper?.updateTheme(isVisibleToUser)
    }

    override fun loadFirstVisible(savedInstanceState: Bundle?) {
        super.loadFirstVisible(savedInstanceState)
        // Without a presenter this returns early and the list never loads.
        if (presenter == null) return
        presenter?.attachView(this)
        // Requests with 0, the same argument retryLoad uses.
        presenter?.loadRadioList(0)
    }

    override fun createPresenter(): RadioMusicPresenter {
        return RadioMusicPresenter()
    }

    /**
     * The previous state is cleared first. Status 3 shows no data and 2 shows a network error;
     * every other value falls back to a server error.
     */
    override fun onLoadStateChanged(status: Int) {
        loadingHelper?.let {
            it.hideState()
            when (status) {
                3 -> it.showNoData()
                2 -> it.showNetworkError()
                else -> {
                    it.showServerError()
                }
            }
        }
    }

    companion object {}

    override fun onFragmentPause() {
        KwLog.logInfo("HomeRadioMusicFragment", HomeRadioMusicFragment::class.java.simpleName + "@" + pageTag + " onFragmentPause")
        super.onFragmentPause()
    }

    override fun onFragmentResume() {
        KwLog.logInfo("HomeRadioMusicFragment", HomeRadioMusicFragment::class.java.simpleName + "@" + pageTag + " onFragmentResume")
        super.onFragmentResume()
    }

    override fun hideState() {
        loadingHelper?.showLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the click listener drops the adapter's hold on the lambda that captures this
        // fragment, before the adapter is released.
        adapter?.let {
            it.setOnItemClickListener(null)
            it.release()
        }
    }

    override fun onSuccess(qukuItems: List<RadioInfo>) {
        // Hides the state overlay so the filled list shows.
        loadingHelper?.hideState()
        adapter?.setData(qukuItems)
        // Reports the page load after every successful load, retries included.
        reportPageLoad("MAIN_RADIO")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view helper is set up only in landscape; in portrait this is skipped and the
        // null-safe viewHelper calls elsewhere do nothing.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view)
            viewHelper?.setSourceType(sourceType)
        }
        // The StateView's retry action reloads the list.
        loadingHelper = StateView(rootView) {
            retryLoad()
        }
        initAdapter()
        val mRecyclerView = initRecyclerView(rootView, R.id.recycle_view)
        // If initRecyclerView returns null, the adapter is never attached.
        mRecyclerView?.adapter = adapter
        // Applies the skin once at creation, using the deep-mode setting.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode)
    }

    private fun retryLoad() {
        presenter?.loadRadioList(0)
    }
}
