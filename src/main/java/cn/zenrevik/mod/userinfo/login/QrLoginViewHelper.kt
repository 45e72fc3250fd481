/*
 * Runs a QR-code login view: it fetches a code image through ScanQrLogin, shows it on every
 * attached ImageView, polls for the scan outcome every two seconds and reports progress to each
 * view's listener as integer states. attach and detach keep the holder list; an attach that finds
 * no refresh running starts a fetch, and the first attach registers a user-info observer. A good
 * fetch leads to state 2 and startCheckScan, whose posted task calls checkScanResult, which
 * finishes, refetches, stops or polls again. Removing the last view runs clearAll, which cancels
 * pending work and drops both bitmaps.
 */
package cn.zenrevik.mod.userinfo.login

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.CancellableAction
import cn.zenrevik.mod.userinfo.UserInfoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import event.EventBus
import event.EventType
import observers.UserInfoObserver

class QrLoginViewHelper(private val scanQrCodeMgr: ScanQrLogin) {
    /**
     * Pairs one ImageView with its listener and the last state shown on it; state starts at -1
     * until the first update.
     */
    class ImageViewHolder(var imageView: ImageView?) {
        var state: Int = -1
            private set
        private var listener: StateListener? = null

        fun setListener(listener: StateListener?) {
            this.listener = listener
        }

        /**
         * The listener hears only real changes: setting 2 and then 2 again notifies once, and a
         * later 4 notifies again.
         */
        fun setStateAndNotify(newState: Int) {
            if (state != newState) {
                state = newState
                val listener = this.listener
                listener?.onStateChanged(newState)
            }
        }
    }

    private var loginChannel: String? = null
    /**
     * The latest code fetch; it is cancelled and replaced on each refresh, so at most one fetch
     * result is handled.
     */
    private var refreshAction: CancellableAction<QrCodeResult>? = null
    private var checkAction: CancellableAction<QrLoginResult>? = null
    private var qrBitmap: Bitmap? = null
    /**
     * Holds the code that was shown before the current one was invalidated, so loading (1) and
     * failure (3) states still have an image to show.
     */
    private var previousQrBitmap: Bitmap? = null
    private var messageObserverAttached = false
    /**
     * Counts automatic refetches after expiry; it is compared against expiredRefreshLimit in
     * checkScanResult.
     */
    private var expiredRefreshCount = 0
    private var expiredRefreshLimit = 0

    /**
     * The delayed poll posted on handler; cancelling only flips its flag, so an old post still
     * runs but does nothing beyond logging.
     */
    private var checkRunnable: CancellableTask? = null
    private val tag: String = "QrLoginViewHelper"

    private val imageViewHolders = ArrayList<ImageViewHolder>()

    /**
     * Ends the login flow when a user-info event reports success, even if polling has not seen it
     * yet; with no attached views the event is ignored.
     */
    private val userInfoObserver = object : UserInfoObserver() {
        override fun onDetailedResult(success: Boolean, msg: String?, errorMsg: String?) {
            if (this@QrLoginViewHelper.imageViewHolders.isEmpty()) {
                return
            }
            if (success) {
                KwLog.logDebug(buildLogTag(), "mUserInfoObs####################-登录成功")
                this@QrLoginViewHelper.notifyStateChanged(10)
                this@QrLoginViewHelper.clearAll()
            }
        }
    }

    /**
     * Bound to the main looper, so posted poll tasks run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun prepareAction() {
    }

    private fun cancelPendingTasks() {
        checkRunnable?.setCancelled(true)
        checkAction?.cancel()
    }

    interface StateListener {
        fun onStateChanged(state: Int)
    }

    /**
     * Runnable whose work can be turned off after posting; run checks the flag at execution time
     * instead of removing the post from the handler.
     */
    abstract class CancellableTask : Runnable {
        private var cancelled = false
        private val logTag: String = ""

        fun setCancelled(cancelled: Boolean) {
            this.cancelled = cancelled
        }

