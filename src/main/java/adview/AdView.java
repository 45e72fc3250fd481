package adview;

import skin.api.SkinInfoProvider;

/**
 * A view that shows one ad (its data) and tells its listeners about clicks and image loads.
 */
public interface AdView<D extends SkinInfoProvider> extends AdView2 {
    D getData();

    void addClickListener(AdViewClickListener listener);

    void removeClickListener(AdViewClickListener listener);

    /**
     * Forgets the ad and its listeners.
     */
    void clear();

    /**
     * Whether the ad may be skipped now.
     */
    void updateSkip(boolean canSkip);

    /**
     * Clicks on the view; each listener takes the ones it needs.
     */
    interface AdViewClickListener {
        default void onSkipClick(AdView<?> view) {
        }

        default void onAdClick(AdView<?> view) {
        }

        default void onViewReady(AdView<?> view) {
        }

        default void onClick(AdView<?> view) {
        }
    }

    interface AdViewLoadListener {
        void onImageLoaded(AdView<?> view, boolean success);
    }
}
