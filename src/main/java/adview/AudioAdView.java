/*
 * Holds the current audio ad and forwards view events to listeners. setClickListener holds one
 * listener that hears both onViewReady and onClick, and addClickListener collects more that hear
 * onAdClick. The load listener hears image results only while an ad is set. hide drops the ad but
 * keeps the listeners, while clear drops everything.
 */
package adview;

import skin.api.AdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What shows the audio ad playing now: show() hands it the ad, hide() takes it away. Subclasses
 * decide what a click, a close and a refused or granted skip do.
 */
public abstract class AudioAdView implements AdView<AdBean> {
    private final List<AdViewClickListener> clickListeners = new ArrayList<>();
    private AdViewClickListener clickListener;
    private AdViewLoadListener loadListener;
    private AdBean data;
    private boolean loaded;

    /**
     * Takes the ad; false when it is none or the one shown already.
     */
    public boolean setData(AdBean data) {
        // The check compares identity, so an equal but distinct ad object still counts as new.
        if (data == null || data == this.data) {
            return false;
        }
        this.data = data;
        return true;
    }

    @Override
    public AdBean getData() {
        return data;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        AdViewLoadListener listener = loadListener;
        // A load result arriving after hide or clear is not passed on.
        if (listener != null && data != null) {
            listener.onImageLoaded(this, loaded);
        }
    }

    public void show(AdBean entity) {
        // The setData result is ignored, so onViewReady fires even when the same ad is shown
        // again.
        setData(entity);
        AdViewClickListener listener = clickListener;
        if (listener != null) {
            listener.onViewReady(this);
        }
    }

    public void hide() {
        data = null;
        loaded = false;
        onClose();
    }

    public void onClick() {
        AdViewClickListener listener = clickListener;
        if (listener != null) {
            listener.onClick(this);
        }
        // The copy lets a listener remove itself during the callback without breaking the loop.
        for (AdViewClickListener l : new ArrayList<>(clickListeners)) {
            l.onAdClick(this);
        }
    }

    public abstract void onClose();

    public abstract void onSkipResult(boolean skipped);

    public void setClickListener(AdViewClickListener listener) {
        clickListener = listener;
    }

    public void setLoadListener(AdViewLoadListener listener) {
        loadListener = listener;
    }

    @Override
    public void addClickListener(AdViewClickListener listener) {
        if (listener != null && !clickListeners.contains(listener)) {
            clickListeners.add(listener);
        }
    }

    @Override
    public void removeClickListener(AdViewClickListener listener) {
        clickListeners.remove(listener);
    }

    @Override
    public void clear() {
        data = null;
        loaded = false;
        clickListeners.clear();
        clickListener = null;
        loadListener = null;
    }

    @Override
    public void updateSkip(boolean canSkip) {
        // The subclass decides what granted or refused skipping means.
        onSkipResult(canSkip);
    }
}
