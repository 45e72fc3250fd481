/*
 * Keeps the remote playback record in step with local playback and restores playback from the
 * remote record. init refreshes the stored switch and subscribes observers to network, user and
 * player events. Player events and album completion call uploadPlayList, which builds a
 * CrossClientPlayRequest from the current list, the radio or the book player and sends it through
 * KwApiV2.batchTorroLiaPlayList. fetchTips pulls the remote play info, keeps it in currentInfo,
 * stores its switch flag and turns it into a TipInfo; submit later replays currentInfo through
 * replaceAndPlay. release undoes init by unsubscribing and releasing the album player.
 */
package app.torrolia;

import album.player.AlbumPlayer;

import app.alberia.BookPlayInfoProvider;
import app.manager.PlayMusicHelper;
import app.manager.ServiceHub;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;

import config.PreferenceStore;

import model.CrossClientPlayInfo;
import model.CrossClientPlayRequest;
import model.CrossClientPlayResult;
import player.Player;
import tip.TipInfo;

import event.EventBus;
import event.EventType;
import listenerbase.MusicDataListener;

import java.util.ArrayList;
import java.util.List;

import player.listener.EmptyOnlineListener;
import player.listener.EmptyPlayDelegateListener;
import player.listener.EmptyPlayerListener;

import listmgr.ListManagerHolder;

import prefs.PreferenceHelper;

public class TorroLiaManager implements TipManager {
    private static final String TAG = "TorroLiaMgr";
    /**
     * Set just before an upload request is sent and cleared by its response, by any login result
     * and by release; while it is set, uploadPlayList answers 1001 without sending anything.
     */
    private boolean uploading = false;
    /**
     * Last play info that arrived with data in fetchTips; submit reads it through getInfo, and it
     * stays null until such a fetch succeeds or after release.
     */
    private CrossClientPlayInfo currentInfo = null;
    /**
     * Album / book player: init pauses it and attaches listObserver, replaceAndPlay uses it for
     * play type 1, and type 1 uploads read ids and positions from its Player.
     */
    private final AlbumPlayer playInfoStore = new BookPlayInfoProvider();
    private AlbumPlayer.PlayerListener listObserver = new AlbumPlayer.PlayerListener() {
        @Override
        public void onComplete() {
            // upload type 1: album / book playback
            uploadPlayList(1, null);
        }
    };
    /**
     * Every play, pause, position change and end of play re-uploads, so the remote record follows
     * the player; the upload type comes from getCurrentPlayType.
     */
    private final EmptyPlayDelegateListener playerObserver = new EmptyPlayDelegateListener() {
        @Override
        public void onPlayEnded() {
            super.onPlayEnded();
            uploadPlayList(getCurrentPlayType(), null);
        }

        @Override
        public void onMusicPlay(Music music) {
            super.onMusicPlay(music);
            uploadPlayList(getCurrentPlayType(), null);
        }

        @Override
        public void onPositionChanged(int position) {
            super.onPositionChanged(position);
            uploadPlayList(getCurrentPlayType(), null);
        }

        @Override
        public void onPlayPaused() {
            super.onPlayPaused();
            uploadPlayList(getCurrentPlayType(), null);
        }

    };
    private final EmptyOnlineListener userObserver = new EmptyOnlineListener(){
        @Override
        public void onResult(boolean isLogin, String message, int protocol) {
            super.onResult(isLogin, message, protocol);
            // Any login result clears the in-flight flag, so the next player event can upload
            // again even if an earlier response never arrived.
            uploading = false;
        }

        @Override
        public void onDetailedResult(boolean isLogin, String message, String errorMsg) {
            super.onDetailedResult(isLogin, message, errorMsg);
            if (isLogin) {
                // Only a successful login refreshes the stored switch.
                fetchSwitch();
            }
        }
    };
    /**
     * Registered for network state events; when playback is running and the login is valid it
     * fetches tips, which refreshes currentInfo and the stored switch, and only logs the TipInfo.
     */
    private final MusicDataListener networkObserver = new EmptyPlayerListener() {
        @Override
        public void onPlayingChanged(boolean isPlaying, boolean isPlaySuccess) {
            if (isPlaying && UserInfoHelper.isLoginValid()) {
                fetchTips(result -> logFetchTips(result));
            }
        }

        private static void logFetchTips(ApiResult<TipInfo> result) {
            KwLog.logDebug(TAG, "IAppObserver_NetworkStateChanged fetch tips");
        }
    };

