/*
 * Loads the startup config in two stages and then broadcasts it. fetchStartUpConfig starts the
 * server request at once and captures its answer in a CompletableDeferred. An IO coroutine then
 * fills config from an encrypted local cache and waits for that answer. It replaces config when
 * the answer succeeded with data, and then posts STARTUP_CONFIG so listeners receive the result.
 * config is shared state: the coroutine writes it, and getStartUpConfig reads it.
 */
package cn.zenrevik.mod.startup

import app.cachepolicy.CacheManager
import app.list.request.PlaceholderRequest
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.quku.StartUpConfig
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.CacheKeyUtils
import cn.zenrevik.base.util.CryptoUtils
import cn.zenrevik.open.KwApiV2
import cn.zenrevik.open.ResultCallback
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URLDecoder
import org.json.JSONObject
import crypto.KeyProvider
import event.EventBus
import event.EventType
import listener.StartupConfigListener

class StartUpConfigMgrImpl : StartUpConfigProvider {

    /**
     * Starts as a default StartUpConfig, so readers see the default, then the cached value, then
     * the server value as a fetch proceeds.
     */
    private var config = StartUpConfig()

    override fun getStartUpConfig() = config

    private val errorHandler = StartUpConfigErrorHandler()

    override fun refresh() {
        fetchStartUpConfig()
    }


    fun fetchStartUpConfig() {
        // The request starts on the caller's thread: the content API binds its handler to the
        // looper of the thread that first uses it, which a pool thread lacks.
        val answer = CompletableDeferred<ApiResult<StartUpConfig>>()
        // The callback only completes the deferred, so the IO coroutine can await the answer
        // whichever thread delivers it.
        KwApiV2.batchDeleteCollectAlbum(object : ResultCallback<StartUpConfig> {
            override fun onResult(result: ApiResult<StartUpConfig>) {
                answer.complete(result)
            }
        })
        CoroutineScope(Dispatchers.IO + errorHandler).launch {
            // A cache that can't be read (no key for this request, no text) leaves the default
            // config; the server call below still runs.
            runCatching {
                val key = CacheKeyUtils.getCacheKey(PlaceholderRequest())
                if (CacheManager.getInstance().hasKey("QUKU_CACHE", key)) {
                    val url  = CacheManager.getInstance()
                        .getText(key, "")

                    // The stored text is URL-decoded, decrypted with the provider key and parsed;
                    // unparsable text still overwrites config with a default.
                    config = parseConfig(CryptoUtils.decrypt(URLDecoder.decode(url),
                        KeyProvider.getKey()))
                    KwLog.logInfo("StartUpConfig", "cache config " + config)
                }
            }

            val result = answer.await()
            val startUpConfigApiResult = result.getData()
            // A failed answer or one without data keeps what the cache step left, e.g. a cache hit
            // plus a network error notifies listeners with the cached config.
            if (startUpConfigApiResult != null && result.isSuccess()) {
                config = startUpConfigApiResult
                KwLog.logInfo("StartUpConfig", "new config " + config)

            }
            // Listeners are notified on every run, even when neither the cache nor the server
            // supplied a config.
            EventBus.getInstance()
                .post(EventType.STARTUP_CONFIG, object : EventBus.EventCallback<StartupConfigListener>() {
                    override fun call() {
                        ob.onConfigLoaded(config)
                    }
                })
        }
    }


    /**
     * Any JSON error, or a parse result without data, yields a default config instead of throwing.
     */
    private fun parseConfig(json: String) = try {
        val parseJson = JSONObject(json)
        StartUpConfigParser.parse(parseJson).getData() ?: StartUpConfig()
    } catch (e: Exception) {
        StartUpConfig()
    }
    override fun release() {
    }

    /**
     * In the launch context this handler catches an uncaught exception from the fetch coroutine
     * and only logs it.
     */
    private class StartUpConfigErrorHandler : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            KwLog.logInfo("NetworkStateUtil", " StartUpConfigMgrImpl error " + exception.message)
        }
    }

    companion object
}