        override fun run() {
            if (this.cancelled) {
                KwLog.logDebug(logTag, "checkScanResult####################-Runnable-cancel")
            } else {
                execute()
            }
        }

        abstract fun execute()
    }

    fun attach(imageView: ImageView?, stateListener: StateListener?) {
        KwLog.logDebug(buildLogTag(), "attach()-imageView:$imageView")
        if (imageView == null) {
            return
        }
        prepareAction()
        // An already valid login only tells the given listener state 10 and returns, so no holder,
        // fetch or observer is set up.
        if (UserInfoHelper.isLoginValid()) {
            stateListener?.onStateChanged(10)
            KwLog.logDebug(buildLogTag(), "attach-have login")
            return
        }
        var targetHolder: ImageViewHolder? = null
        // a newly added view takes the state of the last holder looked at
        var state: Int = -1
        val iterator: MutableIterator<*> = this.imageViewHolders.iterator()

        // Views match by ImageView equality; for an unknown view, state ends as the last holder's
        // state, or -1 when the list is empty.
        while (iterator.hasNext()) {
            val holder = iterator.next() as ImageViewHolder
            state = holder.state
            if (holder.imageView == imageView) {
                targetHolder = holder
                break
            }
        }

        if (targetHolder == null) {
            KwLog.logDebug(buildLogTag(), "attach-add")
            targetHolder = ImageViewHolder(imageView)
            targetHolder.setListener(stateListener)
            // The new view is drawn at once with the inherited state, so it shows the current or
            // previous code without waiting for the next notify.
            this.updateViewForState(targetHolder, state)
            this.imageViewHolders.add(targetHolder)
        } else {
            KwLog.logDebug(buildLogTag(), "attach-update listener")
            targetHolder.setListener(stateListener)
        }

        KwLog.logDebug(buildLogTag(), "attach-size:" + this.imageViewHolders.size)
        expiredRefreshCount = 0
        // Unless a fetch is reported active, any attach, even one that only updates a listener,
        // cancels polling and fetches a new code.
        if (refreshAction?.isActive() != true) {
            KwLog.logDebug(buildLogTag(), "attach-refreshQrCodeBitmapIfNeeded")
            this.refreshQrCodeBitmapIfNeeded()
        }
        this.attachMessageObserverIfNeeded()
    }

    fun detach(imageView: ImageView?) {
        KwLog.logDebug(buildLogTag(), "detach()-imageView:$imageView")
        if (imageView == null) {
            return
        }
        prepareAction()
        val iterator: MutableIterator<*> = this.imageViewHolders.iterator()

        while (iterator.hasNext()) {
            val holder = iterator.next() as ImageViewHolder
            if (holder.imageView == imageView) {
                holder.setListener(null)
                holder.imageView = null
                // The loop breaks right after removing from the list, so the iterator is not used
                // again once the list has changed.
                this.imageViewHolders.remove(holder)
                break
            }
        }

        KwLog.logDebug(buildLogTag(), "detach-size:" + this.imageViewHolders.size)
        // Removing the last view tears everything down; later callbacks then find no holders.
        if (this.imageViewHolders.isEmpty()) {
            KwLog.logDebug(buildLogTag(), "detach-clearAll")
            this.clearAll()
        }
        this.detachMessageObserverIfNeeded()
    }

    /**
     * The expired-refresh count is not reset here; attach and forceRefresh do that.
     */
    fun clearAll() {
        KwLog.logDebug(buildLogTag(), "clearAll()")
        prepareAction()
        this.cancelPendingTasks()
        this.imageViewHolders.clear()
        // Only the references are dropped; views keep whatever bitmap they already show.
        this.qrBitmap = null
        this.previousQrBitmap = null
        refreshAction?.cancel()
        this.detachMessageObserverIfNeeded()
    }

    fun forceRefresh() {
        prepareAction()
        KwLog.logDebug(buildLogTag(), "forceRefresh()")
        if (this.imageViewHolders.isEmpty()) {
            KwLog.logDebug(buildLogTag(), "forceRefresh-empty")
            this.clearAll()
        } else {
            this.expiredRefreshCount = 0
            this.refreshQrCodeBitmapIfNeeded()
        }
    }

