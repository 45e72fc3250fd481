/*
 * Decides whether a login popup is shown and with which texts, from two StateInfo configs that
 * callers fill in, regionConfig and nonRegionConfig. getStrongLoginResult skips its first call,
 * then combines the enabled flags, texts and levels of both configs into a LoginInfo. Every result
 * is stored in BaseMusicParser's loginResult field before it is returned.
 */
package cn.zenrevik.mod.stronglogin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.LogHelper;
import state.LoginInfo;
import state.StateInfo;

public class PlayStrongLoginResultHandler {
    String tag = "PlayStrongLoginResultHandler";

    /**
     * Starts at 1 and is raised only on the first call; it then stays at 2, so every later call is
     * evaluated.
     */
    private int touchCount = 1;
    public StateInfo regionConfig = new StateInfo();
    public StateInfo nonRegionConfig  = new StateInfo();
    /**
     * Joins the levels with commas and drops the trailing comma, so levels 3 and 5 give "3,5";
     * with no levels the string stays empty.
     */
    private LoginInfo buildResult(boolean needPopup, String title, String desc, long... levels) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setNeedPopup(needPopup);
        loginInfo.setTitle(title);
        loginInfo.setSummary(desc);
        if (null != levels) {
            StringBuilder stringBuilder = new StringBuilder();
            for (long level : levels) {
                stringBuilder.append(level).append(",");
            }
            int len = stringBuilder.length();
            if (len > 1) {
                stringBuilder.deleteCharAt(len-1);
            }
            loginInfo.setLevels(stringBuilder.toString());
        }
        return loginInfo;
    }

    /**
     * Title and summary always come from the same config, so the region title is never paired with
     * the non-region summary.
     */
    private String[] getPopupTexts() {
        String[] results = new String[2];
        if (!TextUtils.isEmpty(regionConfig.getTitle())) {
            // 优先取区间
            results[0] = regionConfig.getTitle();
            results[1] = regionConfig.getSummary();
        } else {
            // 再取非区间
            results[0] = nonRegionConfig.getTitle();
            results[1] = nonRegionConfig.getSummary();
        }

        return results;
    }

    private String[] getTexts(StateInfo regionConfig) {
        String[] results = new String[2];
        results[0] = regionConfig.getTitle();
        results[1] = regionConfig.getSummary();
        return results;
    }

    /**
     * Every return path of getStrongLoginResult goes through here, so loginResult always holds the
     * latest result.
     */
    private void saveResult(LoginInfo info) {
        BaseMusicParser.getInstance().loginResult = info;
    }

    @NonNull
    public LoginInfo getStrongLoginResult() {
        // 只在第二次调用时判断是否需要弹
        LogHelper.logInfo(tag, "PlayStrongLoginResultHandler-touch:" + touchCount);
        if (touchCount == 2) {

        } else {
            touchCount++;
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setNeedPopup(false);
            saveResult(loginInfo);
            return loginInfo;
        }

        if (!regionConfig.isEnabled() && !nonRegionConfig.isEnabled()) {
            // 都不需要弹
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setNeedPopup(false);
            saveResult(loginInfo);
            return loginInfo;
        }

        LogHelper.logInfo(tag, "PlayStrongLoginResultHandler-需要弹");

        // When both configs are enabled, the texts come from getPopupTexts and both levels are
        // reported, region first.
        if (regionConfig.isEnabled() && nonRegionConfig.isEnabled()) {
            // 两个都需要弹
            LogHelper.logInfo(tag, "PlayStrongLoginResultHandler-需要弹-A和B都要弹");
            String[] texts = getPopupTexts();

            LoginInfo loginInfo = buildResult(true, texts[0], texts[1], regionConfig.getLevel(), nonRegionConfig.getLevel());
            saveResult(loginInfo);
            return loginInfo;
        }

        if (regionConfig.isEnabled()) {
            // 区间需要弹
            LogHelper.logInfo(tag, "PlayStrongLoginResultHandler-需要弹-【区间】配置要弹");
            String[] texts = getTexts(regionConfig);
            LoginInfo loginInfo = buildResult(true, texts[0], texts[1], regionConfig.getLevel());
            saveResult(loginInfo);
            return loginInfo;
        }

        if (nonRegionConfig.isEnabled()) {
            // 非区间需要弹
            LogHelper.logInfo(tag, "PlayStrongLoginResultHandler-需要弹-【非区间】配置要弹");
            String[] texts = getTexts(nonRegionConfig);
            LoginInfo loginInfo = buildResult(true, texts[0], texts[1], nonRegionConfig.getLevel());
            saveResult(loginInfo);
            return loginInfo;
        }


        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setNeedPopup(false);
        saveResult(loginInfo);
        return loginInfo;
    }
}
