/*
 * Gives ProviderBase a local KuwoContentProvider only when the authority does not resolve through
 * the package manager. Otherwise it returns null, so ProviderBase sends calls through the
 * ContentResolver.
 */
package provider

import android.content.ContentProvider
import android.util.Log
import cn.zenrevik.application.App
import cn.zenrevik.base.db.KuwoContentProvider

object KuwoProviderUtils : ProviderBase() {
    override fun createProvider(): ContentProvider? {
        val application = App.getApplication()
        val authority = KuwoContentProvider.getAuthorityString(App.getApplication())
        // a local instance is only used when the provider is not registered
        val kuwoContentProvider =
            if (isProviderRegistered(application, authority)) {
                null
            } else {
                Log.i("KuwoProviderUtils", "KuwoContentProvider not registered")
                // This builds a new instance on each call, but ProviderBase calls createProvider
                // only once per object.
                KuwoContentProvider()
            }
        return kuwoContentProvider
    }
}
