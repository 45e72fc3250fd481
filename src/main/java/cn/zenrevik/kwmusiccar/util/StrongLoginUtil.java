/*
 * Decides when to show the login dialog and shows it. showStrongLoginIfNeeded asks
 * StrongLoginManager for a strategy, marks it shown and posts a request through EventBus, so the
 * dialog is built later in the posted task rather than during the caller's call. showLoginUI2
 * refuses finishing or destroyed activities, a repeated show type 1 and an already showing login
 * dialog. It then shows a dialog from the service locator's provider, falling back to DialogUtils,
 * and writes the strategy id and show type into the dialog's params.
 */
package cn.zenrevik.kwmusiccar.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

import app.auto.ServiceLocator;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginState;
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import state.LoginInfo;

import java.util.Map;

import event.EventBus;

public class StrongLoginUtil {
    /**
     * Once true, every later type-1 request is refused; this class never sets it back to false.
     */
    public static boolean isStrongLoginDialogShowed = false;

    public static boolean showStrongLoginIfNeeded() {
        LoginInfo loginInfo = StrongLoginManager.getInstance().getLoginStrategy(false);
        // Returns true whenever the strategy says to show, even when nothing is posted because a
        // login dialog is already showing or no MainActivity is active; markShown is called in
        // those cases too. The request is posted with show type 2.
        if (loginInfo.shouldShow()) {
            StrongLoginManager.getInstance().markShown();

            MainActivity activity = MainActivity.getActiveInstance();
            if (!LoginState.isShowing && activity != null) {
                postShowLoginUI(activity, 2, loginInfo);
            }

            return true;
        }
        return false;
    }

    /**
     * The dialog interface argument is ignored; only the callback runs.
     */
    private static void runOnDismiss(Runnable onDismiss, DialogInterface dialogInterface) {
        onDismiss.run();
    }

    public static boolean showLoginUI2(Activity activity, int showType, @Nullable LoginInfo loginInfo, Runnable onDismiss) {
        KwLog.logDebug("StrongLoginUtil", "showLoginUI()-showType:" + showType);
        if (activity.isFinishing()) {
            KwLog.logDebug("StrongLoginUtil", "showLoginUI()-isFinishing-return");
            return false;
        }
        if (activity.isDestroyed()) {
            KwLog.logDebug("StrongLoginUtil", "showLoginUI()-isDestroyed-return");
            return false;
        }
        // The flag is set before any dialog is created, so a type-1 request that later fails, for
        // example because a login dialog is already showing, still uses up the single chance.
        if (showType == 1) {
            if (isStrongLoginDialogShowed) {
                KwLog.logDebug("StrongLoginUtil", "showLoginUI()-isStrongLoginDialogShowed-return");
                return false;
            }
            isStrongLoginDialogShowed = true;
        }

        // A null strategy is replaced by the default one, so the params below can still be filled.
        if (loginInfo == null) {
            loginInfo = StrongLoginManager.getInstance().getDefaultStrategy();
        }

        if (!LoginState.isShowing) {
            // The provider's dialog is preferred; the DialogUtils dialog is only the fallback when
            // the provider returns null. The dismiss listener is attached after show.
            ShowableDialog dialog = ServiceLocator.INSTANCE.getLoginDialogProvider().createDialog(activity, null);
            if (dialog == null) {
                dialog = DialogUtils.showLoginDialog(activity);
            }

            if (dialog != null) {
                dialog.show();
                if (onDismiss != null) {
                    dialog.setOnDismissListener((DialogInterface dialogInterface) -> runOnDismiss(onDismiss, dialogInterface));
                }
            }
            if (dialog != null && loginInfo != null) {
                Map<String, String> param = dialog.getParams();
                param.put("STRATEGY_ID", loginInfo.getStrategyId());
                param.put("STRATEGY_TYPE", String.valueOf(showType));
            }

            // True means the login state was not showing, even if both sources returned no dialog.
            return true;
        }
        return false;
    }

    public static void postShowLoginUI(Activity activity, int showType, @Nullable LoginInfo loginInfo) {
        // The task calls showLoginUI2 without a dismiss callback and drops its boolean result.
        EventBus.getInstance().post(new EventBus.TaskCallback() {

            @Override
            public void call() {
                showLoginUI2(activity,showType,loginInfo, null);
            }
        });
    }
}
