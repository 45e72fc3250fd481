/*
 * Keeps one process-wide record of car-link state and reports changes to the car system as
 * ACTION_STATE broadcasts. init stores the application context, and every report, send and notify
 * method ends in send, which builds one intent carrying one key/value extra and an optional second
 * string extra. Setter methods such as setPlayFrom, setTip, setChargeMusic, setMainActivityState
 * and setCarMode only record values without broadcasting. sendKey, notifyAudioFocus and the
 * play-state calls both update fields and broadcast, so init must run before any of them for the
 * car to hear anything.
 */
package cn.zenrevik.kwmusiccar.KwCarPlay

import android.content.Context
import android.content.Intent
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.util.CarEntranceHelper
import cn.zenrevik.mod.playcontrol.PlayerState
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.base.bean.PlayFrom

/**
 * 车机互联：把播放、登录、会员等状态以广播告诉车机，并记下车机发来的播放来源与按键。
 */
object KwCarPlay {
    const val ACTION_STATE = "cn.zenrevik.kwmusiccar.carplay.STATE"
    /** 接收 ACTION_STATE 须持有的权限（车机持有）。 */
    const val PERMISSION_STATE = "cn.zenrevik.kwmusiccar.permission.CARPLAY_STATE"
    const val EXTRA_FROM_CARPLAY = "from_carplay"
    const val EXTRA_ENTER_BACK = "enter_back"

    enum class PlayFailedMode { AUDIO_FAILED, VIDEO_FAILED }

    /** 车机最近一次发来的播放按键（601 为暂停）。 */
    @JvmField
    var currentPlayMode = 0

    /**
     * Written by both setPlayFrom and reportPlayFrom; only reportPlayFrom also broadcasts it.
     */
    private var playFrom: PlayFrom? = null
    /**
     * Set to 1 by prepare, to the given state by the play-state methods and to 0 by onAppExit;
     * getStatus reads it.
     */
    private var status = 0
    private var carMode = 0
    private var mainActivityState = 0
    private var mainActivityShowing = false
    private var chargeMusic: Music? = null
    private var chargeFrom = 0
    private var chargeType = 0
    /**
     * Derived in notifyAudioFocus and cleared by resetCarState; isReceiverPaused exposes it.
     */
    private var receiverPaused = false
    private var tip = ""
    private var playerState: PlayerState? = null
    private var context: Context? = null

    @JvmStatic
    fun init(app: KwApp) {
        // The application context is kept rather than an activity's, so this object can hold it
        // for the whole process.
        context = app.applicationContext
        KwLog.logInfo("KwCarPlay", "init")
    }

    /** 外部请求播放前确保播放服务已启动。 */
    @JvmStatic
    fun prepare() {
        status = 1
        // startService is called only while the service is not connected.
        if (!MainService.isConnected()) {
            MainService.startService()
        }
    }

    @JvmStatic
    fun getStatus(): Int = status

    @JvmStatic
    fun setPlayFrom(from: PlayFrom?) {
        playFrom = from
    }

    @JvmStatic
    fun reportPlayFrom(from: PlayFrom?) {
        playFrom = from
        // A null source is broadcast as an empty string, while the field keeps null.
        send("play_from", from?.name ?: "")
    }

    @JvmStatic
    fun sendPageCode(code: Int) = send("page_code", code)

    @JvmStatic
    fun sendKey(key: Int) {
        // Recorded before broadcasting, so that a later notifyAudioFocus can compare against it.
        currentPlayMode = key
        send("key", key)
    }

    @JvmStatic
    fun setTip(text: String?) {
        tip = text ?: ""
    }

    @JvmStatic
    fun setChargeMusic(music: Music?, from: Int) {
        chargeMusic = music
        chargeFrom = from
    }

    @JvmStatic
    fun setChargeType(type: Int) {
        chargeType = type
    }

    @JvmStatic
    fun setMainActivityState(state: Int) {
        mainActivityState = state
    }

    @JvmStatic
    fun notifyMainActivityShowing(showing: Boolean) {
        mainActivityShowing = showing
    }

