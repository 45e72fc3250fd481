package proxy;

import android.content.Context;

/**
 * Tells whether the app runs under another package name than its own (a repackaged build).
 */
public final class ProxyPackageChecker {
    public static final ProxyPackageChecker INSTANCE = new ProxyPackageChecker();
    private static final String OWN_PACKAGE = "cn.zenrevik.kwmusiccar";

    private ProxyPackageChecker() {
    }

    public boolean isProxyPackage(Context context) {
        return context != null && !OWN_PACKAGE.equals(context.getPackageName());
    }
}
