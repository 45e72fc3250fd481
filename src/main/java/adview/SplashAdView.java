/*
 * Shows a splash ad's image full-size with a hidden skip label in the top end corner. bindData
 * loads the image on a worker thread and posts the result back through the main handler. There it
 * shows the image, reveals skip and tells the load listener. Taps on the image and on skip go to
 * every added click listener as onAdClick and onSkipClick.
 */
package adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.http.HttpClient;
import skin.api.SplashAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The view the splash ad shows in: its image over the whole view and a skip button in a corner.
 * A tap on the image opens the ad, a tap on skip skips it.
 */
public abstract class SplashAdView extends FrameLayout implements AdView<SplashAd> {
    private final ImageView imageView;
    private final TextView skipView;
    private final List<AdViewClickListener> clickListeners = new ArrayList<>();
    /**
     * Results of the image thread come back to the UI thread through this handler, because views
     * may only be touched there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdViewLoadListener loadListener;
    private SplashAd data;

    protected SplashAdView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(v -> {
            // Copies the listener list so a listener may remove itself while being called.
            for (AdViewClickListener listener : new ArrayList<>(clickListeners)) {
                listener.onAdClick(this);
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        skipView = new TextView(context);
        skipView.setText("跳过广告");
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x99000000);
        skipView.setPadding(24, 12, 24, 12);
        // Skip stays hidden until an image has actually loaded.
        skipView.setVisibility(GONE);
        skipView.setOnClickListener(v -> {
            for (AdViewClickListener listener : new ArrayList<>(clickListeners)) {
                listener.onSkipClick(this);
            }
        });
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        skipParams.setMargins(0, 24, 24, 0);
        addView(skipView, skipParams);
    }

    public void setSkipText(String text) {
        skipView.setText(text);
    }

    public void setImageLoadListener(AdViewLoadListener listener) {
        loadListener = listener;
    }

    /**
     * Shows the ad: its image is read (a local file or a URL) off the main thread, then the load
     * listener hears whether it could be shown.
     */
    public void bindData(SplashAd ad) {
        // The ad is stored before the thread starts, so the posted result can tell whether it is
        // still wanted.
        data = ad;
        final String url = ad == null ? null : ad.getDisplayUrl();
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                // Only http and https addresses are downloaded; any other non-null value is read
                // as a file path.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    byte[] bytes = new HttpClient().requestBytes(url);
                    if (bytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } else if (url != null) {
                    bitmap = BitmapFactory.decodeFile(url);
                }
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap loaded = bitmap;
            mainHandler.post(() -> {
                // A later bindData or clear has replaced the ad, so this stale result is dropped
                // without telling the listener.
                if (data != ad) {
                    return;
                }
                // A failed load leaves the old image and the skip state unchanged, but the
                // listener still hears false.
                if (loaded != null) {
                    imageView.setImageBitmap(loaded);
                    skipView.setVisibility(VISIBLE);
                }
                AdViewLoadListener listener = loadListener;
                if (listener != null) {
                    listener.onImageLoaded(this, loaded != null);
                }
            });
        }, "SplashAdImage").start();
    }

    @Override
    public SplashAd getData() {
        return data;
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
        clickListeners.clear();
        loadListener = null;
        imageView.setImageDrawable(null);
        skipView.setVisibility(GONE);
    }

    @Override
    public void updateSkip(boolean canSkip) {
        // Skip only dims to half opacity when not allowed; it stays tappable, and listeners still
        // hear onSkipClick.
        skipView.setAlpha(canSkip ? 1f : 0.5f);
    }
}
