package adpopup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import ad.AdFetcher;
import ad.AdInfo;
import adconfig.AdConfig;
import banner.BannerAdapter;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;

/**
 * Shows the popup and banner ads the ad service hands out, and keeps the free-mode state the
 * player and the jump pages read.
 */
public class AdPopupManager {
    public static FreeModeType freeModeType = FreeModeType.HIDDEN;
    public static int freeModeRemain;
    /** Key of the account the free mode is bound to; empty while unbound. */
    public static String bindKey;
    public static List<AdConfig> adConfigs;
    /** 1 once a popup has been shown. */
    public static int popupState;
    /** 1 once an ad page has been opened from the pendant ad. */
    public static int mode;
    public static long lastShowTime;
    public static int currentAdIndex = -1;

    private static final AdPopupManager INSTANCE = new AdPopupManager();
    private Dialog dialog;
    private boolean bound;

    public static AdPopupManager getInstance() {
        return INSTANCE;
    }

    /** Shows the popup ad; false when there is nothing to show. */
    public boolean show(AdType type, Context context, AdInfo info, DialogInterface.OnDismissListener onDismiss) {
        if (context == null || info == null) {
            return false;
        }
        dismiss();
        dialog = DialogUtils.showAdDialog(context, info);
        if (dialog == null) {
            return false;
        }
        dialog.setOnDismissListener(onDismiss);
        popupState = 1;
        lastShowTime = System.currentTimeMillis();
        return true;
    }

    public boolean showPopup(AdType type, Context context, AdInfo info, DialogInterface.OnDismissListener onDismiss) {
        return show(type, context, info, onDismiss);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Hides the popup and stops offering the free mode. */
    public void hide() {
        dismiss();
        bound = false;
    }

    public void bind() {
        bound = true;
    }

    public void unbind() {
        bound = false;
        bindKey = null;
    }

    public boolean isBound() {
        return bound;
    }

    /** Refreshes the ad slot configs; a failed answer keeps the previous ones. */
    public void requestConfig() {
        AdFetcher.requestAdConfigs(result -> {
            if (result != null && result.isSuccess() && result.getData() != null && !result.getData().isEmpty()) {
                adConfigs = result.getData();
            }
        });
    }

    public void bindBanner(BannerRecyclerView banner, Context context, AdType type, List<AdInfo> ads) {
        banner.setAdapter(new BannerAdapter(context, ads, type), ads);
    }
}
