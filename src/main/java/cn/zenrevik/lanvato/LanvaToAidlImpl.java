/*
 * Serves the remote-control binder calls inside the app by handing each one to the app's player,
 * user, favorites, navigation and login singletons. Incoming transaction codes are first remapped,
 * then decoded by the stub superclass, which calls the methods here. Methods that take a right key
 * act only when KwApp accepts the key, and they report acceptance as a boolean. Content type 1 is
 * handled as songs and 4 as audiobooks, both in the playlist export and in the collect action.
 */
package cn.zenrevik.lanvato;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import lanvato.ActionDispatcher;
import lanvato.CommandResult;

import app.manager.ServiceHub;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import favorite.BookFavorite;
import favorite.FavoriteManager;

import navigation.FragmentNavigator;

import sdk.login.AidlSdkVersionManager;
import sdk.login.SdkLoginControl;

import event.EventBus;
import event.EventType;

import listener.PlayStateListener;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanvaToAidlImpl extends LanvaToAidlInterface.LanvaToAidlStub {

    @Override
    public int getPlayStatus() throws RemoteException {
        return PlayerStateManager.getInstance().getPlayStatusOrdinal();
    }

    @Override
    public int getPlayMode() throws RemoteException {
        return ServiceHub.getPlayerEvents().getCurrentPlayMode();
    }

    @Override
    public Map executeCommand(Map params) throws RemoteException {
        // Params and result are both logged. The result is then turned back into a plain map, the
        // form the stub writes to the reply with writeMap.
        KwLog.logInfo("LanvaToAidlImpl", "execute params : " + params);
        CommandResult result = ActionDispatcher.dispatch(params);
        KwLog.logInfo("LanvaToAidlImpl", "execute result : " + result);
        return CommandResult.toMap(result);
    }

    @Override
    public List<Music> getPlayList() throws RemoteException {
        return PlayerStateManager.getInstance().getNowPlayingMusicList();
    }

    @Override
    public String getCurrentPlayListJson() throws RemoteException {
        // Returns an empty string, never null, when there is no player state, when the content
        // type is neither 1 nor 4, or when the source list is missing. Callers can treat an empty
        // string as no list.
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        if (state == null) {
            return "";
        }
        switch (state.getContentType()) {
            case 1:
                // Songs are exported from the music list fetched by its fixed name literal, not
                // from the now-playing queue. A null list breaks out to the empty-string return.
                MusicList musicList = ServiceHub.getListMgr().getMusicListByName("我喜欢听");
                if (musicList != null) {
                    JSONArray jsonArray = new JSONArray();
                    // Each song becomes one object with the keys name, artist, album, rid and
                    // filePath. If a put throws, the error is only printed and the partly filled
                    // object is still appended, so the array length always equals the list size.
                    for (int i = 0, len = musicList.size(); i < len; i++) {
                        JSONObject item = new JSONObject();
                        try {
                            item.put("name", musicList.get(i).name);
                            item.put("artist", musicList.get(i).artist);
                            item.put("album", musicList.get(i).album);
                            item.put("rid", musicList.get(i).rid);
                            item.put("filePath", musicList.get(i).filePath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(item);
                    }
                    return jsonArray.toString();
                }
                break;
            case 4:
                // Audiobooks are exported from the favorites list with the same five keys, so both
                // cases share one JSON shape. Here rid carries the book id and filePath is always
                // an empty string.
                List<BookBean> books = FavoriteManager.getInstance().getFavorites();
                if (books != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0, len = books.size(); i < len; i++) {
                        JSONObject item = new JSONObject();
                        try {
                            item.put("name", books.get(i).mName);
                            item.put("artist", books.get(i).mName);
                            item.put("album", books.get(i).mName);
                            item.put("rid", books.get(i).mBookId);
                            item.put("filePath", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(item);
                    }
                    return jsonArray.toString();
                }
                break;
            default:
                break;
        }
        return "";
    }

    @Override
    public void openPlayList(String rid) throws RemoteException {
        // The rid string is parsed to a long, with -1 passed as the fallback value. The remaining
        // arguments go to the jump helper unchanged.
        JumpUtils.openSongListDetail(null, StringUtils.parseLongOrDefault(rid, -1L), false, 0);
    }

    @Override
    public boolean verifyAndPlay(String rightKey) throws RemoteException {
        if (KwApp.hasRightKey(rightKey)) {
            PlayController.getInstance().pauseByUser();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isLogin() throws RemoteException {
        return UserInfoHelper.isLoginValid();
    }

    @Override
    public void logout2() throws RemoteException {
        UserInfoHelper.logout("LanvaToAidlImpl-logout()");
    }

    @Override
    public int getDuration() throws RemoteException {
        return PlayerStateManager.getInstance().getPlayDuration();
    }

    @Override
    public boolean verifyAndPlayExternal(String rightKey) throws RemoteException {
        // This is the pattern shared by the key-guarded playback calls: check the key, prepare the
        // car-play layer, then act. A rejected key changes nothing and returns false.
        if (KwApp.hasRightKey(rightKey)) {
            KwCarPlay.prepare();
            // Skips forward, passing the external-operations value as the play origin.
            PlayController.getInstance().playNext(PlayFrom.EXTERNALOPERATIONS.getValue());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setPlayModeByName(String rightKey, String name) throws RemoteException {
        if (KwApp.hasRightKey(rightKey)) {
            // The mode name is passed through unchanged, and the result is whatever the state
            // manager returns for that name. A rejected key returns false without touching the
            // mode.
            return PlayerStateManager.getInstance().setPlayMode(name);
        } else {
            return false;
        }
    }

    @Override
    public List<VipUserInfo> getVipUserInfoList() throws RemoteException {
        return UserInfoHelper.getVipUserInfos();
    }

    @Override
    public int getCurrentPageId() throws RemoteException {
        // Maps the visible fragment to a page id. Anything that is not a BaseKuwoFragment,
        // including null, returns -1 without logging.
        Fragment fragment = FragmentNavigator.getCurrentFragment();
        if (!(fragment instanceof BaseKuwoFragment)) {
            return -1;
        }
        BaseKuwoFragment mFragment = (BaseKuwoFragment) fragment;
        // The album-music page and the local-home page share id 601.
        if (mFragment instanceof AlbumMusicFragment || mFragment instanceof LocalHomeFragment) {
            return 601;
        } else if (mFragment instanceof MainFragment) {
            // Main tabs 0 to 4 map to 1001 to 1005, that is 1001 + tabId. For example, tab 2
            // returns 1003. Any other tab id falls through to the unknown-page log and -1.
            int tabId = ((MainFragment) mFragment).getCurrentTabId();
            if (tabId == 2) {
                return 1003;
            } else if (tabId == 4) {
                return 1005;
            } else if (tabId == 0) {
                return 1001;
            } else if (tabId == 1) {
                return 1002;
            } else if (tabId == 3) {
                return 1004;
            }
        } else if (mFragment instanceof NowPlayingFragment) {
            return 1008;
        }
        // Reached for main-page tabs outside 0 to 4 and for any other BaseKuwoFragment subclass.
        // The simple class name is logged before -1 is returned.
        LogHelper.log("sdk", "当前页面未知:" + mFragment.getClass().getSimpleName());
        return -1;
    }

    @Override
    public boolean verifyAndContinuePlay(String rightKey) throws RemoteException {
        if (KwApp.hasRightKey(rightKey)) {
            KwCarPlay.prepare();
            // Resumes through the default continue-play path, with the SDK-AIDL origin passed
            // along.
            PlayController.getInstance().continuePlayDefault(ContinuePlayFrom.AUTO_SDK_AIDL);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean verifyAndPlayFromExternal(String rightKey) throws RemoteException {
        if (KwApp.hasRightKey(rightKey)) {
            KwCarPlay.prepare();
            // Same flow as the next-track call, but it steps to the previous track.
            PlayController.getInstance().playPre(PlayFrom.EXTERNALOPERATIONS.getValue());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getCurrentPos() throws RemoteException {
        return PlayerStateManager.getInstance().getPlayPosition();
    }

    @Override
    public int collectCurrent() throws RemoteException {
        // Results are decided in this order: -1 when there is no player state, -100 when not
        // logged in, then by content type. Otherwise 0 is returned.
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        if (state == null) {
            return -1;
        }
        if (!UserInfoHelper.isLoginValid()) {
            // The login prompt needs a live activity. Without one nothing is shown, but the caller
            // still gets -100.
            MainActivity activity = MainActivity.getActiveInstance();
            if (activity != null) {
                DialogUtils.showLoginDialog(activity);
            }
            return -100;
        }
        switch (state.getContentType()) {
            case 1:
                Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
                if (music != null) {
                    if (MusicListUtils.isLocal(music)) {

                    } else {
                        // For a non-local song, the download helper's return value is passed
                        // straight back to the caller.
                        return MusicListUtils.startDownload(music, 1);
                    }
                } else {
                    return -101;
                }
                break;
            case 4:
                BookBean bookBean = TingShuPlayHelper.getInstance().getCurrentBook();
                if (bookBean != null) {
                    // The method returns 0 whatever the toggle's outcome. The outcome reaches the
                    // user only as a toast: one from onError, or one of two from onResult
                    // depending on whether the book is now a favorite. With no current book
                    // nothing is toggled and 0 is still returned.
                    FavoriteManager.getInstance().toggleFavorite(bookBean, new BookFavorite.FavoriteCallback() {
                        @Override
                        public void onError() {
                            ToastUtils.postToastForced("操作失败");
                        }

                        @Override
                        public void onResult(boolean isFav) {
                            if (isFav) {
                                ToastUtils.postToastForced("收藏成功");
                            } else {
                                ToastUtils.postToastForced("取消收藏成功");
                            }
                        }
                    });
                }
                break;
        }
        // Content types other than 1 and 4 also end here with 0.
        return 0;
    }

    @Override
    public void setReserved(String reserved) throws RemoteException {

    }

    @Override
    public void seekTo(int position) throws RemoteException {
        PlayControl mPlayerHelper = ServiceHub.getPlayerEvents();
        // When no player events object is available, the seek is dropped and the caller sees no
        // error.
        if (mPlayerHelper != null) {
            mPlayerHelper.seek(position);
        }
    }

    @Override
    public UserInfo getUserInfo() throws RemoteException {
        return UserInfoHelper.getUserInfo();
    }

    @Override
    public void refreshHome() throws RemoteException {
        EventBus.getInstance().register(EventType.PLAY_STATE_CHANGED, new EventBus.BaseEventCallback<PlayStateListener>() {
            @Override
            public void call() {
                ob.onMusicDeleted(null);
            }
        });
    }

    // The caller's transaction code is mapped to this version's code before dispatching
    @Override
    public boolean onTransact(int reqCode, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Both codes are logged. Only the remapped code reaches the stub's switch, so a remapped
        // value the switch does not list goes to the default Binder handling.
        int code = AidlSdkVersionManager.getInstance().adjustSdkVersion(reqCode);
        KwLog.logInfo("LanvaToAidlImpl", "onTransact code: " + reqCode + " newCode: " + code);
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public void sendCommand(String command) throws RemoteException {
        // The command string is handed to the login control as JSON, and nothing is returned to
        // the caller.
        SdkLoginControl.getInstance().loginWithJson(command);
    }

    @Override
    public Music getCurrentMusic() throws RemoteException {
        return PlayerStateManager.getInstance().getNowPlayingMusic();
    }

    @Override
    public void togglePlay() throws RemoteException {
        PlayController.getInstance().togglePlay();
    }

    @Override
    public int isNetworkConnected() throws RemoteException {
        // The interface carries this flag as an int: 1 when connected, 0 otherwise.
        return NetworkUtils.isNetworkConnected() ? 1 : 0;
    }

    @Override
    public int getCarPlayStatus() throws RemoteException {
        return KwCarPlay.getStatus();
    }

}
