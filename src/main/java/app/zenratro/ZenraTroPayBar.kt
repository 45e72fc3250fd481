/*
 * Drives a limited-free banner: bind reads the current track's limited-free info and shows or
 * hides the banner, filling its text from either a remaining play count or a remaining time. With
 * an hour or less left, startCountdown ticks a KwTimer each second to refresh the text until time
 * runs out. Shown banners report an exposure, and clicks open the VIP web page and report a click;
 * release stops the timer.
 */
package app.zenratro

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.manager.ServiceHub
import cn.zenrevik.base.util.JumpUtils
import cn.zenrevik.base.util.KwTimer
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.util.ViewUtils2
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusixxxxx.R
import cn.zenrevik.mod.limitfreeplay.ZenraTroManager
import cn.zenrevik.mod.limitfreeplay.ZenraTroType
import java.text.DecimalFormat

/**
 * 限免横幅控件
 */
class ZenraTroPayBar(private val parentView: View) {

    private var payLayout: RelativeLayout? = null
    private var iconView: ImageView? = null
    private var nameView: TextView? = null
    /**
     * Created on the first countdown and reused after that; release clears it so the next
     * countdown builds a new one.
     */
    private var countDownTimer: KwTimer? = null
    private var remainingMillis: Long = 0

    init {
        payLayout = parentView.findViewById(R.id.limit_listening_pay)
        iconView = parentView.findViewById(R.id.img_limit_pay)
        nameView = parentView.findViewById(R.id.text_limit_pay_name)
    }

    fun bind() {
        // Stops any running countdown first, so a rebind does not keep rewriting the text of an
        // earlier countdown.
        countDownTimer?.stop()
        // With no current track this returns without changing the banner's visibility.
        val music = ServiceHub.getPlayerEvents().currentMusic ?: return
        if (!ZenraTroManager.isZenraTroMusic(music) || music.hasPlayRight()) {
            ViewUtils2.setVisibility(View.GONE, payLayout)
            return
        }

        val rid = music.rid.toString()
        if (rid.isEmpty()) return
        val limitInfo = ZenraTroManager.getZenraTroInfo(rid) ?: return

        // TYPE_NUM is a play-count limit; every other type is handled as a time limit in
        // milliseconds.
        if (limitInfo.type == ZenraTroType.TYPE_NUM.value) {
            val remainingNum = ZenraTroManager.getRemainingCount(rid)
            // A count of zero still shows the banner; only a negative count hides it.
            if (remainingNum >= 0) {
                ViewUtils2.setVisibility(View.VISIBLE, payLayout)
                // Above 10 plays the static description is shown, or the default string when desc
                // is empty. At 10 or fewer, tipFormat is filled with the count, e.g. 3.
                if (remainingNum > 10) {
                    if (limitInfo.desc.isNullOrEmpty()) {
                        ViewUtils2.setTextRes(R.string.limit_desc, nameView)
                    } else {
                        ViewUtils2.setText(limitInfo.desc, nameView)
                    }
                } else {
                    ViewUtils2.setText(StringUtils.format(limitInfo.tipFormat, remainingNum), nameView)
                }
                ZenraTroStats.reportMusicPlayingExposure(nameView?.text.toString())
            } else {
                ViewUtils2.setVisibility(View.GONE, payLayout)
            }
        } else {
            val remainingTime = ZenraTroManager.getRemainingTime(rid)
            if (remainingTime > 0) {
                ViewUtils2.setVisibility(View.VISIBLE, payLayout)
                // More than one hour (3600000 ms) shows the static description; an hour or less
                // starts a live countdown.
                if (remainingTime > 3600000L) {
                    if (limitInfo.desc.isNullOrEmpty()) {
                        ViewUtils2.setTextRes(R.string.limit_desc, nameView)
                    } else {
                        ViewUtils2.setText(limitInfo.desc, nameView)
                    }
                } else {
                    startCountdown(limitInfo.tipFormat, remainingTime)
                }
                ViewUtils2.setImageRes(R.mipmap.limit_daily_icon, iconView)
                ZenraTroStats.reportMusicPlayingExposure(nameView?.text.toString())
            } else {
                ViewUtils2.setVisibility(View.GONE, payLayout)
            }
        }

        // Without an active MainActivity no click listener is installed.
        val currentActivity = MainActivity.getActiveInstance() ?: return
        payLayout?.setOnClickListener {
            JumpUtils.jumpToCarVipWeb(currentActivity, limitInfo.url, "xianmian_playpage", false)
            ZenraTroStats.reportMusicPlayingClick(nameView?.text.toString())
        }
    }

    private fun startCountdown(stringIds: String?, remaining: Long) {
        remainingMillis = remaining
        // Nothing is shown or started when the time is not positive or the format is empty.
        if (remainingMillis <= 0 || stringIds.isNullOrEmpty()) return

        ViewUtils2.setText(StringUtils.format(stringIds, formatTime(remainingMillis / 1000)), nameView)

        if (countDownTimer == null) {
            countDownTimer = KwTimer {
                remainingMillis -= 1000
                // The banner hides one tick after 00:00 is shown. Starting at 2500 ms the text
                // reads 00:02, then 00:01 at 1500 and 00:00 at 500. At -500 the timer stops and
                // the banner is hidden.
                if (remainingMillis < 0) {
                    countDownTimer!!.stop()
                    ViewUtils2.setVisibility(View.GONE, payLayout)
                } else {
                    ViewUtils2.setText(StringUtils.format(stringIds, formatTime(remainingMillis / 1000)), nameView)
                }
            }
        }
        countDownTimer?.start(1000)
    }

    /**
     * Formats seconds as HH:MM:SS, or as MM:SS under an hour, with each part padded to two digits:
     * 3725 gives 01:02:05 and 125 gives 02:05.
     */
    fun formatTime(l: Long): String {
        val hour = l / 3600
        val minute = l % 3600 / 60
        val second = l % 60
        val format = DecimalFormat("00")
        val hourStr = format.format(hour)
        val minuteStr = format.format(minute)
        val secondStr = format.format(second)
        return if (hour > 0) {
            "$hourStr:$minuteStr:$secondStr"
        } else {
            "$minuteStr:$secondStr"
        }
    }

    /**
     * Call when the host view goes away, so that ticks stop updating its views.
     */
    fun release() {
        countDownTimer?.stop()
        countDownTimer = null
    }
}