    @JvmStatic
    fun onMainResume() = setMainActivityState(1)

    @JvmStatic
    fun setCarMode(mode: Int) {
        carMode = mode
    }

    @JvmStatic
    fun isCarPlayIntent(intent: Intent?): Boolean =
        intent != null && (CarEntranceHelper.isCarAction(intent.action) || intent.getBooleanExtra(EXTRA_FROM_CARPLAY, false))

    @JvmStatic
    fun isFromCarPlay(intent: Intent?): Boolean = isCarPlayIntent(intent)

    @JvmStatic
    fun isEnterBack(intent: Intent?): Boolean = intent?.getBooleanExtra(EXTRA_ENTER_BACK, false) ?: false

    @JvmStatic
    fun isReceiverPaused(): Boolean = receiverPaused

    @JvmStatic
    fun resetCarState() {
        receiverPaused = false
        currentPlayMode = 0
    }

    @JvmStatic
    fun notifyAudioFocus(ctx: Context?, focus: Int, isVideo: Boolean) {
        // Example: focus 2 after key 601 sets the flag; focus 2 after any other key, or any other
        // focus value, clears it.
        receiverPaused = focus == 2 && currentPlayMode == 601
        send("audio_focus", focus)
    }

    @JvmStatic
    fun sendPlayStateBroadcast(ctx: Context?, state: Int) {
        status = state
        send("play_state", state)
    }

    @JvmStatic
    fun notifyPlayState(ctx: Context?, state: Int, music: Music?) {
        status = state
        send("play_state", state, "name", music?.name ?: "")
    }

    @JvmStatic
    fun bindPlayerState(state: PlayerState?) {
        playerState = state
    }

    @JvmStatic
    fun notifyPlayerState(state: PlayerState?) {
        playerState = state
        // The car receives the ordinal of the status enum, so reordering PlayerState.Status
        // changes what it reads; a null state or status sends 0, the same as the first constant.
        send("player_state", state?.status?.ordinal ?: 0)
    }

    @JvmStatic
    fun notifyProgress(msec: Int) = send("progress", msec)

    @JvmStatic
    fun notifyPlayFailed(mode: PlayFailedMode) = send("play_failed", mode.name)

    @JvmStatic
    fun notifyNeedPay(content: Any?, type: Int) = send("need_pay", type)

    @JvmStatic
    fun notifyVipResult(success: Boolean, msg: String?) = send("vip_result", success, "msg", msg ?: "")

    @JvmStatic
    fun notifyLogin(login: Boolean, uid: Int, name: String?) = send("login", login, "name", name ?: "")

    @JvmStatic
    fun notifyLoginResult(success: Boolean, msg: String?) = send("login_result", success, "msg", msg ?: "")

    @JvmStatic
    fun notifyLoginChange(type: Int) = send("login_change", type)

    /**
     * Reuses the login key with false and adds no name extra.
     */
    @JvmStatic
    fun notifyLogout() = send("login", false)

    @JvmStatic
    fun onUserLogout(type: Int) = notifyLoginChange(type)

    @JvmStatic
    fun releaseResources() {
        chargeMusic = null
        playerState = null
    }

    @JvmStatic
    fun onAppExit(ctx: Context?) {
        // Status is reset before the last broadcast and stays 0 until prepare or a play-state call
        // sets it again.
        status = 0
        send("exit", true)
    }

    private fun send(key: String, value: Any, key2: String? = null, value2: String? = null) {
        // Broadcasts are dropped silently until init has stored a context.
        val ctx = context ?: return
        val intent = Intent(ACTION_STATE) // to the receivers that hold PERMISSION_STATE: the car system
        // Int and Boolean keep their extra types; any other value, such as a play-failed mode
        // name, is sent as its string.
        when (value) {
            is Int -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            else -> intent.putExtra(key, value.toString())
        }
        // The second extra is always a string and is added only when a second key is given.
        if (key2 != null) intent.putExtra(key2, value2)
        ctx.sendBroadcast(intent, PERMISSION_STATE)
    }
}
