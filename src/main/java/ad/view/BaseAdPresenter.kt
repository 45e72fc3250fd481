package ad.view

import adview.AdView
import app.callback2.ResultCallback
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.log.AppLog
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class BaseAdPresenter<D, V : AdView<*>> : IAdPresenter<V> {

    private var listener: IAdPresenter.AdPresenterListener<V>? = null

    private var state = IAdPresenter.State.Init

    // A state can only move forward; only Init may be set again.
    protected var currentState: IAdPresenter.State
        set(value) {
            if (state >= value && value != IAdPresenter.State.Init) {
                AppLog.logInfo(TAG, "set value fail $value old $state")
                return
            }
            state = value
            notifyAdResult(value)
        }
        get() = state
    protected open var data: D? = null
    protected var isRequest: Boolean = false
        private set
    private var view: Reference<V>? = null

    open fun getListener(): IAdPresenter.AdPresenterListener<V>? {
        return listener
    }

    override fun getState(): IAdPresenter.State {
        return state
    }

    protected open fun notifyAdResult(state: IAdPresenter.State) {
        AppLog.logInfo(TAG, "notifyAdResult: $state")
        getListener()?.onStateChanged(this, state)
    }

    open fun onResult(result: ApiResult<D>) {
        AppLog.logInfo(TAG, "onResult: $result data: ${result.data}")
        if (result.code == 0) {
            data = result.data
            val resultData = result.data
            if (resultData == null) {
                onRequestError(1002)
            } else {
                showAd(resultData)
            }
        } else {
            onRequestError(result.code)
        }
    }

    open fun onRequestError(errorCode: Int) {
        AppLog.logInfo(TAG, "handleRequestError:$errorCode")
        currentState = IAdPresenter.State.Fail
    }

    abstract fun createRequest(): ResultCallback<D>

    protected abstract fun showAd(data: D)

    override fun show() {
        if (isRequest) {
            AppLog.logInfo(TAG, "相关接口已经执行")
            return
        }
        isRequest = true
        AppLog.logInfo(TAG, "${hashCode()} showAd $data")
        val adData = data
        if (adData == null) {
            release()
        } else {
            showAd(adData)
        }
    }

    override fun setListener(listener: IAdPresenter.AdPresenterListener<V>?) {
        this.listener = listener
    }

    override fun release() {
        AppLog.logInfo(TAG, "${hashCode()} requestAd ${getState()}")
        if (getState() != IAdPresenter.State.Init) {
            AppLog.logInfo(TAG, "requestAd ${getState()}")
            return
        }
        currentState = IAdPresenter.State.Loading
        createRequest().request { result ->
            currentState = IAdPresenter.State.Loaded
            if (result != null) {
                onResult(result)
            }
        }
    }

    override fun detachView() {
        currentState = IAdPresenter.State.ForceStop
    }

    override fun attachView(adView: V) {
        adView.addClickListener(adViewListener)
        view = WeakReference(adView)
    }

    open fun skip(): Boolean {
        AppLog.logInfo(TAG, "skip $currentState")
        if (currentState == IAdPresenter.State.Init) {
            return true
        }
        val skip = isReady()
        if (skip) {
            currentState = IAdPresenter.State.Skip
        } else {
            AppLog.logWarn(TAG, "还不能跳转")
        }
        getView()?.updateSkip(skip)
        return skip
    }

    override fun getView(): V? {
        return view?.get()
    }

    override fun load() {
        getView()?.removeClickListener(adViewListener)
        view?.let {
            it.clear()
            view = null
        }
    }

    private val adViewListener: AdView.AdViewClickListener = object : AdView.AdViewClickListener {
        override fun onSkipClick(view: AdView<*>) {
            AppLog.logInfo(TAG, "onSkipClick $view")
            skip()
        }

        override fun onAdClick(view: AdView<*>) {
            AppLog.logInfo(TAG, "onAdClick $view")
            currentState = IAdPresenter.State.OpenAd
        }
    }

    companion object {
        private const val TAG = "BaseAdPresenter"
    }
}