    /**
     * Returns "name - artist" of the first item whose rid equals currMusicId, or an empty string
     * when the list is null, empty or has no match; e.g. rid 42 with name A and artist B gives "A
     * - B".
     */
    private String getCurrMusicName(List<Music> musicList, int currMusicId) {
        String str = "";
        if (musicList == null || musicList.isEmpty()) {
            KwLog.logInfo(TAG, "getCurrMusicName musicList is null ");
            return str;
        }
        for (Music music : musicList) {
            if (music.rid == ((long) currMusicId)) {
                str = music.name + " - " + music.artist;
                break;
            }
        }
        return str;
    }

    /**
     * Collects the rids in list order; a null or empty list gives an empty, non-null list.
     */
    private List<Long> toIdList(MusicList nowPlaying) {
        List<Long> idList = new ArrayList<>();
        if(nowPlaying == null || nowPlaying.isEmpty()){
            return idList;
        }
        List<Music> musicList = nowPlaying.getMusics();
        for (Music item : musicList) {
            // items without an id and items of type 1 or 3 are not uploaded
            if (item.rid != 0L && item.type != 1 && item.type != 3) {
                idList.add(item.rid);
            }
        }
        return idList;
    }

    /**
     * Returns 2 when the current list is non-empty and of radio type and 0 otherwise; it never
     * returns 1, so album uploads come only from listObserver.
     */
    private int getCurrentPlayType() {
        int type = 0;
        MusicList list = ServiceHub.getPlayerEvents().getCurrentList();
        if (list != null && !list.isEmpty() && ServiceHub.getPlayerEvents().getCurrentList().getListType() == ListType.LIST_RADIO) {
            type = 2;
        }
        return type;
    }

