/*
 * Chooses, displays and reports a guide bar for a page position. loadGuideBar either reuses a
 * per-position cache or asks OpenApiImpl for a list. That list flows through GuideDataCallback
 * into pickGuideBar, which classifies the current user into a role and hands the matching entry to
 * a GuideBarCallback. GuideBarPickHandler then calls showGuideBar, which binds text, icon and skin
 * colours, records an exposure and wires the click, and then caches the entry. Every report goes
 * through reportGuideBarEvent as a numeric action code. updateGuideBarTheme recolours a bar that
 * is already bound.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.bean.GuideBarData;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.IntentLauncher;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.VipInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.inner.OpenApiImpl;
import cn.zenrevik.statistics.SourceType;
import app.dialogs.GuideDialog;
import imageloader.ImageLoader;
import api.changting.ApiError;
import api.changting.ResponseCallback;
import app.log.LogReporter;
import skin.SkinManager;
import vip.VipManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessUtil {

    /**
     * Picked entry per show position. GuideBarPickHandler writes it only after a successful pick,
     * loadGuideBar reads it, and only clearCache empties it, so a position keeps its first result
     * until then.
     */
    static HashMap<Integer, GuideBarData> guideBarCache = new HashMap<>();

    /**
     * Passes the entry for the current user's role to the callback. This happens at once, or for
     * role 0 after a VIP info request returns; a null or empty list yields null immediately.
     */
    static void pickGuideBar(List<GuideBarData> dataList, GuideBarCallback callback) {
        if (dataList == null || dataList.isEmpty()) {
            KwLog.logError("BusinessUtil", "pickUserGuideBarData, extra: ");
            callback.onGuideBarPicked(null);
            return;
        }

        // Stays -1 when the login is not valid, and findByUserRole then finds an entry only if one
        // targets -1. The checks run in order, so a VIP user is role 1 even while a session is
        // active.
        int currentUserRole = -1;

        if (UserInfoHelper.isLoginValid()) {
            if (UserInfoHelper.isVip()) {
                currentUserRole = 1;
            } else if (UserInfoHelper.isLoginSession()) {
                currentUserRole = 2;
            } else if (UserInfoHelper.isLoggingIn()) {
                currentUserRole = 3;
            } else if (VipManager.isVipActive()) {
                currentUserRole = 4;
            } else {
                currentUserRole = 0;
            }
        }

        // Role 0 is checked again against fresh VIP info: when the request returns code 200 and
        // VIP is then active, the role-4 entry is chosen instead.
        if (currentUserRole == 0) {
            VipManager.requestVipInfo(new ResponseCallback<VipInfo>() {
                @Override
                public void onResult(ApiError error, VipInfo data) {
                    if (error.code == 200 && VipManager.isVipActive()) {
                        callback.onGuideBarPicked(findByUserRole(4, dataList));
                    } else {
                        callback.onGuideBarPicked(findByUserRole(0, dataList));
                    }
                }
            });
        } else {
            callback.onGuideBarPicked(findByUserRole(currentUserRole, dataList));
        }
    }

    /**
     * Returns the first entry whose target role matches, or null when none does; later entries for
     * the same role are ignored.
     */
    private static GuideBarData findByUserRole(int currentUserRole, List<GuideBarData> dataList) {
        GuideBarData data = null;
        for (GuideBarData temp : dataList) {
            if (temp.getTargetUserRole() == currentUserRole) {
                data = temp;
                break;
            }
        }
        return data;
    }

    static void showGuideBar(Fragment fragment, View redView, GuideBarData data,
                             boolean isDeepMode, int showPosition, final SourceType sourceType) {
        // Logged before the guard so that rejected input, including a null entry, still leaves a
        // trace.
        logGuideBarData(data, isDeepMode, showPosition);

        // A bar without prompt text is not bound at all, and the view keeps whatever it showed
        // before.
        if (fragment == null || redView == null || data == null || TextUtils.isEmpty(data.getPromptMessage())) {
            return;
        }

        ImageView ivPlace = (ImageView) redView.findViewById(R.id.iv_business_place);
        AutoSplitTextView tvTips = (AutoSplitTextView) redView.findViewById(R.id.tv_business_tips);
        AutoSplitTextView tvBtn = (AutoSplitTextView) redView.findViewById(R.id.tv_business_btn_txt);
        IconFontTextView ivMore = (IconFontTextView) redView.findViewById(R.id.iv_business_more);

        // Deep mode uses white text on the dark background; otherwise it uses black80 on the light
        // one.
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(isDeepMode ? R.color.white : R.color.black80),
                tvTips, tvBtn, ivMore);
        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(isDeepMode ? R.drawable.business_shape_bg
                : R.drawable.business_shape_bg_light), redView);

        // The icon loads asynchronously through the application context, sized 200 by 200 with
        // corner radius 80.
        ImageLoader.with(KwApp.getInstance())
                .load(data.getIconFilepath())
                .apply(ImageLoader.options()
                        .size(200, 200)
                        .cornerRadius(80)
                        .build())
                .into(ivPlace);

        tvTips.setText(data.getPromptMessage());
        tvBtn.setText(data.getButtonText());

        // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the row does not
        // shift when a bar has no target.
        if (TextUtils.isEmpty(data.getRedirectUrl()) && TextUtils.isEmpty(data.getPopupImagePath())) {
            ivMore.setVisibility(View.INVISIBLE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
        }

        // Action 11 is the bar exposure, sent on every bind, including reuse from the cache.
        reportGuideBarEvent(showPosition, data, 11, sourceType);

        ViewUtils2.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //反馈角标点击
                reportGuideBarEvent(showPosition, data, 1, sourceType);
                // When both are set, a redirect URL wins over a popup image; the popup is used
                // only when the URL is null or empty.
                if (data.getRedirectUrl() != null && !data.getRedirectUrl().isEmpty()) {
                    jumpToUrl(fragment.getActivity(), data.getRedirectUrl());
                } else if (data.getPopupImagePath() != null && !data.getPopupImagePath().isEmpty()) {
                    // The dialog is skipped when the fragment is detached and has no context.
                    if (fragment.getContext() != null) {
                        GuideDialog dialog = new GuideDialog(fragment.getContext(), data.getPopupImagePath());
                        dialog.setCloseListener(view -> {
                            reportPicClose(showPosition, data, sourceType, view);
                        });
                        dialog.show();
                        // Action 12 records the popup exposure after show(); action 2 is sent
                        // later from the close listener.
                        reportGuideBarEvent(showPosition, data, 12, sourceType);
                    }
                } else {
                    KwLog.logError("BusinessUtil", "没有目标url和dialog图片");
                }
            }

            private void reportPicClose(int showPosition, GuideBarData data, SourceType sourceType, View view) {
                //反馈图片弹窗的关闭按钮点击
                reportGuideBarEvent(showPosition, data, 2, sourceType);
            }
        }, redView);
    }

    /**
     * Turns an action code into a report. Codes below 10 are clicks (1 bar, 2 popup close) sent as
     * key-value extras; codes 10 to 19 are exposures (11 bar, 12 popup) sent as app events. A
     * negative code or null data sends nothing.
     */
    private static void reportGuideBarEvent(int showPosition, GuideBarData data,
                             int action, final SourceType sourceType) {

        if (action < 0 || data == null) {
            return;
        }

        String pageID = "", elemId = "", elemText = "";
        // Positions 1 to 3 map to page IDs; any other position reports an empty page ID.
        switch (showPosition) {
            case 1:
                pageID = "UserCenterTab";
                break;
            case 2:
                pageID = "UserFavorite";
                break;
            case 3:
                pageID = "MineMusicList";
                break;
        }

        // Bar events carry the prompt text and redirect URL, while popup events carry a fixed
        // label and an empty element ID. For example, action 11 with a null URL reports elem_id as
        // an empty string.
        switch (action) {
            case 1:
            case 11:
                elemText = data.getPromptMessage() == null ? "引导条" : "引导条_" + data.getPromptMessage();
                elemId = data.getRedirectUrl() == null ? "" : data.getRedirectUrl();
                break;
            case 2:
            case 12:
                elemText = "图片弹窗";
                elemId = "";
                break;
        }

        if (action < 10) {
            Map<String, String> params = new HashMap<>();
            params.put("page_id", pageID);
            params.put("elem_name", elemText);
            params.put("elem_id", elemId);

            // Bar clicks are sent under OPEN_PAGE, and popup close clicks under an empty key.
            if (action == 1) {
                params.put("EVENT_NAME", "click_Guidebar");
                LogReporter.reportKeyValueExtras(sourceType.generatePath(true), "OPEN_PAGE", params);
            } else if (action == 2) {
                params.put("EVENT_NAME", "click_Picclosebtn");
                LogReporter.reportKeyValueExtras(sourceType.generatePath(true), "", params);
            }
        } else if (action < 20) {

            if (action == 11) {
                LogReporter.reportAppEvent(sourceType.generatePath(true),
                        "exp_Guidebar",
                        pageID, elemId, elemText);
            } else if (action == 12) {
                LogReporter.reportAppEvent(sourceType.generatePath(true),
                        "exp_Pic",
                        pageID, elemId, elemText);
            }
        }
    }

    /**
     * Page entry point. A cached position is shown synchronously; otherwise the list is fetched
     * and the result arrives later through GuideDataCallback.
     */
    public static void loadGuideBar(Fragment fragment, View guideView,
                                    int showPosition, boolean isDeepMode, SourceType sourceType) {
        if (guideView == null || fragment == null) {
            return;
        }

        WeakReference<Fragment> fragmentWeakReference = new WeakReference<>(fragment);
        WeakReference<View> guideViewWeakReference = new WeakReference<>(guideView);
        fragment = fragmentWeakReference.get();
        guideView = guideViewWeakReference.get();

        // Because of the containsKey check plus the null check, a position cached with a null
        // entry is neither shown nor fetched again.
        if (guideBarCache.containsKey(showPosition)) {
            KwLog.logDebug("BusinessUtil", "##复用数据信息");
            if (guideBarCache.get(showPosition) != null) {
                guideView.setVisibility(View.VISIBLE);
                showGuideBar(fragment, guideView, guideBarCache.get(showPosition),
                        isDeepMode, showPosition, sourceType);
            }

        } else {
            // Each request gets a new callback that holds the fragment and view until it runs.
            new OpenApiImpl().requestGuideBarData(showPosition,
                    new GuideDataCallback(guideView, fragment, isDeepMode, showPosition, sourceType));
        }
    }

    /**
     * Skips the launch when the activity is null or finishing.
     */
    private static void jumpToUrl(FragmentActivity activity, final String url) {
        if (activity == null || activity.isFinishing()) {
            KwLog.logError("BusinessUtil", "jump to url but activity is null or is finishing");
            return;
        }

        // The URL reaches the launched screen as the key_url extra, which putUrlExtra adds when
        // IntentLauncher builds the intent.
        IntentLauncher.launch(activity, intent -> putUrlExtra(url, intent));
    }

    private static void putUrlExtra(String url, Intent intent) {
        intent.putExtra("key_url", url);
    }

    private static void logGuideBarData(GuideBarData data, boolean isDeepMode, int showPosition) {
        if (data == null) {
            KwLog.logInfo("BusinessUtil", "printLog, guideBarData = null, isDeepMode = " +
                    isDeepMode + ", showPosition = " + showPosition);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            String iconFilepath = data.getIconFilepath();
            String promptMessage = data.getPromptMessage();
            String buttonText = data.getButtonText();
            String popupImagePath = data.getPopupImagePath();
            String redirectUrl = data.getRedirectUrl();
            int targetUserRole = data.getTargetUserRole();

            stringBuilder.append("printLog, guideBarData{");
            stringBuilder.append("iconFilepath = " + iconFilepath);
            stringBuilder.append(", promptMessage = " + promptMessage);
            stringBuilder.append(", buttonText = " + buttonText);
            stringBuilder.append(", popupImagePath = " + popupImagePath);
            stringBuilder.append(", redirectUrl = " + redirectUrl);
            stringBuilder.append(", targetUserRole = " + targetUserRole);
            stringBuilder.append("}");
            stringBuilder.append(", isDeepMode = " + isDeepMode);
            stringBuilder.append(", showPosition = " + showPosition);
            KwLog.logInfo("BusinessUtil", stringBuilder.toString());
        }
    }

    /**
     * Makes the next loadGuideBar for every position fetch again.
     */
    public static void clearCache() {
        guideBarCache.clear();
    }

    /**
     * Recolours a bound bar after a theme change and leaves its text, icon, click handling and
     * reports as they are.
     */
    public static void updateGuideBarTheme(boolean isDeepMode, View rootView) {
        if (rootView == null) {
            return;
        }

        AutoSplitTextView tvTips = (AutoSplitTextView) rootView.findViewById(R.id.tv_business_tips);
        AutoSplitTextView tvBtn = (AutoSplitTextView) rootView.findViewById(R.id.tv_business_btn_txt);
        IconFontTextView ivMore = (IconFontTextView) rootView.findViewById(R.id.iv_business_more);

        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(isDeepMode ? R.color.white : R.color.black80),
                tvTips, tvBtn, ivMore);
        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(isDeepMode ? R.drawable.business_shape_bg
                : R.drawable.business_shape_bg_light), rootView);
    }

    /**
     * Receives the picked entry, or null when the list is empty or no entry targets the role. It
     * may run synchronously inside pickGuideBar or later from the VIP request callback.
     */
    public interface GuideBarCallback {
        void onGuideBarPicked(GuideBarData data);
    }
}
