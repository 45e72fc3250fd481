/*
 * Gates the first-run privacy consent dialog and stores the user's answer in the "appconfig"
 * preferences. showInitPrivacyIfNeeded is the entry point. It skips when the static privacyHandled
 * flag is set or the agreed or shown key is already true. A logged-in user is marked agreed
 * without any dialog. Otherwise the caller's listener is kept in a static field, and one of two
 * dialog variants is shown, chosen by whether the app shell allows background play. Agreeing sets
 * both keys and calls onAgree. A final disagree sets only the shown key and calls onDisagree, so
 * neither answer prompts again on later launches.
 */
package cn.zenrevik.kwmusiccar.ui;

import app.auto.AppShell;
import app.auto.ServiceLocator;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusixxxxx.R;

import com.zenrevik.h5.util.PrivacyType;

import prefs.PreferenceHelper;
import privacy.PrivacyUrlBuilder;
import skin.SkinManager;

public class AppPrivacyPolicy {

    private static final String APP_SP_NAME = "appconfig";
    private static final String APP_INIT_PRIVACY_SHOW = "app_init_privacy_show";
    private static final String APP_INIT_PRIVACY_AGREED = "app_init_privacy_agreed";
    private static final String APP_LOGIN_PRIVACY_AGREED = "app_login_privacy_agreed";
    private static final String PRIVACY_DIALOG_TITLE = "首次安装隐私政策弹窗";

    /**
     * While true, showInitPrivacyIfNeeded returns false without reading preferences; reset sets it
     * to true and setPrivacyHandled lets callers set it either way.
     */
    private static boolean privacyHandled;

    /**
     * Listener of the current flow, kept static so button callbacks and re-shown dialogs can still
     * reach it after the method that stored it has returned; reset clears it.
     */
    private static PrivacyListener listener;

    static {
        AppShell appShell = ServiceLocator.appShell;
        appShell.getAppChannel();
        appShell.getCurrentPageTitle();
        // Starts unhandled so the first showInitPrivacyIfNeeded call goes on to the preference
        // checks.
        privacyHandled = false;
    }

    public interface PrivacyListener {
        void onAgree();

        void onDisagree();
    }

    interface DialogAction {
        void onAction(DialogInterface dialog);
    }

    /**
     * Base style for the two policy links, blue and not underlined; the empty onClick is replaced
     * by the anonymous subclasses in buildPrivacyDialog.
     */
    private static class PolicySpan extends ClickableSpan {

        public PolicySpan() {
        }