    /**
     * Notifies state 1 before fetching; since the current code was just moved to previousQrBitmap,
     * views keep showing the old image while loading.
     */
    private fun refreshQrCodeBitmapIfNeeded() {
        KwLog.logDebug(buildLogTag(), "refreshQrCodeBitmapIfNeeded()")
        if (imageViewHolders.isEmpty()) {
            KwLog.logDebug(buildLogTag(), "refreshQrCodeBitmapIfNeeded-empty")
            clearAll()
            return
        }
        this.cancelPendingTasks()
        this.invalidateOldQrBitmap()
        this.notifyStateChanged(1)

        refreshAction?.cancel()
        val newAction = CancellableAction<QrCodeResult>().also {
            refreshAction = it
        }
        newAction.doAction {
            withContext(Dispatchers.IO) {
                KwLog.logDebug(buildLogTag(), "refreshQrCodeBitmapIfNeeded-doing")
                scanQrCodeMgr.fetchQrCode()
            }
        }.onFailure = { result, isCancel ->
            if (isCancel) {
                KwLog.logDebug(buildLogTag(), "refreshQrCodeBitmapIfNeeded-result-isCancel")
            } else {
                KwLog.logDebug(buildLogTag(), "refreshQrCodeBitmapIfNeeded-result")
                if (result != null && result.code == 0) {
                    KwLog.logDebug(buildLogTag(), "refreshQrCodeBitmapIfNeeded-result-ok")
                    invalidateOldQrBitmap()
                    qrBitmap = result.bitmap
                    notifyStateChanged(2)
                    startCheckScan()
                } else {
                    KwLog.logDebug(buildLogTag(), "refreshQrCodeBitmapIfNeeded-result-fail")
                    invalidateOldQrBitmap()
                    notifyStateChanged(3)
                }
            }
        }
    }

    private fun startCheckScan() {
        KwLog.logDebug(buildLogTag(), "startCheckScan()")
        // Cancels any earlier poll and check first, so only one poll chain is alive at a time.
        this.cancelPendingTasks()
        if (this.imageViewHolders.isEmpty()) {
            KwLog.logDebug(buildLogTag(), "startCheckScan-empty")
        } else {
            this.checkRunnable = object : CancellableTask() {
                override fun execute() {
                    this@QrLoginViewHelper.checkScanResult()
                }
            }

            this.handler.postDelayed(checkRunnable!!, 2000L)
        }
    }

    private fun checkScanResult() {
        KwLog.logDebug(buildLogTag(), "checkScanResult()####################")
        // Replaces any earlier check so a late result of a superseded check cannot change the
        // state.
        checkAction?.cancel()

        val newAction = CancellableAction<QrLoginResult>().also {
            checkAction = it
        }
        newAction.doAction {
            withContext(Dispatchers.IO) {
                scanQrCodeMgr.checkLoginResult()
            }
        }.onFailure = { checkResult: QrLoginResult?, isCancel: Boolean ->
            if (isCancel) {
                KwLog.logDebug(buildLogTag(), "checkScanResult####################-checkResult-isCancel-state:" + checkResult?.code)
            } else {
                KwLog.logDebug(buildLogTag(), "checkScanResult####################-checkResult-state:" + checkResult?.code)

                // A null result counts as 4 and stops polling; codes other than 1, 3 and 4 keep
                // polling.
                val targetState = checkResult?.code ?: 4

                when (targetState) {
                    1 -> {
                        KwLog.logDebug(buildLogTag(), "checkScanResult####################-checkResult-登录成功")
                        notifyStateChanged(10)
                        clearAll()
                    }
                    3 -> {
                        KwLog.logDebug(buildLogTag(), "checkScanResult####################-checkResult-二维码过期-mQrExpiredRefreshCount:$expiredRefreshCount mQrExpiredRefreshLimitCount:$expiredRefreshLimit")
                        // A negative limit allows unlimited refetches; with limit 0 the first
                        // expiry goes straight to 4, with limit 2 two expiries refetch and the
                        // third stops.
                        if (expiredRefreshLimit >= 0 && expiredRefreshCount >= expiredRefreshLimit) {
                            KwLog.logDebug(buildLogTag(), "checkScanResult####################-checkResult-二维码过期-超过自动刷新次数限制")
                            notifyStateChanged(4)
                        } else {
                            ++expiredRefreshCount
                            refreshQrCodeBitmapIfNeeded()
                        }
                    }
                    // Polling stops here, and only forceRefresh or a new attach starts a new
                    // code.
                    4 -> {
                        KwLog.logDebug(buildLogTag(), "checkScanResult####################-checkResult-检测失败-stop检测，需要用户手动刷新再来刷新二维码了")
                        notifyStateChanged(4)
                    }
                    else -> {
                        KwLog.logDebug(buildLogTag(), "checkScanResult####################-checkResult-scan-wait for scan")
                        startCheckScan()
                    }
                }
            }
        }
    }

