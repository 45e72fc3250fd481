/*
 * Static access point for the app's managers and controllers. Some fields are created when the
 * class is initialized, others on their first getter call. A few getters forward to other holders
 * or factories on every call instead of storing anything. Among the lazy managers, the push,
 * download, playlist and local music managers get init() once when they are created; the share,
 * player, scene and cache managers are only constructed. A single instance also exists so that
 * start-up code can read and write the download path and call start().
 */
package app.manager;

import cn.zenrevik.mod.download.DownloadMgrImpl;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.playcontrol.FmPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.playcontrol.PlayControlFactory;
import cn.zenrevik.mod.playcontrol.PlayControlManager;
import cn.zenrevik.mod.startup.StartUpConfigMgrImpl;
import cn.zenrevik.mod.startup.StartUpConfigProvider;
import cn.zenrevik.mod.userinfo.FavoriteFetcher;
import cn.zenrevik.unkeep.mod.userinfo.ContentUserFavoriteMgr;

import cn.zenrevik.unkeep.mod.userinfo.LoginManager;
import login.LoginManagerImpl;
import login.PlayStateManager;
import login.PlayStateManagerImpl;

import music.LocalMusicManager;
import music.LocalMusicManagerImpl;
import music.PlaylistManager;
import music.PlaylistManagerImpl;

import playlist.PlaylistView;

import cache.CacheManager;
import cache.CacheManagerImpl;

import scene.SceneManager;
import scene.SceneManagerImpl;

import player.PlayerManager;
import player.PlayerManagerImpl;

import share.ShareManager;

import app.torrolia.TorroLiaManager;
import app.torrolia.TipManager;

import audio.ralderix.RaldeRixManager;
import audio.ralderix.RaldeRixService;

import session.SessionManager;

import social.ShareManagerImpl;

import bootstrap.Bootstrapper;

import holder.SessionHolder;

import listmgr.ListManagerHolder;

import prefs.PreferenceHelper;

public class ServiceHub {
    
    private static LoginManager loginMgr = new LoginManagerImpl();
    public static LoginManager getLoginMgr() {
        return loginMgr;
    }
    
    /**
     * init runs once, on the first call. The field keeps the TorroLiaManager type, while
     * callers see a TipManager.
     */
    private static TorroLiaManager pushMgr = null;
    public static TipManager getPushMgr() {
        if (pushMgr == null) {
            pushMgr = new TorroLiaManager();
            pushMgr.init();
        }
        return pushMgr;
    }
    
    private static ShareManager shareMgr = null;
    public static ShareManager getShareMgr() {
        if (shareMgr == null)
            shareMgr = new ShareManagerImpl();
        return shareMgr;
    }
    
    private static PlaylistView downloadMgr = null;
    public static PlaylistView getDownloadMgr() {
        // init runs only in the call that creates the manager; later calls return it without
        // running init again.
        if (downloadMgr == null) {
            downloadMgr = new DownloadMgrImpl();
            downloadMgr.init();
        }
        return downloadMgr;
    }
    
    public static SessionManager getSessionMgr() {
        // Casts whatever SessionHolder returns, so anything that is not a SessionManager throws
        // ClassCastException here.
        return (SessionManager) SessionHolder.getSession();
    }
    
    public static FmPlayControl getPlayerControl() {
        // Not cached here: each call asks PlayControlManager, just as getPlayerEvents asks
        // PlayControlFactory each time.
        return PlayControlManager.getInstance();
    }
    
    private static PlayStateManager playState = new PlayStateManagerImpl();
    public static PlayStateManager getPlayState() {
        return playState;
    }
    
    private static PlaylistManager playlistMgr = null;
    public static PlaylistManager getPlaylistMgr() {
        if (playlistMgr == null) {
            playlistMgr = new PlaylistManagerImpl();
            playlistMgr.init();
        }
        return playlistMgr;
    }
    
    public static IListMgr getListMgr() {
        return ListManagerHolder.getListMgr();
    }
    
    private static PlayerManager playerMgr = null;
    public static PlayerManager getPlayerMgr() {
        if (playerMgr == null)
            playerMgr = new PlayerManagerImpl();
        return playerMgr;
    }
    
    public static PlayControl getPlayerEvents() {
        return PlayControlFactory.getInstance();
    }
    
    private static LocalMusicManager localMusicMgr = null;
    public static LocalMusicManager getLocalMusicMgr() {
        if (localMusicMgr == null) {
            localMusicMgr = new LocalMusicManagerImpl();
            localMusicMgr.init();
        }
        return localMusicMgr;
    }
    
    private static SceneManager sceneMgr = null;
    public static SceneManager getSceneMgr() {
        if (sceneMgr == null)
            sceneMgr = new SceneManagerImpl();
        return sceneMgr;
    }
    
    private static CacheManager cacheMgr = null;
    public static CacheManager getCacheMgr() {
        if (cacheMgr == null)
            cacheMgr = new CacheManagerImpl();
        return cacheMgr;
    }

    /**
     * Trial-point playback and the quality setting are kept by the cache manager.
     */
    public static CacheManager getPointPlayManager() {
        return getCacheMgr();
    }

    /**
     * Returns the same object as getCacheMgr and getPointPlayManager, so state set through one of
     * them is visible through the others.
     */
    public static CacheManager getQualityManager() {
        return getCacheMgr();
    }
    
    private static FavoriteFetcher userInfoMgr = new ContentUserFavoriteMgr();
    public static FavoriteFetcher getUserInfoMgr() {
        return userInfoMgr;
    }
    
    private static RaldeRixService adMgr = new RaldeRixManager();
    public static RaldeRixService getAdMgr() {
        // On each call, an unavailable ad manager is asked to refresh. It is returned whether or
        // not the refresh made it available.
        if (adMgr != null && !adMgr.isAvailable()) {
            adMgr.refreshState();
        }
        return adMgr;
    }
    
    static {
        // Static initializers run in source order. This one therefore runs after loginMgr,
        // playState, userInfoMgr and adMgr are set, while startUpConfig, instance and the lazy
        // fields are still null.
        new Bootstrapper();
    }
    
    private static final StartUpConfigProvider startUpConfig = new StartUpConfigMgrImpl();
    public static StartUpConfigProvider getStartUpConfig() {
        return startUpConfig;
    }

    private static final ServiceHub instance = new ServiceHub();

    /**
     * The hub as an object, for the start-up calls of KwApp: the download folder and start().
     */
    public static ServiceHub getInstance() {
        return instance;
    }

    public String getDownloadPath() {
        // Returns an empty string when no download folder has been stored under key_download_path
        // in appconfig.
        return PreferenceHelper.getString("appconfig", "key_download_path", "");
    }

    public void setDownloadPath(String path) {
        PreferenceHelper.putString("appconfig", "key_download_path", path, false);
    }

    /**
     * Creates the managers that keep running from the start: the lists and the downloads.
     */
    public void start() {
        // Both getters are called only for their side effects. The download manager is created and
        // initialized on the first start, and later calls reuse it.
        getListMgr();
        getDownloadMgr();
    }
}