        @Override
        public void onClick(@NonNull View widget) {
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#FF598ECD"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Returns true only when a dialog was actually shown; false means no answer will come through
     * the listener, for example after an earlier answer, for a logged-in user or with a finishing
     * activity.
     */
    public static boolean showInitPrivacyIfNeeded(Activity activity, PrivacyListener listener) {
        if (!privacyHandled && !isInitPrivacyAgreed() && !isInitPrivacyShown()) {
            return showPrivacyDialog(activity, listener);
        }
        KwLog.logInfo("AppPrivacyPolicy", "showInitPrivacyIfNeed return");
        return false;
    }

    private static boolean showPrivacyDialog(Activity activity, PrivacyListener listener) {
        return showPrivacyDialogUnlessLoggedIn(activity, listener, true);
    }

    private static boolean showPrivacyDialogUnlessLoggedIn(Activity activity, PrivacyListener listener, boolean showBasicDisagreeTip) {
        // A stored login_uid other than the default "0" counts as logged in, and such a user is
        // marked agreed and returns false without seeing the dialog.
        String loginId = PreferenceHelper.getString("", "login_uid", "0");
        if ("0".equals(loginId)) {
            return showPrivacyFlow(activity, listener, showBasicDisagreeTip);
        }
        markInitPrivacyAgreed();
        KwLog.logInfo("AppPrivacyPolicy", "showPrivacyDialog return login");
        return false;
    }

    private static boolean showPrivacyFlow(Activity activity, PrivacyListener listener, boolean showBasicDisagreeTip) {
        // Must be stored before showing, because the agree and disagree handlers read this static
        // field rather than a parameter.
        AppPrivacyPolicy.listener = listener;
        // With background play allowed, the dialog gains the basic-features tip and a single
        // disagree ends the flow; otherwise disagreeing leads into the two-step not-agree dialogs.
        if (ServiceLocator.appShell.isBackgroundPlayAllowed()) {
            return showKuwoPrivacyDialog(activity, showBasicDisagreeTip);
        }
        return showInitPrivacyDialog(activity, showBasicDisagreeTip);
    }

    private static boolean showInitPrivacyDialog(Activity activity, boolean showBasicDisagreeTip) {
        DialogAction agreeAction = dialog -> handleAgree(dialog);
        DialogAction disagreeAction = dialog -> dismissAndShowNotAgree(activity, dialog);
        // The dialog is built even for a finishing activity, but it is shown, and true returned,
        // only when the activity is not finishing.
        Dialog dialog = createPrivacyDialog(activity, agreeAction, disagreeAction);
        if (!activity.isFinishing()) {
            dialog.show();
            return true;
        }
        return false;
    }

    private static boolean showKuwoPrivacyDialog(Activity activity, boolean showBasicDisagreeTip) {
        DialogAction agreeAction = dialog -> handleAgree(dialog);
        DialogAction disagreeAction = dialog -> dismissAndDisagree(dialog);
        Dialog dialog = buildPrivacyDialog(activity, agreeAction, disagreeAction, true, showBasicDisagreeTip);
        if (!activity.isFinishing()) {
            dialog.show();
            return true;
        }
        return false;
    }

    private static Dialog createPrivacyDialog(Activity activity, DialogAction agreeAction, DialogAction disagreeAction) {
        return buildPrivacyDialog(activity, agreeAction, disagreeAction, false, true);
    }

    private static Dialog buildPrivacyDialog(Activity activity,
                                             DialogAction agreeAction,
                                             DialogAction disagreeAction,
                                             boolean appendBasicUsageTip,
                                             boolean showBasicDisagreeTip) {
        String kuwoPrivacyText = activity.getString(R.string.app_privacy_policy_kw_policy);
        ClickableSpan kuwoPrivacySpan = new PolicySpan() {
            @Override
            public void onClick(@NonNull View widget) {
                DialogUtils.showWebPageDialog(activity, PRIVACY_DIALOG_TITLE, getUserPrivacyUrl());
            }
        };

        String kwUserPrivacyText = activity.getString(R.string.app_privacy_policy_user_privacy);
        ClickableSpan kwUserPrivacySpan = new PolicySpan() {
            @Override
            public void onClick(@NonNull View widget) {
                DialogUtils.showWebPageDialog(activity, PRIVACY_DIALOG_TITLE, getPrivacyUrl());
            }
        };

        // The content format takes both link texts as arguments; showBasicDisagreeTip picks which
        // prefix goes in front, and appendBasicUsageTip adds the basic-features line at the end.
        String contentText = activity.getString(R.string.app_privacy_policy_init_content, kuwoPrivacyText, kwUserPrivacyText);
        if (showBasicDisagreeTip) {
            contentText = activity.getString(R.string.app_privacy_policy_init_content_prefix) + contentText;
        } else {
            contentText = activity.getString(R.string.app_privacy_policy_init_content_prefix_on_disagree_mode) + contentText;
        }
        if (appendBasicUsageTip) {
            contentText = contentText + "\n点击不同意，则仅使用基础功能。";
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentText);
        // indexOf finds the first occurrence in the final string, so offsets include the prefix:
        // with a 12-character prefix and a link at offset 30 of the formatted part, the span runs
        // from 42 to 42 plus the link length. Each link text must occur in the content, since an
        // index of -1 makes setSpan throw.
        int kuwoPrivacyBeginIndex = contentText.indexOf(kuwoPrivacyText);
        spannableStringBuilder.setSpan(kuwoPrivacySpan, kuwoPrivacyBeginIndex, kuwoPrivacyBeginIndex + kuwoPrivacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int kwUserPrivacyBeginIndex = contentText.indexOf(kwUserPrivacyText);
        spannableStringBuilder.setSpan(kwUserPrivacySpan, kwUserPrivacyBeginIndex, kwUserPrivacyBeginIndex + kwUserPrivacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Dialog dialog = DialogUtils.showMessageDialog(activity, activity.getString(R.string.app_privacy_policy_init_title),
                spannableStringBuilder, activity.getString(R.string.r_reg_agree), activity.getString(R.string.app_privacy_policy_disagree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positive runs the agree action and negative the disagree action; any
                        // other button, or a null action, does nothing.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if (agreeAction != null) {
                                    agreeAction.onAction(dialog);
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                if (disagreeAction != null) {
                                    disagreeAction.onAction(dialog);
                                }
                                break;
                        }
                    }
                });
        // Neither outside taps nor the back key close the dialog, so it ends only through a
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Persists both keys before notifying, so a listener that checks isInitPrivacyAgreed already
     * sees true.
     */
    private static void handleAgree(DialogInterface dialog) {
        dialog.dismiss();
        markInitPrivacyAgreed();
        markInitPrivacyShown();
        if (listener != null) {
            listener.onAgree();
        }
    }

    static void dismissAndAgree(DialogInterface dialog) {
        handleAgree(dialog);
    }

    /**
     * Used by the background-play variant, where one disagree is final.
     */
    private static void dismissAndDisagree(DialogInterface dialog) {
        dialog.dismiss();
        onDisagree();
    }

    /**
     * Used by the other variant: the first disagree records nothing and only opens the not-agree
     * dialog.
     */
    private static void dismissAndShowNotAgree(Activity activity, DialogInterface dialog) {
        dialog.dismiss();
        showNotAgreeDialog(activity);
    }

    /**
     * Sets only the shown key and leaves agreed false, so showInitPrivacyIfNeeded stays silent
     * next time while isInitPrivacyAgreed still reports no consent.
     */
    private static void onDisagree() {
        markInitPrivacyShown();
        if (listener != null) {
            listener.onDisagree();
        }
    }

    public static void setPrivacyHandled(boolean handled) {
        privacyHandled = handled;
    }

    /**
     * Ends the flow: showInitPrivacyIfNeeded returns false at once, and an answer given in a
     * dialog still open no longer reaches a listener.
     */
    public static void reset() {
        privacyHandled = true;
        listener = null;
    }

    public static boolean isInitPrivacyAgreed() {
        return PreferenceHelper.getBoolean(APP_SP_NAME, APP_INIT_PRIVACY_AGREED, false);
    }

    public static boolean isInitPrivacyShown() {
        return PreferenceHelper.getBoolean(APP_SP_NAME, APP_INIT_PRIVACY_SHOW, false);
    }

    public static void markInitPrivacyAgreed() {
        PreferenceHelper.setBoolean(APP_SP_NAME, APP_INIT_PRIVACY_AGREED, true, false);
    }

    public static void markInitPrivacyShown() {
        PreferenceHelper.setBoolean(APP_SP_NAME, APP_INIT_PRIVACY_SHOW, true, false);
    }

    /**
     * Stores login consent under its own key, apart from the two first-run keys that
     * showInitPrivacyIfNeeded checks.
     */
    public static void markLoginPrivacyAgreed() {
        PreferenceHelper.setBoolean(APP_SP_NAME, APP_LOGIN_PRIVACY_AGREED, true, false);
    }

    /**
     * Each of these getters builds the URL for its policy type together with the skin's deep-mode
     * flag, so the page opened follows the current skin mode.
     */
    public static String getPrivacyUrl() {
        return PrivacyUrlBuilder.build(PrivacyType.PRIVACY, SkinManager.getInstance().isDeepMode());
    }

    public static String getUserPrivacyUrl() {
        return PrivacyUrlBuilder.build(PrivacyType.USER_PRIVACY, SkinManager.getInstance().isDeepMode());
    }

    public static String getVipUserPrivacyUrl() {
        return PrivacyUrlBuilder.build(PrivacyType.VIP_USER_PRIVACY, SkinManager.getInstance().isDeepMode());
    }

    /**
     * First step after a disagree in the non-background variant: positive agrees, negative opens
     * the second not-agree dialog, and neutral re-shows the privacy dialog with the stored
     * listener. Like the main dialog it cannot be cancelled, and it is shown only while the
     * activity is not finishing.
     */
    public static void showNotAgreeDialog(Activity context) {
        String title = context.getString(R.string.r_not_agree_title);
        String retryText = context.getString(R.string.r_reg_agree);
        String exitText = context.getString(R.string.app_privacy_policy_disagree_again);
        String showPolicyText = context.getString(R.string.app_privacy_show_policy);
        Dialog dialog = DialogUtils.showNotPrivacyDialog(context, title, retryText, exitText, showPolicyText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dismissAndAgree(dialog);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        showNotAgreeAgainDialog(context);
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        showPrivacyFlow(context, listener, true);
                        break;
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        if (!context.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Second and last step, with the same buttons as showNotAgreeDialog except negative, which
     * confirms the refusal through onDisagreeConfirmed.
     */
    public static void showNotAgreeAgainDialog(Activity context) {
        String title = context.getString(R.string.r_not_agree_again_title);
        String retryText = context.getString(R.string.r_reg_agree);
        String exitText = context.getString(R.string.app_privacy_policy_disagree_again_again);
        String showPolicyText = context.getString(R.string.app_privacy_show_policy);
        Dialog dialog = DialogUtils.showNotPrivacyDialog(context, title, retryText, exitText, showPolicyText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dismissAndAgree(dialog);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        onDisagreeConfirmed();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        showPrivacyFlow(context, listener, true);
                        break;
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        if (!context.isFinishing()) {
            dialog.show();
        }
    }

    static void onDisagreeConfirmed() {
        onDisagree();
    }
}