    private fun attachMessageObserverIfNeeded() {
        // The flag keeps the observer from being registered twice when several views attach.
        if (!messageObserverAttached) {
            KwLog.logDebug(buildLogTag(), "attachMessageObsIfNeeded-attach")
            messageObserverAttached = true
            EventBus.getInstance().attachMessage(EventType.USER_INFO, userInfoObserver)
        }
    }

    private fun detachMessageObserverIfNeeded() {
        if (messageObserverAttached) {
            KwLog.logDebug(buildLogTag(), "detachMessageObsIfNeeded-detach")
            messageObserverAttached = false
            EventBus.getInstance().detachMessage(EventType.USER_INFO, userInfoObserver)
        }
    }

    /**
     * Resolved once and cached: mode 1 gives "WX", mode 3 gives "ALL", any other mode gives an
     * empty tag, which is cached too because it is non-null.
     */
    private fun resolveChannelTag(): String {
        loginChannel?.let {
            return it
        }

        val mode = scanQrCodeMgr.getMode()
        val resolved = when (mode) {
            1 -> "WX"
            3 -> "ALL"
            else -> ""
        }

        loginChannel = resolved
        return resolved
    }

    private fun buildLogTag(): String {
        // Gives tags such as "QrLoginViewHelper-WX".
        return "$tag-${resolveChannelTag()}"
    }

    private fun invalidateOldQrBitmap() {
        KwLog.logDebug(buildLogTag(), "invalidOldQrBitmap()")
        // Moves the current code into previousQrBitmap; when no current code exists, the previous
        // one is kept, so a second call changes nothing.
        if (this.qrBitmap != null || previousQrBitmap != null) {
            if (qrBitmap != null) {
                previousQrBitmap = qrBitmap
            }

            qrBitmap = null
        }
    }

    private fun updateViewForState(holder: ImageViewHolder, requestedState: Int) {
        when (requestedState) {
            -1, 1, 3 -> {
                // For -1, 1 and 3 the previous code is shown when no current code exists.
                val bitmap = qrBitmap ?: previousQrBitmap
                holder.imageView?.setImageBitmap(bitmap)
                holder.setStateAndNotify(requestedState)
            }
            2 -> {
                // setImageBitmap returns Unit, so the run block runs only when the holder has no
                // view; either way the state is set.
                holder.imageView?.setImageBitmap(qrBitmap) ?: run {
                    holder.setStateAndNotify(requestedState)
                    return
                }
                holder.setStateAndNotify(requestedState)
            }
            else -> holder.setStateAndNotify(requestedState)
        }
    }

    private fun notifyStateChanged(state: Int) {
        KwLog.logDebug(buildLogTag(), "notifyStateChanged()-state:$state")
        // Each holder notifies its own listener only if its state actually changes.
        for (holder in imageViewHolders) {
            updateViewForState(holder, state)
        }
    }

    companion object
}
