/*
 * Runs one ad through request, display and user actions. show() works only once: it either passes
 * data already set through setData to handleRespEntity, or calls load(). load() runs
 * createRequest() and sends the ApiResult through onResult to handleRespEntity or onRequestError.
 * Every change goes through the state setter, which passes each accepted change to the listener.
 * The view is held weakly and reports skip and ad clicks back through one shared listener object,
 * which release() removes again.
 */
package ad.view

import adview.AdView
import app.callback2.ResultRequest
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.log.AppLog
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class BaseAdPresenter<D, V : AdView<*>> : IAdPresenter<V> {

    private var listener: IAdPresenter.AdPresenterListener<V>? = null

    private var stateValue = IAdPresenter.State.Init

    // A state can only move forward; only Init may be set again.
    protected var state: IAdPresenter.State
        /**
         * JvmName renames these accessors because the property's default getState would clash on
         * the JVM with the overridden getState() below.
         */
        @JvmName("getAdState") get() = stateValue
        @JvmName("setAdState") set(value) {
            // Equal values are rejected too, so setting the same state twice notifies the listener
            // only once, while Init skips the check and can be set again from any state.
            if (stateValue >= value && value != IAdPresenter.State.Init) {
                AppLog.logInfo(TAG, "set value fail $value old $stateValue")
                return
            }
            stateValue = value
            notifyResult(value)
        }

    fun currentState(): IAdPresenter.State = stateValue

    private var dataValue: D? = null

    open fun getData(): D? = dataValue

    open fun setData(data: D?) {
        dataValue = data
    }

    protected var isRequested: Boolean = false
        private set
    private var view: Reference<V>? = null

    open fun getListener(): IAdPresenter.AdPresenterListener<V>? {
        return listener
    }

    override fun getState(): IAdPresenter.State {
        return stateValue
    }

    protected open fun notifyResult(state: IAdPresenter.State) {
        AppLog.logInfo(TAG, "notifyResult: $state")
        getListener()?.onStateChanged(this, state)
    }

    /**
     * Code 0 with null data counts as failure 1002, and any other code is passed on unchanged.
     * Data is stored before the null check, so a success with null data clears earlier data.
     */
    open fun onResult(result: ApiResult<D>) {
        AppLog.logInfo(TAG, "onResult: $result data: ${result.data}")
        if (result.code == 0) {
            setData(result.data)
            val resultData = result.data
            if (resultData == null) {
                onRequestError(1002)
            } else {
                handleRespEntity(resultData)
            }
        } else {
            onRequestError(result.code)
        }
    }

    open fun onRequestError(errorCode: Int) {
        AppLog.logInfo(TAG, "handleRequestError:$errorCode")
        state = IAdPresenter.State.Fail
    }

    abstract fun createRequest(): ResultRequest<D>

    protected abstract fun handleRespEntity(data: D)

    override fun show() {
        // isRequested is never reset, so a second show() on the same presenter is ignored, even
        // after a failure.
        if (isRequested) {
            AppLog.logInfo(TAG, "相关接口已经执行")
            return
        }
        isRequested = true
        AppLog.logInfo(TAG, "${hashCode()} showAd ${getData()}")
        val adData = getData()
        if (adData == null) {
            load()
        } else {
            handleRespEntity(adData)
        }
    }

    override fun setListener(listener: IAdPresenter.AdPresenterListener<V>?) {
        this.listener = listener
    }

    override fun load() {
        startRequest()
    }

    protected fun startRequest() {
        AppLog.logInfo(TAG, "${hashCode()} requestAd ${getState()}")
        // Only a request from Init goes ahead, so any load() made in Loading or a later state does
        // nothing.
        if (getState() != IAdPresenter.State.Init) {
            AppLog.logInfo(TAG, "requestAd ${getState()}")
            return
        }
        state = IAdPresenter.State.Loading
        createRequest().request { result ->
            state = IAdPresenter.State.Loaded
            if (result != null) {
                onResult(result)
            }
        }
    }

    override fun detachView() {
        // ForceStop goes through the forward-only setter, so it is dropped if the state already
        // ranks at or above it.
        state = IAdPresenter.State.ForceStop
    }

    override fun attachView(adView: V) {
        adView.addClickListener(adViewListener)
        // The view is held weakly so the presenter does not keep it alive, and getView() returns
        // null once it has been collected.
        view = WeakReference(adView)
    }

    open fun skip(): Boolean {
        AppLog.logInfo(TAG, "skip $stateValue")
        // Before any request, skipping is allowed and the state stays at Init.
        if (stateValue == IAdPresenter.State.Init) {
            return true
        }
        val skip = isReady()
        if (skip) {
            state = IAdPresenter.State.Skip
        } else {
            AppLog.logWarn(TAG, "还不能跳转")
        }
        // The view is told the result either way, so it can show whether the skip was accepted.
        getView()?.updateSkip(skip)
        return skip
    }

    override fun getView(): V? {
        return view?.get()
    }

    override fun release() {
        // This removes the same listener instance that attachView added, and the state is not
        // reset here.
        getView()?.removeClickListener(adViewListener)
        view?.let {
            it.clear()
            view = null
        }
    }

    /**
     * Skip clicks go through skip() and its readiness check, while ad clicks move the state to
     * OpenAd through the guarded setter.
     */
    private val adViewListener: AdView.AdViewClickListener = object : AdView.AdViewClickListener {
        override fun onSkipClick(view: AdView<*>) {
            AppLog.logInfo(TAG, "onSkipClick $view")
            skip()
        }

        override fun onAdClick(view: AdView<*>) {
            AppLog.logInfo(TAG, "onAdClick $view")
            state = IAdPresenter.State.OpenAd
        }
    }

    companion object {
        private const val TAG = "BaseAdPresenter"
    }
}
