/*
 * Shows an about page with version, channel and build labels, an upgrade check button, policy
 * links, a record number dialog and an optional log upload entry. onCreate parses scheme
 * parameters, and onViewCreated does all the view setup, ending with a skin pass through the
 * shared skin adapter. Policy links go through openUrl, which shows the page in a dialog or
 * launches a web activity whose intent fillWebIntent fills. Log upload goes from
 * showLogUploadDialog, which may ask the user first, to showNetworkDialog, which opens the
 * feedback dialog only when the network is up.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;

import app.auto.ServiceLocator;
import app.dialogs.FeedbackDialog;
import app.dialogs.PromptDialog;
import app.pending.UpgradeManager;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.IntentLauncher;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.FeatureSwitch;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.AppPrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusixxxxx.R;
import skin.SkinManager;

import java.text.SimpleDateFormat;

public class CheckUpdateFragment extends BaseKuwoFragment {

    /**
     * Counts taps on the version label. It is a fragment field, so it keeps its value across view
     * recreation for as long as this fragment instance lives.
     */
    private int versionClickCount = 0;
    private TextView titleText;

    /**
     * Portrait and landscape use different content layouts, and the choice is made once, when the
     * fragment is constructed.
     */
    public CheckUpdateFragment() {
        setTopLayoutRes(R.layout.fragment_title_noaction);
        if(ScreenUtils.isPortraitMode()){
            setContentLayoutRes(R.layout.fragment_check_update);
        } else {
            setContentLayoutRes(R.layout.fragment_check_update_h);
        }
    }

    /**
     * With flag true the page opens in a dialog inside the current activity. Otherwise a web
     * activity is started with extras from fillWebIntent. Each caller in this class passes true.
     * Without a live activity, nothing opens and only a debug line is logged.
     */
    private void openUrl(String target, boolean flag) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (flag) {
                DialogUtils.showWebPageDialog(activity, null, target);
                return;
            }
            IntentLauncher.startWebActivity(activity, intent -> fillWebIntent(target, intent));
            return;
        }
        KwLog.logDebug("CheckUpdateFragment", "jump to url but activity is null or is finishing");
    }

    /**
     * Puts the URL, a show-title flag set to true and a fixed page title into the intent.
     */
    private static void fillWebIntent(String url, Intent intent) {
        intent.putExtra("key_url", url);
        intent.putExtra("key_show_title", true);
        intent.putExtra("key_title", "备案管理系统");
    }

    /**
     * The flag is handed to the feedback dialog's setAutoStart. With no network, a toast is shown
     * instead and no dialog opens.
     */
    private void showNetworkDialog(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable()) {
            FeedbackDialog feedbackDialog = new FeedbackDialog(context);
            feedbackDialog.setAutoStart(flag);
            feedbackDialog.show();
        } else {
            cn.zenrevik.kwmusiccar.util.ToastUtils.show("网络异常，请检查网络或wifi设置");
        }
    }

    private void showLogUploadDialog(Context context) {
        if (context == null) {
            return;
        }
        final PromptDialog promptDialog = new PromptDialog(context);
        promptDialog.setMessage("为了帮助您更好地解决问题，我们需要您上传APP日志。");
        // In modes 4 and 8 the prompt is skipped and the feedback dialog opens with auto start
        // off. In every other mode the prompt is shown, and both of its buttons lead to the
        // feedback dialog: the positive one with auto start on, the negative one with it off.
        if (FeatureSwitch.getMode() == 4 || FeatureSwitch.getMode() == 8) {
            showNetworkDialog(context, false);
        } else {
            promptDialog.setListener(new PromptDialog.Listener() {
                @Override
                public void onPositive(Dialog dialog) {
                    showNetworkDialog(context, true);
                }

                @Override
                public void onNegative(Dialog dialog) {
                    showNetworkDialog(context, false);
                }
            });
            promptDialog.show();
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // Skin handling is handed entirely to the shared skin adapter; the base implementation is
        // not called here.
        ServiceLocator.instance.getSkinAdapter().apply(this, isVisibleToUser);
    }

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    protected boolean isPlayerVisible() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scheme parameters are parsed from the saved state and the arguments before any view
        // exists.
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The background drawable depends on orientation, with the _ver variant used in portrait.
        ViewUtils2.setBackground(SkinManager.getInstance().getDrawable(ScreenUtils.isPortraitMode() ? R.drawable.start_diagram_icon_deep_ver : R.drawable.start_diagram_icon_deep), getRootView());
        TextView backBtn = rootView.findViewById(R.id.tv_icon_back);
        ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color_deep), backBtn);
        if(backBtn != null)
            backBtn.setOnClickListener(  v -> Navigation.findNavController(v).navigateUp());

        final TextView checkUpdateView = rootView.findViewById(R.id.check_update);
        checkUpdateView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        checkUpdateView.setTextColor(SkinManager.getInstance().getColor(R.color.version_text_color));
        // The tap only asks UpgradeManager to check; what follows is left to that manager.
        checkUpdateView.setOnClickListener(v -> UpgradeManager.getInstance().checkUpgrade());


        TextView tvContent = rootView.findViewById(R.id.tv_content);
        String reportQQ = "反馈QQ群：123456789";
        tvContent.setText("版权所有：示例集团" + "\n" + reportQQ);
        final TextView versionView = rootView.findViewById(R.id.version);
        versionView.setText("当前版本：7.1.8.21");
        TextView channel = rootView.findViewById(R.id.channel);
        channel.setText("渠道号：C_APK_guanwang");
        TextView internalVersionText = rootView.findViewById(R.id.internal_version);
        // -1 marks a failed parse, and the label then shows the date text itself. Otherwise the
        // label shows the date as milliseconds since the epoch, taken at midnight in the device's
        // default time zone.
        long internalVersion = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            internalVersion = sdf.parse("2025-09-10").getTime();
        } catch (Exception e) {

        }
        internalVersionText.setText(internalVersion == -1 ? "内部版本：71821_" + "2025-09-10" : "内部版本：71821_" + internalVersion);
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps one to seven only raise the counter to 7. The eighth tap sees 7, opens
                // feedback and resets the counter to 0, so every further eight taps open it again.
                if (versionClickCount >= 7) {
                    JumpUtils.openFeedback();
                    versionClickCount = 0;
                } else {
                    versionClickCount++;
                }
            }
        });

        // Each policy pair, a label and its "more" view, shares one listener, and all three pairs
        // open their page through openUrl in dialog mode.
        View.OnClickListener privacyPolicyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(AppPrivacyPolicy.getPrivacyUrl(), true);
            }
        };
        TextView privacyBtn = rootView.findViewById(R.id.tv_privacy_policy);
        TextView privacyMoreBtn = rootView.findViewById(R.id.tv_privacy_policy_more);
        ViewUtils2.setOnClickListener(privacyPolicyListener, privacyBtn, privacyMoreBtn);

        View.OnClickListener serviceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(AppPrivacyPolicy.getUserPrivacyUrl(), true);
            }
        };
        TextView serviceBtn = rootView.findViewById(R.id.tv_service_policy);
        TextView serviceMoreBtn = rootView.findViewById(R.id.tv_service_policy_more);
        ViewUtils2.setOnClickListener(serviceListener, serviceBtn, serviceMoreBtn);

        View.OnClickListener vipUserListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(AppPrivacyPolicy.getVipUserPrivacyUrl(), true);
            }
        };
        TextView vipUserBtn = rootView.findViewById(R.id.tv_user_policy);
        TextView vipUserMoreBtn = rootView.findViewById(R.id.tv_user_policy_more);
        ViewUtils2.setOnClickListener(vipUserListener, vipUserBtn, vipUserMoreBtn);

        View.OnClickListener recordNumberInfoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = getActivity();
                // Unlike openUrl, this also checks isDestroyed; a finishing or destroyed activity
                // gets no dialog.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                DialogUtils.showDefaultDialog(activity);
            }
        };
        TextView recordNumberInfo = rootView.findViewById(R.id.tv_record_number);
        TextView recordNumberInfoMore = rootView.findViewById(R.id.tv_record_number_more);
        ViewUtils2.setOnClickListener(recordNumberInfoListener, recordNumberInfo, recordNumberInfoMore);

        titleText = rootView.findViewById(R.id.text_title);
        titleText.setText("关于我们");
        TextView feedBackView = rootView.findViewById(R.id.feed_back_log);
        // The log upload entry is made visible and clickable only when log upload is enabled;
        // otherwise its visibility is whatever the layout sets.
        if (AppUtils.isLogUploadEnabled()) {
            feedBackView.setVisibility(View.VISIBLE);
            feedBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        showLogUploadDialog(activity);
                    }
                }
            });
        }

        // Runs the skin pass once the views above exist, with the skin's deep-mode state as the
        // flag.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public String getPageCode() {
        // The same fixed page code is returned for every instance.
        return "Any";
    }

}
