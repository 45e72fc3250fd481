/*
 * Gives ProviderBase a local PreferenceContentProvider only when its authority cannot be resolved
 * as a registered provider. Otherwise it returns null, and ProviderBase falls back to the
 * application's ContentResolver for every operation.
 */
package provider

import android.content.ContentProvider
import android.util.Log
import cn.zenrevik.application.App
import cn.zenrevik.base.preference.PreferenceContentProvider

object PreferenceProviderUtils : ProviderBase() {
    override fun createProvider(): ContentProvider? {
        val application = App.getApplication()
        val authority = PreferenceContentProvider.getAuthorityString(App.getApplication())
        // a local instance is only used when the provider is not registered
        val preferenceContentProvider =
            if (isProviderRegistered(application, authority)) {
                null
            } else {
                Log.i("PreferenceProviderUtils", "PreferenceContentProvider not registered")
                // This builds a new instance on each call, but ProviderBase requests it only once.
                PreferenceContentProvider()
            }
        return preferenceContentProvider
    }
}
