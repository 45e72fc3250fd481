/*
 * Loads bitmaps for media display in three ways: an asynchronous icon download that reports
 * through one stored callback, a blocking fetch that waits up to 500 ms, and two resource bitmaps
 * decoded once on first use. downloadDisplayIcon stores the caller's callback and a
 * DisplayIconTarget in fields shared by the whole object. The target's lifecycle methods read and
 * clear those fields rather than keeping their own copy. clearDownload and each new download clear
 * the previous target before it finishes. getDisplayIcon does not touch that shared state, and it
 * clears its own future target whether the fetch succeeds or fails.
 */
package app.display

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.DensityUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusixxxxx.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestFutureTarget
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit
import imageloader.ImageLoader
import imagetarget.ImageLoadInfo
import imagetarget.TryChildInfo

/**
 * Singleton whose mutable fields are shared by every caller. Only clearDownload and
 * downloadDisplayIcon are synchronized.
 */
object MediaImageManager {

    /**
     * Decoded once by getDefaultBitmap and returned on every later call. It stays null, and
     * decoding is tried again, if the decode throws or returns null.
     */
    private var defaultBitmap: Bitmap? = null

    /**
     * Same lazy cache as defaultBitmap, filled by getLogoBitmap.
     */
    private var logoBitmap:Bitmap?=null

    /**
     * Holds the reflected Field so that later calls of disableAssertBackgroundThread can skip the
     * first lookup.
     */
    private var assertBackgroundField: Field? = null
    //主线程handle
    private val mainHandler = Handler(Looper.getMainLooper())

    //请求媒体图标的callback
    private var callback: ((bitmap: Bitmap?) -> Unit)? = null

    //当前请求的
    private var currentTarget: DisplayIconTarget? = null

    /**
     * Carries its URL so that downloadDisplayIcon can ignore a repeat request for the address
     * still loading. All three lifecycle methods reset currentTarget, so a finished URL can be
     * requested again.
     */
    class DisplayIconTarget(private val imageUrl: String) : TryChildInfo<Bitmap>() {

        fun getUrl(): String = imageUrl

        override fun onResourceReady(resource: Bitmap, transition: ImageLoadInfo<in Bitmap>?) {
            KwLog.logDebug("MediaDisplayImageManager", "获取到了MediaImage-url:$imageUrl callback:$callback")
            // The bitmap reaches the callback on the main thread. The callback field is read and
            // cleared at this point, not when the posted block runs.
            val ready = callback
            callback = null
            mainHandler.post {
                ready?.invoke(resource)
            }
            // Reset after posting, so a later downloadDisplayIcon for the same URL starts a new
            // load instead of being ignored.
            currentTarget = null
        }

        /**
         * Here the callback is not invoked. It is dropped, so a caller waiting for a result,
         * even null, receives nothing; onLoadFailed passes null to it instead.
         */
        override fun onLoadCleared(drawable: Drawable?) {
            KwLog.logDebug("MediaDisplayImageManager", "downloadDisPlayIcon-onLoadCleared")
            currentTarget = null
            callback = null
        }

        /**
         * Passes null to the callback directly on the calling thread, without posting through
         * mainHandler as onResourceReady does.
         */
        override fun onLoadFailed(drawable: Drawable?) {
            KwLog.logDebug("MediaDisplayImageManager", "downloadDisPlayIcon-onLoadFailed")
            currentTarget = null
            val failed = callback
            callback = null
            failed?.invoke(null)
        }
    }

    /**
     * Requested width and height for both load paths: 100 dp converted to pixels.
     */
    private fun getIconSizePx() = DensityUtils.dpToPx(100f)

    /**
     * Sets the private field assertBackgroundThread of the given future to false by reflection. Any exception, such as a
     * wrong type or a missing field, is only logged.
     */
    private fun disableAssertBackgroundThread(target: Any) {
        try {
            // Uses the cached field when there is one. Otherwise it looks the field up on
            // RequestFutureTarget and stores it. getDeclaredField throws when the field does not
            // exist, which ends in the catch.
            val field =
                assertBackgroundField ?: RequestFutureTarget::class.java.getDeclaredField("assertBackgroundThread")
                    .also {
                        assertBackgroundField = it
                    }
            field?.apply {
                isAccessible = true
                set(target, false)
            }
            //添加失败 fallback，使用属性查找
            RequestFutureTarget::class.java.getDeclaredField("assertBackgroundThread").apply {
                isAccessible = true
                set(target, false)
            }
        } catch (e: Exception) {
            KwLog.logDebug("MediaDisplayImageManager", "setAssertBackgroundThread-exception:${e.localizedMessage}")
        }
    }

