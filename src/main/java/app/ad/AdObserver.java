package app.ad;

/**
 * Hears when the ad popup was closed (EventKeys.AD_OBSERVER).
 */
public interface AdObserver {
    void onAdDialogDismissed();
}
