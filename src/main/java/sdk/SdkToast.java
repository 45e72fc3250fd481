package sdk;

/**
 * Where the SDK side shows its toasts; the app sets the callback at start.
 */
public final class SdkToast {
    public static ToastCallback callback;

    private SdkToast() {
    }

    public interface ToastCallback {
        void show(String text);
    }
}