    /**
     * 清理下载的图片
     */
    @Synchronized
    fun clearDownload() {
        KwLog.logDebug("MediaDisplayImageManager", "downloadDisPlayIcon()-clearDownload")
        // Only the request is cleared here. currentTarget and callback are reset only when the
        // target itself receives one of its lifecycle calls.
        currentTarget?.apply {
            ImageLoader.with(KwApp.getInstance()).clear(getTarget())
        }
    }

    /**
     * 获取媒体的图标，先清理上一个，再下载媒体媒体图标
     *
     * @param imgUrl 媒体图标地址
     */
    @Synchronized
    fun downloadDisplayIcon(imgUrl: String, c: ((bitmap: Bitmap?) -> Unit)?) {
        KwLog.logDebug("MediaDisplayImageManager", "downloadDisPlayIcon()-imgUrl:$imgUrl")
        // A URL equal to the one still loading is ignored, and the new callback c is not stored,
        // so the earlier caller's callback receives the result. Once that load has finished,
        // currentTarget is null and the same URL loads again.
        if (imgUrl == currentTarget?.getUrl()) return
        //取消上一个
        currentTarget?.apply {
            // The clear runs before callback and currentTarget are overwritten. Any lifecycle call
            // it triggers while running therefore resets the old values, not the new ones.
            ImageLoader.with(KwApp.getInstance()).clear(getTarget())
        }
        KwLog.logDebug("MediaDisplayImageManager", "downloadDisPlayIcon()-imgUrl:$imgUrl - start download")
        //更新当前请求的
        val newTarget = DisplayIconTarget(imgUrl)
        // Set before into(), so a result delivered at once already finds the new callback.
        callback = c
        currentTarget = newTarget

        ImageLoader.with(KwApp.getInstance())
            .asBitmap()
            .load(imgUrl)
            .override(getIconSizePx(), getIconSizePx()).into(newTarget)
    }

    /**
     * 获取默认Bitmap
     */
    fun getDefaultBitmap() = try {
        // RGB_565 with inSampleSize 2 halves each dimension and uses 2 bytes per pixel. The bitmap
        // takes an eighth of the memory of a full-size ARGB_8888 decode.
        if (defaultBitmap == null) {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            options.inSampleSize = 2
            defaultBitmap = BitmapFactory.decodeResource(
                KwApp.getInstance().resources,
                R.drawable.music_default_big, options
            )
        }
        defaultBitmap
    } catch (e: Exception) {
        // Any exception yields null without caching anything, so the next call tries the decode
        // again.
        null
    }

    /**
     * 拉取图片
     *
     * @param imgUrl 图片url
     */
    fun getDisplayIcon(imgUrl: String?): Bitmap? {
        KwLog.logDebug("MediaDisplayImageManager", "getDisPlayIcon():$imgUrl")
        // A null or empty URL returns null before any request is created.
        if(imgUrl.isNullOrEmpty()) return null
        // skipMemoryCache(true) together with DiskCacheStrategy.ALL keeps the result out of the
        // memory cache while still reading from and writing to the disk cache.
        val bitmapRef =
            ImageLoader.with(KwApp.getInstance())
                .asBitmap().load(imgUrl)
                .override(getIconSizePx(), getIconSizePx())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit()
        // Glide's RequestFutureTarget rejects get() on the main thread while
        // assertBackgroundThread is true. Turning it off first lets this method block on any
        // thread, for at most 500 ms.
        disableAssertBackgroundThread(bitmapRef)
        return try {
            // A timeout, interruption or load failure throws here and is handled by the catch
            // below.
            val bitmap = bitmapRef.get(500L, TimeUnit.MILLISECONDS)
            // An immutable RGB_565 copy is made before clear() releases the loaded resource, so
            // the returned bitmap does not depend on the request that produced it.
            val result = bitmap?.copy(Bitmap.Config.RGB_565, false)

            ImageLoader.with(KwApp.getInstance()).clear(bitmapRef)
            KwLog.logDebug("MediaDisplayImageManager", "getDisPlayIcon()-result:$result")
            result
        }catch (e:Throwable){
            KwLog.logDebug("MediaDisplayImageManager", "getDisPlayIcon()-result-null-e:${e.localizedMessage}")
            ImageLoader.with(KwApp.getInstance()).clear(bitmapRef)
            null
        }
    }

    /**
     * Same decode options and caching rules as getDefaultBitmap, applied to the app logo.
     */
    fun getLogoBitmap(): Bitmap? = try {
        if (logoBitmap == null) {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            options.inSampleSize = 2
            logoBitmap = BitmapFactory.decodeResource(
                KwApp.getInstance().resources,
                R.mipmap.app_logo, options
            )
        }
        logoBitmap
    } catch (e: Exception) {
        null
    }
}