    /**
     * Network is checked before login, so with neither only the missing network is logged.
     */
    private boolean hasNetAndLogin() {
        if (!NetworkUtils.isNetworkConnected()) {
            KwLog.logInfo(TAG, "hadNetAndLogin no net!");
            return false;
        } else if (!UserInfoHelper.isLoginValid()) {
            KwLog.logInfo(TAG, "hadNetAndLogin is not login!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null for a missing or empty list; uploadPlayList then sends music id 0 with upload
     * type 3. The 200 threshold is tested on the full list, but the window is cut from the
     * filtered id list.
     */
    private List<Long> buildUploadIds(MusicList nowPlaying, Music nowMusic) {
        if (nowPlaying == null || nowPlaying.isEmpty()) {
            KwLog.logError(TAG, "handleMusicList nowPlaying is null!");
            return null;
        }

        List<Long> uploadIds = toIdList(nowPlaying);
        if (nowPlaying.size() <= 200) {
            return uploadIds;
        }

        // at most 200 ids are uploaded
        List<Long> cutList = new ArrayList<>();
        // indexOf gives -1 when the current music is not in the list, and the max turns that into
        // 0 so the window starts at the head.
        int startIndex = Math.max(0, nowPlaying.indexOf(nowMusic));
        // With 300 uploadable ids and the current music at 50, 250 ids remain from there, so ids
        // 50 to 249 are taken.
        if (uploadIds.size() - startIndex > 200) {
            for (int m = startIndex; m < startIndex + 200; m++) {
                cutList.add(uploadIds.get(m));
            }
        } else {
            // With 300 ids and the current music at 150 only 150 remain, so count is 100 and the
            // last 200 ids, 100 to 299, are taken; fewer than 200 ids gives count 0 and all of
            // them.
            int count = Math.max(0, uploadIds.size() - 200);
            cutList.addAll(uploadIds.subList(count, uploadIds.size()));
        }
        return cutList;
    }

    /**
     * Lets the automatic uploads from the observers pass a null callback.
     */
    private void callResult(ResultCallback<Void> resultCallback, ApiResult<Void> info) {
        if (resultCallback != null) {
            resultCallback.onResult(info);
        }
    }

    /**
     * Returns 0 after replacing the queue, applying the play mode and overwriting
     * key_pre_play_list_from in appconfig; a null or empty list returns -4 and leaves the player
     * untouched.
     */
    private int playMusicList(List<Music> list, int position, int playMode) {
        if (list != null && !list.isEmpty()) {
            PlayMusicHelper.replaceAndPlay(list, position);
            replacePlayMode(playMode);
            KwLog.logInfo(TAG, "playMusicList set play list from ");
            PreferenceHelper.putString("appconfig", "key_pre_play_list_from", "", true);
            return 0;
        }
        KwLog.logInfo(TAG, "playMusicList is null or empty !");
        return -4;
    }

    /**
     * Ids other than the two special radio ids update the music info by radio id; the two special
     * ids only rename the music with the fixed prefix. Either way it returns 0.
     */
    private int playRadio(int radioId, int playMusicId, String radioName) {
        if (radioId != 999999 && radioId != -26711) {
            PlayMusicHelper.updateMusicInfo(radioId, radioName, playMusicId, "\u8de8\u7aef\u7eed\u64ad->");
        } else {
            PlayMusicHelper.updateMusicName(playMusicId, "\u8de8\u7aef\u7eed\u64ad->" + radioName);
        }
        KwLog.logInfo(TAG, "playRadio set play list from ");
        PreferenceHelper.putString("appconfig", "key_pre_play_list_from", "", true);
        return 0;
    }

    /**
     * An unknown mode such as 5 only logs, and the current mode is set again unchanged.
     */
    private void replacePlayMode(int playMode) {
        int newPlayMode = ServiceHub.getPlayerEvents().getPlayMode();
        // modes 0-3 are taken over as they are; anything else keeps the current mode
        switch (playMode) {
            case 0:
                newPlayMode = 0;
                break;
            case 1:
                newPlayMode = 1;
                break;
            case 2:
                newPlayMode = 2;
                break;
            case 3:
                newPlayMode = 3;
                break;
            default:
                KwLog.logInfo(TAG, "replacePlayMode mode is error !");
        }
        KwLog.logInfo(TAG, "cross client play replacePlayMode mode is " + newPlayMode);
        ServiceHub.getPlayerEvents().setPlayMode(newPlayMode);
    }

    @Override
    public boolean isSwitchOpen() {
        // Defaults to true until fetchTips or fetchSwitch stores the remote flag.
        return PreferenceStore.getBoolean("key_cross_client", "key_cross_client_switch", true);
    }

    @Override
    public int submit(PlayListener playListener) {
        // Uses the info from the last successful fetchTips call. Returns -2 if nothing has been
        // fetched yet.
        return replaceAndPlay(getInfo(), playListener);
    }

    @Override
    public void fetchTips(ResultCallback<TipInfo> callback) {
        // A null callback returns before any request, so currentInfo is not refreshed either.
        if (callback == null) {
            KwLog.logInfo(TAG, "fetchTips listener is null !");
            return;
        }
        ResultCallback<CrossClientPlayInfo> back = new ResultCallback<CrossClientPlayInfo>() {
            @Override
            public void onResult(ApiResult<CrossClientPlayInfo> result) {
                KwLog.logInfo(TAG, "onResult: " + result.getCode() + " " + result.getMessage() + " " + result.getExtra());
                CrossClientPlayInfo info = result.getData();
                ApiResult<TipInfo> fetchResult = new ApiResult<>();
                // The server code is passed through unchanged when no data came back; with data it
                // is forced to 0 below.
                fetchResult.setCode(result.getCode());
                if (info != null) {
                    // The switch flag is stored before the tip is built, so isSwitchOpen sees the
                    // remote value even if the caller ignores the tip.
                    PreferenceStore.putBoolean("key_cross_client", "key_cross_client_switch", info.isConfigSwitch(), false);
                    KwLog.logInfo(TAG, "mTorroLiaPlayGetInfo: " + info);
                    currentInfo = info;
                    fetchResult.setCode(0);
                    TipInfo tipInfo = new TipInfo();
                    tipInfo.setTipId(info.getTerminalType());
                    tipInfo.setCover(info.getIcon());
                    tipInfo.setDarkCover(info.getDarkIcon());
                    tipInfo.setTitle(info.getPromptStatement());
                    // The tip name is the entry of the remote music list that matches the current
                    // music id, empty when none matches.
                    tipInfo.setName(getCurrMusicName(info.getMusicList(), info.getCurrentMusicId()));
                    tipInfo.setSwitchOn(info.isConfigSwitch());
                    tipInfo.setShowTime(info.getPromptDuration());
                    fetchResult.setData(tipInfo);
                }
                callback.onResult(fetchResult);
            }
        };
        KwApiV2.fetchTorroLiaPlay(back);
    }

    @Override
    public void init() {
        fetchSwitch();
        EventBus.getInstance().subscribe(EventType.NETWORK_STATE, networkObserver);
        EventBus.getInstance().subscribe(EventType.USER_INFO, userObserver);
        EventBus.getInstance().subscribe(EventType.PLAYER_EVENT, playerObserver);
        playInfoStore.pause();
        playInfoStore.setCallback(listObserver);
    }

    /**
     * Only refreshes the stored switch; a response without data leaves the previous value in
     * place.
     */
    public void fetchSwitch() {
        KwApiV2.fetchTorroLiaPlay(new ResultCallback<CrossClientPlayInfo>() {
            @Override
            public void onResult(ApiResult<CrossClientPlayInfo> result) {
                CrossClientPlayInfo info = result.getData();
                if (info == null) {
                    KwLog.logInfo(TAG, "fetchSwitch info is null !");
                    return;
                }
                PreferenceStore.putBoolean("key_cross_client", "key_cross_client_switch", info.isConfigSwitch(), false);
            }
        });
    }

    public CrossClientPlayInfo getInfo() {
        return currentInfo;
    }

    /**
     * Returns -2 for null info, -3 for an unknown play type, -4 when the list is empty or the
     * album player fails, and 0 otherwise; the listener sees the effective type before and the
     * result after playback.
     */
    protected int replaceAndPlay(CrossClientPlayInfo info, PlayListener playListener) {
        if (info == null) {
            KwLog.logInfo(TAG, "replaceAndPlay info is null !");
            return -2;
        }
        List<Music> musicList = info.getMusicList();
        int playType = info.getType();
        int position = info.getCurrentMusicIndex();
        // Type 1 falls back to 0 when the album player is not playing, e.g. a remote book record
        // with an idle album player is played as an ordinary list with the remote loop mode.
        if (playType == 1 && !playInfoStore.isPlaying()) {
            playType = 0;
        }
        int result = 0;
        if (playListener != null) {
            KwLog.logInfo(TAG, "playTorroLiaList onPrePlay");
            playListener.onPrePlay(playType);
        }
        // play type: 0 music list, 1 album / book, 2 radio
        switch (playType) {
            case 0:
                result = playMusicList(musicList, position, info.getLoopMode());
                break;
            case 2:
                // A missing radio info or radio name becomes an empty name.
                String radioName = (info.getRadioInfo() == null || info.getRadioInfo().getName() == null) ? "" : info.getRadioInfo().getName();
                result = playRadio(info.getRadioId(), info.getCurrentMusicId(), radioName);
                break;
            case 1:
                // The album player's boolean outcome becomes 0 on success or -4 on failure.
                result = playInfoStore.playAlbum(info.getAlbumInfo(), musicList, position, info.getPlayProgress(), 0) ? 0 : -4;
                break;
            default:
                result = -3;
                break;
        }
        if (playListener != null) {
            KwLog.logInfo(TAG, "playTorroLiaList onPostPlay");
            playListener.onPostPlay(playType, result);
        }
        return result;
    }

    @Override
    public void release() {
        uploading = false;
        currentInfo = null;
        listObserver = null;
        EventBus.getInstance().unsubscribe(EventType.NETWORK_STATE, networkObserver);
        EventBus.getInstance().unsubscribe(EventType.USER_INFO, userObserver);
        EventBus.getInstance().unsubscribe(EventType.PLAYER_EVENT, playerObserver);
        playInfoStore.setCallback(null);
        playInfoStore.release();
    }

    /**
     * Result codes: 1000 when the switch is off, 1001 while an upload is in flight, 1004 without
     * network or login, 1003 for an unknown type; otherwise the server code, or 0 or 2000 when the
     * response has a payload. The checks run in that order.
     */
    public void uploadPlayList(int type, ResultCallback<Void> resultCallback) {
        ApiResult<Void> info = new ApiResult<>();
        if (!isSwitchOpen()) {
            KwLog.logInfo(TAG, "uploadPlayList isSwitchOpen is false!");
            info.setCode(1000);
            callResult(resultCallback, info);
        } else if (uploading) {
            KwLog.logInfo(TAG, "uploadPlayList isUploading!");
            info.setCode(1001);
            callResult(resultCallback, info);
        } else if (!hasNetAndLogin()) {
            KwLog.logInfo(TAG, "uploadPlayList is not login or net!");
            info.setCode(1004);
            callResult(resultCallback, info);
        } else {
            List<Long> uploadIds;
            CrossClientPlayRequest uploadInfo = new CrossClientPlayRequest();
            uploadInfo.setClientType(1);
            uploadInfo.setUploadType(type);
            Music nowMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
            switch (type) {
                case 0:
                    MusicList nowPlaying = ServiceHub.getPlayerEvents().getCurrentList();
                    // A missing current music becomes an empty Music, so its rid and albumId can
                    // still be read below.
                    if (nowMusic == null) {
                        nowMusic = new Music();
                        KwLog.logInfo(TAG, "uploadPlayList TYPE_MUSIC nowMusic is null!");
                    }
                    uploadIds = buildUploadIds(nowPlaying, nowMusic);
                    uploadInfo.setIdList(uploadIds);
                    if (uploadIds != null && !uploadIds.isEmpty()) {
                        // When the current music has no rid, the first uploaded id stands in as
                        // the current music id.
                        if (nowMusic.rid == 0L) {
                            uploadInfo.setMusicId(uploadIds.get(0));
                        } else {
                            uploadInfo.setMusicId(nowMusic.rid);
                        }
                    } else {
                        uploadInfo.setMusicId(0L);
                        // With no uploadable ids the upload is sent as type 3 with music id 0.
                        uploadInfo.setUploadType(3);
                    }
                    uploadInfo.setAlbumId(nowMusic.albumId);
                    uploadInfo.setPlayMode(ServiceHub.getPlayerEvents().getPlayMode());
                    break;
                case 2:
                    // The radio id comes from the first radio list of the list manager, not from
                    // the playing list.
                    MusicList radioList = ListManagerHolder.getListMgr().getFirstMusicList(ListType.LIST_RADIO);
                    if (nowMusic == null) {
                        nowMusic = new Music();
                        KwLog.logInfo(TAG, "uploadPlayList TYPE_RADIO nowMusic is null!");
                    }
                    int radioId = radioList.getRadioId();
                    // 999999 is sent as -26711; playRadio treats both of these ids the same way.
                    if (radioId == 999999) {
                        radioId = -26711;
                    }
                    // The rid is converted to an int through its decimal string before being set
                    // as the music id.
                    uploadInfo.setMusicId(Integer.parseInt(String.valueOf(nowMusic.rid)));
                    uploadInfo.setRadioId(radioId);
                    uploadInfo.setPlayMode(-1);
                    break;
                case 1:
                    Player bookData = playInfoStore.getPlayer();
                    // Without a book Player only the upload type and play mode -1 are sent.
                    if (bookData != null) {
                        uploadInfo.setMusicId(bookData.getCurrentRid());
                        uploadInfo.setIdList(bookData.getRidList());
                        // The book player reports its current index where the request has the playlist id.
                        uploadInfo.setPlaylistId(parseLong(bookData.getCurrentIndex()));
                        uploadInfo.setAlbumId(bookData.getBookId());
                    }
                    uploadInfo.setPlayMode(-1);
                    break;
                default:
                    KwLog.logInfo(TAG, "uploadPlayList music type is error!");
                    info.setCode(1003);
                    callResult(resultCallback, info);
                    return;
            }
            // The flag is set only after the request is built, so the early returns above never
            // leave it set.
            uploading = true;
            ResultCallback<CrossClientPlayResult> result = new ResultCallback<CrossClientPlayResult>() {
                @Override
                public void onResult(ApiResult<CrossClientPlayResult> response) {
                    uploading = false;
                    info.setCode(response.getCode());
                    if (response.getData() != null) {
                        CrossClientPlayResult torroLiaInfo = response.getData();
                        // A payload code of 200 maps to 0 and any other, e.g. 500, maps to 2000;
                        // without a payload the response code is kept.
                        int code = torroLiaInfo.getCode() != 200 ? 2000 : 0;
                        info.setCode(code);
                        KwLog.logInfo(TAG, "uploadPlayList info code = " + info.getCode());
                    }
                    TorroLiaManager.this.callResult(resultCallback, info);
                }
            };
            KwApiV2.batchTorroLiaPlayList(uploadInfo, result);
        }
    }

    /**
     * Callbacks around replaceAndPlay: onPrePlay gets the effective play type before playback
     * starts, onPostPlay gets it again with the result code.
     */
    public interface PlayListener {
        void onPrePlay(int playType);

        void onPostPlay(int playType, int result);
    }

    /**
     * Trims before parsing, so " 12 " gives 12; null or non-numeric text gives 0.
     */
    private static long parseLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
