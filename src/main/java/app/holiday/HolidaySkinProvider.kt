/*
 * Supplies holiday skin items, keyed by usage, from a JSON startup config string. applyConfig
 * parses the string and checks its required fields, its time window and whether the user disabled
 * its id. It then makes the config active and starts a pool job. That job either reads an already
 * unpacked config.json or downloads a zip, checks its MD5, unzips it and parses the skin list.
 * Background results are kept only while currentInfo is still the same object; skinItems is
 * written under the write lock and read under the read lock. Changes to the visible skin are
 * announced with postRefresh, and init must run before release.
 */
package app.holiday

import android.text.TextUtils
import androidx.annotation.WorkerThread
import cn.zenrevik.base.http.HttpClient
import cn.zenrevik.base.http.HttpListener
import cn.zenrevik.base.http.HttpNotifier
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.http.ok.Cancelable
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.FileUtils2
import cn.zenrevik.base.util.ZipUtils
import cn.zenrevik.kwmusiccar.util.KwPaths
import app.manager.ServiceHub
import prefs.PreferenceHelper
import event.EventBus
import event.EventType
import events.EventKeys
import listener.ClearListener
import listener.StartupConfigListener
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.locks.ReentrantReadWriteLock
import org.json.JSONException
import okhttp3.Call
import okhttp3.Response

class HolidaySkinProvider : SkinSource {

    /**
     * Last raw config string handed to applyConfig; an identical string, including a second null,
     * makes applyConfig return at once, so repeated broadcasts cost nothing.
     */
    private var currentConfigJson: String? = null

    /**
     * Written by applyConfig and cancelCurrentFit and read by worker code through identity checks,
     * so it is volatile rather than guarded by rwLock.
     */
    @Volatile
    private var currentInfo: HolidayConfig? = null

    /**
     * Skins for the active config, keyed by usage; parseSkin replaces the whole content, and it is
     * emptied whenever the active config changes or is cancelled.
     */
    private val skinItems = LinkedHashMap<Int, SkinItem>()
    private val rwLock = ReentrantReadWriteLock()
    private val readLock = rwLock.readLock()
    private val writeLock = rwLock.writeLock()

    /**
     * Registered in init for SKIN_CHANGE; a null config is ignored, and live configs are cached so
     * a later "NONE" start can fall back to them.
     */
    private val configListener = StartupConfigListener { config ->
        if (config != null) {
            applyConfig(config.newYearSkin, true)
        }
    }

    /**
     * Trims before comparing, so " NONE " counts too; such strings are never cached, which keeps
     * the last real config in preferences.
     */
    private fun isNoneConfig(configJson: String?): Boolean {
        return "NONE" == configJson?.trim()
    }

