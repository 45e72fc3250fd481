/*
 * Routes content operations either to a provider instance that a subclass creates or, when that is
 * null, to the application's ContentResolver. The instance is resolved lazily on the first
 * operation through initProvider and kept for the object's life, even when it is null. Query,
 * insert, update and delete use whichever path applies. Observer registration and change
 * notification act only on the resolver path and do nothing while a local provider is held.
 */
package provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.util.Log
import cn.zenrevik.application.App

abstract class ProviderBase {
    /**
     * Set after the first createProvider call, so a null result is remembered and not requested
     * again.
     */
    private var initialized = false

    private var provider: ContentProvider? = null

    private fun initProvider() {
        if (initialized) {
            return
        }
        this.provider = createProvider()
        this.initialized = true
    }

    fun deleteFromProvider(uri: Uri, str: String?, strArr: Array<String?>?): Int {
        initProvider()
        // The resolver is reached only when provider is null, because ContentProvider.delete
        // returns a non-null count.
        return provider?.delete(uri, str, strArr)
            ?: App.getApplication().contentResolver.delete(uri, str, strArr)
    }

    abstract fun createProvider(): ContentProvider?

    fun insertRecord(uri: Uri, contentValues: ContentValues?): Uri? {
        initProvider()
        val provider = this.provider
        return if (provider != null) {
            provider.insert(uri, contentValues)
        } else {
            App.getApplication().contentResolver.insert(uri, contentValues)
        }
    }

    /**
     * Returns false both when the authority does not resolve and when the lookup throws; the
     * exception is only logged.
     */
    fun isProviderRegistered(context: Context, authority: String): Boolean {
        var z = false
        Log.i("BaseProviderUtils", "isProviderRegistered：$authority")
        try {
            if (context.packageManager.resolveContentProvider(authority, 0) != null) {
                z = true
            }
        } catch (th: Exception) {
            Log.e("BaseProviderUtils", "isProviderRegistered", th)
        }
        return z
    }

    /**
     * With a local provider this does nothing, so only resolver-registered observers can be
     * notified here.
     */
    open fun notifyChange2(uri: Uri, observer: ContentObserver?) {
        initProvider()
        if (this.provider == null) {
            App.getApplication().contentResolver.notifyChange(uri, observer)
        }
    }

    fun queryRecords(
        uri: Uri,
        strArr: Array<String?>?,
        str: String?,
        strArr2: Array<String?>?,
        str2: String?
    ): Cursor? {
        initProvider()
        val provider = this.provider
        return if (provider != null) {
            provider.query(uri, strArr, str, strArr2, str2)
        } else {
            App.getApplication().contentResolver.query(uri, strArr, str, strArr2, str2)
        }
    }

    open fun registerObserver(uri: Uri, z: Boolean, observer: ContentObserver) {
        initProvider()
        if (provider == null) {
            Log.i("BaseProviderUtils", "registerContentObserver uri: $uri b: $z")
            App.getApplication().contentResolver.registerContentObserver(uri, z, observer)
        }
    }

    fun updateRecords(
        uri: Uri,
        contentValues: ContentValues?,
        str: String?,
        strArr: Array<String?>?
    ): Int {
        initProvider()
        return provider?.update(uri, contentValues, str, strArr)
            ?: App.getApplication().contentResolver.update(uri, contentValues, str, strArr)
    }

    companion object
}
