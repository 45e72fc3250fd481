package lifecycle;

import android.app.Application;

/**
 * Hands the activity lifecycle to the outside SDKs that need it. None of the SDKs in this build
 * does, so registering adds nothing.
 */
public final class SdkLifecycleHelper {
    public static final SdkLifecycleHelper INSTANCE = new SdkLifecycleHelper();

    private SdkLifecycleHelper() {
    }

    public void register(Application app) {
    }
}