    /**
     * The checks run in a set order: parse failure, invalid fields and a disabled id each cancel
     * the active skin. A config with the same id as the active one returns before validation, so
     * its window and disabled state are not rechecked.
     */
    private fun applyConfig(configJson: String?, cacheConfig: Boolean) {
        if (currentConfigJson == configJson) {
            return
        }
        currentConfigJson = configJson
        // cacheConfig is false only when init replays the cached string, so a replay never
        // rewrites the cache.
        if (cacheConfig && !isNoneConfig(configJson)) {
            PreferenceHelper.putString("skin", "key_holiday_skin_cached_json", configJson, true)
        }
        val holidaySkinInfo = HolidaySkinParser.INSTANCE.parseHoliday(configJson)
        if (holidaySkinInfo == null) {
            KwLog.logDebug(TAG, "holidaySkinInfo is null")
            cancelCurrentFit()
            return
        }
        if (isSameAsCurrent(holidaySkinInfo)) {
            return
        }
        if (!isInfoValid(holidaySkinInfo)) {
            KwLog.logDebug(TAG, "holidaySkinInfo is invalid: $configJson")
            cancelCurrentFit()
            return
        }
        if (!isEnabled(holidaySkinInfo)) {
            KwLog.logDebug(TAG, "holidaySkinInfo is disabled: $configJson")
            cancelCurrentFit()
            return
        }
        // currentInfo is set before the job starts, so the identity checks in parseSkin and
        // onFinish match this exact object.
        useConfig(configJson, holidaySkinInfo)
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL) { loadLocalOrDownload(holidaySkinInfo) }
    }

    private fun useConfig(configJson: String?, holidaySkinInfo: HolidayConfig) {
        KwLog.logDebug(TAG, "use holiday skin config: $configJson")
        currentInfo = holidaySkinInfo
        // Items from the previous config are dropped and listeners told, so getSkin returns null
        // until the new config has loaded.
        if (skinItems.isNotEmpty()) {
            clearSkinItems()
            postRefresh()
        }
    }

    private fun clearSkinItems() {
        writeLock.lock()
        try {
            skinItems.clear()
        } finally {
            writeLock.unlock()
        }
    }

    /**
     * Does nothing when no config is active; otherwise it clears the items and always posts a
     * refresh, even when nothing was loaded.
     */
    private fun cancelCurrentFit() {
        val holidaySkinInfo = currentInfo ?: return
        KwLog.logDebug(TAG, "cancelCurrentFit: ${holidaySkinInfo.id}")
        currentInfo = null
        if (skinItems.isNotEmpty()) {
            clearSkinItems()
        }
        postRefresh()
    }

    private fun isEnabled(holidaySkinInfo: HolidayConfig): Boolean {
        // Compares with the id stored by refresh(), so a config the user switched away from stays
        // off until a config with another id arrives.
        return PreferenceHelper.getString("skin", "key_holiday_skin_disabled_id", "") != holidaySkinInfo.id
    }

    private fun isSameAsCurrent(holidaySkinInfo: HolidayConfig): Boolean {
        val info = currentInfo
        return info != null && info.id == holidaySkinInfo.id
    }

    /**
     * Runs on a pool thread. The local file is reused only if the ready id matches and config.json
     * is non-empty; anything else downloads afresh, and failures are only logged.
     */
    private fun loadLocalOrDownload(info: HolidayConfig) {
        try {
            val configFile = getReadyConfigFile(info)
            if (configFile != null) {
                KwLog.logDebug(TAG, "local skin config of ${info.id} ready")
                try {
                    parseSkin(configFile, info)
                } catch (e: JSONException) {
                    KwLog.logErrorWithThrowable(TAG, "initHolidayStrategy parse config of ${info.id} exception: ${e.message}", e)
                }
            } else {
                KwLog.logDebug(TAG, "local skin not ready, downloading ${info.id}...")
                downloadSkinZip(info)
            }
        } catch (e: Exception) {
            KwLog.logError(TAG, "initHolidayStrategy ${info.id} exception: ${e.message}")
        }
    }

    private fun isInfoValid(info: HolidayConfig): Boolean {
        // All of id, url and md5 must be non-empty. The window is inclusive on both ends against
        // System.currentTimeMillis(): with start 1000 and end 2000, now 2000 passes and 2001
        // fails.
        if (TextUtils.isEmpty(info.id) || TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.md5)) {
            KwLog.logDebug(TAG, "isHolidaySkinInfoValid, config invalid")
            return false
        }
        val now = System.currentTimeMillis()
        try {
            val startTime = info.startTime
            val endTime = info.endTime
            if (startTime <= now && now <= endTime) {
                return true
            }
            KwLog.logDebug(TAG, "isHolidaySkinInfoValid, time invalid, startTime $startTime, endTime:$endTime")
            return false
        } catch (e: Exception) {
            KwLog.logError(TAG, "isHolidaySkinInfoValid parseTimeException:${e.message}")
            return false
        }
    }

    @WorkerThread
    private fun downloadSkinZip(skinInfo: HolidayConfig) {
        val baseDir = KwPaths.getDirPath(24)
        // The id is appended directly to the directory path returned by KwPaths, with no separator
        // added here.
        val unzipDir = baseDir + skinInfo.id
        // Any earlier folder for this id is removed so old files cannot mix with the new archive;
        // a failed delete is logged and the download still proceeds.
        if (FileUtils2.isPathExist(unzipDir)) {
            try {
                FileUtils2.delete(unzipDir)
            } catch (e: Exception) {
                KwLog.logError(TAG, "downloadRes ${skinInfo.id}, delete exist file exception ${e.message}")
            }
        }
        if (!FileUtils2.mkdirs(unzipDir)) {
            KwLog.logError(TAG, "downloadRes ${skinInfo.id}, create path failed $unzipDir")
            return
        }
        val httpClient = HttpClient()
        // The zip sits inside the id folder but is unpacked into baseDir, so getConfigPath finds
        // config.json only if the archive holds it under a folder named by the id.
        val zipPath = unzipDir + File.separator + skinInfo.id + ".zip"
        httpClient.requestAsyncNoCode(skinInfo.url, zipPath, DownloadCallback(skinInfo, zipPath, this, baseDir))
    }

    /**
     * Holds the config the download was started for; most callbacks are forwarded to HttpNotifier,
     * and the real work is done in onFinish.
     */
    private class DownloadCallback(
        private val info: HolidayConfig,
        private val zipPath: String?,
        private val provider: HolidaySkinProvider,
        private val baseDir: String?
    ) : HttpListener {

        override fun shouldDispatch(): Boolean = HttpNotifier.shouldNotify(this)

        override fun onStart(call: Cancelable) = HttpNotifier.notifySuccess(this, call)

        override fun onFailed(call: Cancelable, re: HttpResult) = HttpNotifier.notifyFinish(this, call, re)

        override fun onData(call: Cancelable, cursor: Int, total: Int, data: ByteArray?, size: Int) {}

        override fun onProgress(call: Cancelable, current: Long, total: Long) =
            HttpNotifier.notifyProgress(this, call, current, total)

        override fun onException(call: Call?, e: IOException?) = HttpNotifier.notifyFailure(this, call, e)

        override fun onResponse(call: Call?, response: Response?) = HttpNotifier.notifyResponse(this, call, response)

        override fun onRetry(call: Cancelable, retryCount: Int, re: HttpResult) {
            KwLog.logDebug(TAG, "downloadRes ${info.id}, start download")
        }

        override fun onFinish(call: Cancelable, re: HttpResult) {
            KwLog.logDebug(TAG, "download ${info.id}, finish $zipPath")
            // The identity check, not an id compare, drops the result if the config was replaced
            // or cancelled while downloading, even when it is replaced by the same id.
            if (info !== provider.currentInfo) {
                KwLog.logDebug(TAG, "downloadRes ${info.id}, IHttpNotifyFinish config changed, ignore")
                return
            }
            try {
                val file = File(zipPath)
                // Unzips only after the MD5 matches. A mismatch or a missing config.json deletes
                // the zip and cancels the skin, so getSkin stays null.
                if (FileUtils2.checkMd5(file, info.md5)) {
                    ZipUtils.unzip(zipPath, baseDir)
                    val finalResult = provider.getLocalConfigFile(info)
                    if (finalResult != null) {
                        provider.parseSkin(finalResult, info)
                    } else {
                        KwLog.logError(TAG, "downloadRes ${info.id}, config file not exist or empty")
                        FileUtils2.delete(zipPath)
                        provider.cancelCurrentFit()
                    }
                } else {
                    KwLog.logError(TAG, "downloadRes ${info.id}, file md5 mismatch，delete")
                    FileUtils2.delete(zipPath)
                    provider.cancelCurrentFit()
                }
            } catch (e: IOException) {
                KwLog.logError(TAG, "downloadRes ${info.id} downloadResException:${e.message}")
            } catch (e: Exception) {
                KwLog.logError(TAG, "downloadRes ${info.id}  downloadResException:${e.message}")
            }
        }

        override fun onSuccess2(call: Cancelable, re: HttpResult) {
            // Only logs; no state changes here.
            KwLog.logError(TAG, "downloadRes ${info.id}, IHttpNotifyFailed code:${re.code},${re.message}")
        }
    }

    /**
     * Besides returning the file, a missing or zero-length config.json clears the ready id, so the
     * next load downloads instead of trusting the folder.
     */
    private fun getLocalConfigFile(skinInfo: HolidayConfig): File? {
        val configFile = File(getConfigPath(skinInfo))
        if (FileUtils2.isFileExist(configFile.path) && configFile.length() > 0L) {
            return configFile
        }
        PreferenceHelper.putString(
            "skin",
            "key_holiday_skin_ready_id",
            "",
            true
        )
        return null
    }

    private fun getConfigPath(skinInfo: HolidayConfig): String {
        return KwPaths.getDirPath(24) + skinInfo.id + File.separator + "config.json"
    }

    /**
     * The ready id is written only by parseSkin after a successful install, so it marks a folder
     * that has already been parsed once.
     */
    private fun getReadyConfigFile(skinInfo: HolidayConfig): File? {
        val id = PreferenceHelper.getString("skin", "key_holiday_skin_ready_id", "")
        return if (id == skinInfo.id) {
            getLocalConfigFile(skinInfo)
        } else {
            null
        }
    }

    /**
     * Reads one char at a time through a UTF-8 reader and returns null on any exception; both
     * readers are closed in finally, and errors while closing are only logged.
     */
    private fun readFileText(file: File): String? {
        var inputReader: FileReader? = null
        var bufferReader: InputStreamReader? = null
        try {
            inputReader = FileReader(file)
            bufferReader = InputStreamReader(FileInputStream(file), "utf-8")
            val sb = StringBuffer()
            var i: Int
            while (bufferReader.read().also { i = it } != -1) {
                sb.append(i.toChar())
            }
            return sb.toString()
        } catch (e: Exception) {
            KwLog.logError(TAG, "getStr Exception ${e.message}")
            return null
        } finally {
            try {
                inputReader?.close()
                bufferReader?.close()
            } catch (e: Exception) {
                KwLog.logError(TAG, "getStr finally exception ${e.message}")
            }
        }
    }

    /**
     * Reads the config text and parses items with paths relative to the config's folder. Empty
     * text or an empty list leaves all state untouched. Otherwise the items are swapped in, the id
     * is marked ready, and listeners are told.
     */
    fun parseSkin(configFile: File, holidaySkinInfo: HolidayConfig) {
        val configJson = readFileText(configFile)
        if (TextUtils.isEmpty(configJson)) {
            KwLog.logError(TAG, "parseSkin ${holidaySkinInfo.id}, parse json failed")
            return
        }
        val basePath = configFile.parent
        val list = HolidaySkinParser.INSTANCE.parseSkins(configJson, basePath)
        if (list.isEmpty()) {
            KwLog.logError(TAG, "parseSkin ${holidaySkinInfo.id}, list empty")
            return
        }
        writeLock.lock()
        try {
            // A config replaced during parsing is dropped here under the write lock, so stale
            // items never replace the current set.
            if (holidaySkinInfo !== currentInfo) {
                KwLog.logDebug(TAG, "parseSkin ${holidaySkinInfo.id}, config changed, ignore")
                return
            }
            skinItems.clear()
            skinItems.putAll(list)
        } finally {
            writeLock.unlock()
        }
        KwLog.logDebug(TAG, "parseSkin end, skin is ready")
        // The id is marked ready only after the items are in place, so a later init reads the
        // local file instead of downloading.
        PreferenceHelper.putString(
            "skin",
            "key_holiday_skin_ready_id",
            holidaySkinInfo.id,
            true
        )
        postRefresh()
    }

    /**
     * Treats a manual skin change as opting out: the active id is stored as disabled before
     * cancelling, so isEnabled rejects it from then on.
     */
    override fun refresh() {
        val holidaySkinInfo = currentInfo ?: return
        KwLog.logDebug(TAG, "disableHolidaySkin by change skin")
        PreferenceHelper.putString(
            "skin",
            "key_holiday_skin_disabled_id",
            holidaySkinInfo.id,
            true
        )
        cancelCurrentFit()
    }

    /**
     * Prefers the live startup config. When that is "NONE", the cached string is replayed without
     * caching it again, and only then is the listener registered.
     */
    override fun init() {
        val startUpConfig = ServiceHub.getStartUpConfig().config
        val configJson = startUpConfig.newYearSkin
        if (!isNoneConfig(configJson)) {
            applyConfig(configJson, true)
        } else {
            val cachedConfigJson = PreferenceHelper.getString("skin", "key_holiday_skin_cached_json", "")
            applyConfig(cachedConfigJson, false)
        }
        EventBus.getInstance().register(EventType.SKIN_CHANGE, configListener)
    }

    override fun release() {
        EventBus.getInstance().unregister(EventType.SKIN_CHANGE, configListener)
    }

    override fun getSkin(usage: Int): SkinItem? {
        // Returns null while no config is active or while its items are still loading; otherwise
        // returns the item for usage, or null when the config lacks that usage.
        if (currentInfo == null) {
            return null
        }
        readLock.lock()
        try {
            if (skinItems.isEmpty()) {
                return null
            }
            return skinItems[usage]
        } finally {
            readLock.unlock()
        }
    }

    companion object {
        private const val TAG = "HolidaySkinProvider"

        /**
         * Posts an EventKeys.CLEAR event whose callback calls onClear; this is used after every
         * change to the visible skin state.
         */
        fun postRefresh() {
            EventBus.getInstance().post(
                EventKeys.CLEAR,
                object : EventBus.EventCallback<ClearListener>() {
                    override fun call() {
                        ob.onClear()
                    }
                }
            )
        }
    }
}
