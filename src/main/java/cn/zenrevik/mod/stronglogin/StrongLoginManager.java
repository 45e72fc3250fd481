package cn.zenrevik.mod.stronglogin;

import java.util.List;

import app.net.request.CgiRequest;
import app.list.request.FallbackRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.StrongLoginConfig;
import cn.zenrevik.base.bean.StrongLoginInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;
import prefs.PreferenceHelper;
import state.LoginInfo;
import state.StateInfo;

/**
 * Strong login: the server's config (FallbackRequest, read by StrongLoginParser) says when a
 * user who has not signed in is asked to sign in, by a prompt played before music (type 1,
 * StrongLoginPlayer) and a sign-in dialog. While a sign-in runs (setActive) nobody is asked.
 */
public final class StrongLoginManager {
    private static final StrongLoginManager INSTANCE = new StrongLoginManager();
    private static volatile boolean active;

    private final StrongLoginPlayer player = new StrongLoginPlayer();
    private final PlayStrongLoginResultHandler resultHandler = new PlayStrongLoginResultHandler();

    private StrongLoginManager() {
    }

    public static StrongLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * A sign-in started (true) or ended (false).
     */
    public static void setActive(boolean isActive) {
        active = isActive;
    }

    /**
     * Fetches the config, hands the play prompt its part, then tells the listener whether to ask
     * the user to sign in.
     */
    public void checkStrongLogin(final StrongLoginListener listener) {
        CgiRequest<List<StrongLoginInfo>> request = new CgiRequest<>(new FallbackRequest(),
                new ResultCallback<List<StrongLoginInfo>>() {
                    @Override
                    public void onResult(ApiResult<List<StrongLoginInfo>> result) {
                        List<StrongLoginInfo> infos = result == null ? null : result.getData();
                        if (infos != null) {
                            for (StrongLoginInfo info : infos) {
                                if (info.type == player.getType()) {
                                    player.onConfigUpdate(toConfig(info));
                                }
                            }
                        } else {
                            KwLog.logInfo("StrongLoginManager", "no strong login config");
                        }
                        if (listener != null) {
                            listener.handleResult(getLoginStrategy(false));
                        }
                    }
                });
        KwThreadPool.runThread(KwThreadPool.JobType.NET, request);
    }

    private static StrongLoginConfig toConfig(StrongLoginInfo info) {
        StrongLoginConfig config = new StrongLoginConfig();
        config.id = info.id;
        config.timestamp = info.updateTime;
        config.frequency = info.num;
        config.scope = info.scope;
        config.audioUrl = info.audioUrl;
        config.audioMd5 = info.audioMd5;
        config.desc = info.content;
        config.descUrl = info.skipUrl;
        config.fromServer = true;
        return config;
    }

    /**
     * Whether to show the sign-in dialog now, and with which texts.
     */
    public LoginInfo getLoginStrategy(boolean needLogin) {
        if (active || UserInfoHelper.isLoginValid()) {
            LoginInfo info = new LoginInfo();
            info.setNeedPopup(false);
            return info;
        }
        resultHandler.nonRegionConfig = player.getPlayState(needLogin);
        return resultHandler.getStrongLoginResult();
    }

    /**
     * The dialog shown when a song needs a signed-in user.
     */
    public LoginInfo getDefaultStrategy() {
        LoginInfo info = new LoginInfo();
        info.setNeedPopup(true);
        info.setTitle("登录后继续收听");
        info.setSummary("");
        return info;
    }

    public void markShown() {
        PreferenceHelper.putLong("stronglogin", "sl_last_shown", System.currentTimeMillis(), false);
    }

    /**
     * Whether playback must wait for a sign-in: the prompt is due and the user has not signed in.
     */
    public boolean isStrongLoginBlocked(boolean needLogin) {
        if (active || UserInfoHelper.isLoginValid()) {
            return false;
        }
        StateInfo state = player.getPlayState(needLogin);
        return state.isEnabled();
    }

    /**
     * A song that is not free needs a signed-in user once strong login is due.
     */
    public boolean needLogin(boolean isPlayFree) {
        return !isPlayFree && isStrongLoginBlocked(false);
    }
}
