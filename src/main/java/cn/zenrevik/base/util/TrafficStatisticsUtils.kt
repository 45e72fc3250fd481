/*
 * Tallies network traffic per command word, keeps today's running total in the play_traffic
 * content-provider table and returns per-day history. initData must run first: it fixes today's
 * date string, loads the stored total as a baseline and starts a timer that periodically calls
 * saveData. addTraffic accumulates kilobytes in memory. Each save writes the baseline plus
 * accumulated download and proxy-reported traffic for today, inserting the row if absent or
 * updating it otherwise.
 */
package cn.zenrevik.base.util

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import cn.zenrevik.application.App
import cn.zenrevik.base.db.KuwoContentProvider
import cn.zenrevik.base.http.ok.CommandWord
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.base.bean.UserProfile
import provider.KuwoProviderUtils
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

object TrafficStatisticsUtils {
    private const val TAG = "TrafficStatisticsUtils"
    private var downTraffic = 0
    var playTraffic = 0
        private set
    private var timer: KwTimer? = null
    /**
     * Baseline loaded by initData from today's row; each save adds it to the in-memory counts
     * rather than replacing it.
     */
    var hasUseTraffic = 0
    /**
     * Passed to KwTimer.start by restartTimer.
     */
    val timerInterval = 60000
    private val fromTimer = "from_timer"
    val fromExit = "from_exit"


    private fun onTimer(timer: KwTimer) {
        KwLog.logInfo(TAG, "onTimer")
        saveData(fromTimer)
    }

    fun addTraffic(commandWord: CommandWord?, trafficSize: Int) {
        if (commandWord == null) return

        // Every non-null command updates currentCommand, including ones not counted below.
        setCommandWord(commandWord)
        when (commandWord) {
            CommandWord.CDN_PLAY, CommandWord.CDN_PREFETCH, CommandWord.CDN_PLAY_TS, CommandWord.CDN_PREFETCH_TS, CommandWord.CDN_51, CommandWord.CDN_2496 -> {
                // Integer division drops the remainder on each call: 3000 bytes adds 2 KB and the
                // other 952 bytes are lost.
                playTraffic += (trafficSize / 1024)
            }
            CommandWord.CDN_DOWN, CommandWord.CDN_DOWNLOAD_TS -> {
                downTraffic += (trafficSize / 1024)
            }
            else -> {
            }
        }
    }

    var simpleDate = ""
        private set
    fun initData() {
        val currentTime = Date()
        // yyyy-MM-dd sorts lexically in date order, which the BETWEEN query in queryDataFromDb
        // relies on.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

        simpleDate = simpleDateFormat.format(currentTime)
        Log.i("TrafficStatisticsUtils", "initData simpleDate:$simpleDate${ProcessUtils.getProcessName()}")
        // In update mode the query only sets hasUseTraffic and returns an empty list.
        queryDataFromDb(simpleDate, simpleDate, true)
        if (timer == null) {
            // Created once; later initData calls reuse it and only restart it.
            timer = KwTimer { onTimer(it) }
        }
        restartTimer()
    }

    fun queryDataFromDb(startDate: String, endDate: String, isUpadateData: Boolean): List<UserProfile> {
        Log.i("TrafficStatisticsUtils", "queryDataFromDb date${ProcessUtils.getProcessName()}")
        val date = arrayOf<String?>(startDate, endDate)
        val tmpArrayList = ArrayList<UserProfile>()
        var cursor: Cursor? = null

        try {
            val uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "play_traffic")
            // Both bounds are inclusive, so equal start and end dates select that single day.
            cursor = KuwoProviderUtils.queryRecords(uri, null, "date BETWEEN ? AND ?", date, null)
            cursor?.let {
                while (it.moveToNext()) {
                    val date = it.getString(it.getColumnIndex("date"))
                    val type = it.getInt(it.getColumnIndex("type"))
                    val trafficSize = it.getInt(it.getColumnIndex("traffic"))

                    Log.i("TrafficStatisticsUtils", "queryDataFromDb date${date},type${type},traffic:${trafficSize}")
                    if (isUpadateData) {
                        // Rows from other dates are ignored in update mode.
                        if (date == simpleDate) {
                            hasUseTraffic = trafficSize
                        }
                    } else {
                        val userBean = UserProfile().apply {
                            // The stored value is in KB, so 1536 becomes "1.5"; the pattern has no
                            // required integer digit, so 512 becomes ".5".
                            setAvatarUrl(DecimalFormat("#.0").format(trafficSize / 1024f)) // 单位换算为MB,保留一位小数点
                            setNickname(date)
                        }
                        tmpArrayList.add(userBean)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("TrafficStatisticsUtils", "queryDataFromDb e:${e.message}")
        } finally {
            cursor?.close()
        }

        return tmpArrayList
    }

    private var currentCommand = CommandWord.OTHER

    fun saveData(from: String) {
        try {
            val remoteTraffic = if (null != MainService.getPlayProxy()) {
                MainService.getPlayProxy().getRemoteTraffic()
            } else {
                0
            }

            // Only downTraffic and the proxy figure decide whether to write; playTraffic neither
            // triggers a write nor is stored.
            if (downTraffic == 0 && remoteTraffic == 0) {
                KwLog.logInfo(TAG, "没有消耗流量不需要跟新数据库")
                return
            }
            KwLog.logInfo(TAG, "saveData from:${from},simpleDate${simpleDate},todayTrafficUse${downTraffic},hasUseTraffic:$hasUseTraffic,remoteTraffic:$remoteTraffic")
            val uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "play_traffic")
            val contentValues = ContentValues()
            contentValues.put("date", simpleDate)
            // Records the command word of the most recent addTraffic call, not a per-type
            // breakdown.
            contentValues.put("type", currentCommand.ordinal)
            // downTraffic keeps growing while hasUseTraffic stays fixed, so each save overwrites
            // the row with the full total since initData rather than adding a delta.
            contentValues.put("traffic", downTraffic + hasUseTraffic + remoteTraffic)

            val date = arrayOf<String?>(simpleDate)
            val cursor: Cursor? = KuwoProviderUtils.queryRecords(uri, null, "date = ?", date, null)
            // A null cursor is treated the same as no row for today, so a new row is inserted.
            if (cursor == null || !cursor.moveToFirst()) {//需要插入数据
                val insertUri = App.getApplication().contentResolver.insert(uri, contentValues)

                if (insertUri == null) {
                    KwLog.logError(TAG, "save data fail")
                }

                cursor?.close()
                KwLog.logInfo(TAG, "save data insertUri$insertUri")
            } else {
                //Update db
                val updateCount = App.getApplication().contentResolver.update(uri, contentValues, "date = ?", date)
                if (updateCount == 0) {
                    KwLog.logError(TAG, "Update data fail")
                } else {
                    KwLog.logInfo(TAG, "Update data success")
                }
                cursor.close()
                KwLog.logInfo(TAG, "updateCount :$updateCount")
            }
        } catch (e: Exception) {
            KwLog.logError(TAG, "save data fail e" + e.message)
        }
    }

    fun setCommandWord(commandWord: CommandWord) {
        currentCommand = commandWord
    }

    fun restartTimer() {
        if (timer != null) {
            // Does nothing before initData has created the timer, and leaves a running timer
            // untouched.
            if (!timer!!.isRunning) {
                timer!!.start(timerInterval)
            }
        }
    }
}
