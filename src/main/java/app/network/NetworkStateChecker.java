/*
 * Lazily created singleton that reports network availability. It asks a provider taken from the
 * App instance when the singleton is first built, and it logs every check.
 */
package app.network;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;

public class NetworkStateChecker {
    private static volatile NetworkStateChecker instance = null;

    private ImageLoader provider;

    private NetworkStateChecker() {
        this.provider = App.getInstance().getNetworkProvider();
    }

    /**
     * Double-checked locking on a volatile field: the outer check skips the lock once the instance
     * exists, and the inner check stops two threads from both constructing it.
     */
    public static NetworkStateChecker getInstance() {
        if (instance == null) {
            synchronized (NetworkStateChecker.class) {
                if (instance == null) {
                    instance = new NetworkStateChecker();
                }
            }
        }
        return instance;
    }

    public ImageLoader getProvider() {
        return this.provider;
    }
    public boolean isAvailable() {
        boolean p = this.provider.isAvailable();
        KwLog.logInfo("NetworkStateUtil", "isAvailable:" + p + "   provider:" + this.provider);
        return p;
    }
}
