/*
 * Keeps at most one lyrics task and one cover task alive. Each new request drops the previous task
 * before starting another on the NET pool of KwThreadPool, and resetLyrics cancels both. The
 * observers handed to EventBus and MessageBus in init, and withdrawn in release, react to play,
 * stop, end, index and FM events. They start downloads or post cover URLs to LYRICS listeners
 * through onCoverLoaded. onDownloadResult turns task results into searchStatus, which
 * getSearchStatus reports.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import event.EventBus;
import event.EventType;
import listenerbase.MusicDataListener;
import events.EventKeys;
import lyricsapi.TaskFactory;
import app.message.MessageBus;
import app.message.MessageType;
import listener.IndexListener;
import listener.LyricDownloadListener;
import player.listener.EmptyFmListener;
import player.listener.EmptyPlayDelegateListener;
import player.listener.EmptyPlayerListener;
import app.manager.ServiceHub;
import mibevel.EmptyPlayerCallback;

/**
 * Tracks the lyric download and cover for whatever is playing and reports them to LYRICS
 * listeners. mLastPlayType holds the repeat mode seen at the last play, so resume events refresh
 * the cover only when it has changed.
 */
public final class LyricsMgrImpl implements LyricsLoader {
	/**
	 * 网络歌词下载任务
	 */
	private volatile ChargeResult lyricsTask = null;
	/**
	 * 歌词背景图片下载任务
	 */
	private volatile ImageFetchTask coverTask = null;
	/**
	 * 网络歌词数据
	 */
	private LyricsData lyricsResult = null;
	/**
	 * 歌词背景图片数据
	 */
	private LyricsData coverResult = null;
	/**
	 * 背景图片路径
	 */
	private String coverUrl = null;
	/**
	 * 歌词搜索状态
	 */
	private LyricsDefine.LyricsSearchStatus searchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;


	/**
	 * FM事件监听者
	 */
	private EmptyFmListener fmObserver = new EmptyFmListener() {
		@Override
		public void onFmContentLoaded(FMContent content) {
			KwLog.logDebug("LyricsMgrImpl", "FM-IPlayControlObserver_ReadyPlay");
			PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
			// Only content type 5, the type updateFmCover also requires, gets a cover here;
			// onFmContentChanged skips this check and leaves it to updateFmCover.
			if(playerState.getContentType() == 5) {
				updateFmCover(content);
			}
		}

		@Override
		public void onFmContentChanged(FMContent content, boolean isNewList) {
			updateFmCover(content);
		}
	};
	
	/**
	 * 听书事件监听
	 */
	private EmptyPlayerCallback tingshuObserver = new EmptyPlayerCallback() {
		@Override
		public void onReadyPlay() {
			super.onReadyPlay();
			KwLog.logDebug("LyricsMgrImpl", "tingshu-IPlayControlObserver_ReadyPlay");
			PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
			// Records type 4 before updating, so a later onContinue sees no change and does not
			// refresh the cover again.
			if(playerState.getContentType() == 4){
				mLastPlayType = 4;
				updateTingshuCover();
			}
		}

		@Override
		public void onPlay() {
			KwLog.logDebug("LyricsMgrImpl", "tingshu-IPlayControlObserver_Play");
			// Every play records the current content type, so resume events compare against it.
			savePlayType();
		}

		@Override
		public void onContinue() {
			KwLog.logInfo("LyricsMgrImpl", "[Tingshu] IPlayControlObserver_Continue");
			// The check runs inside a task posted to the EventBus; the cover is refreshed only
			// when the content type differs from the one last saved.
			EventBus.getInstance().postTask(new EventBus.TaskCallback() {
				@Override
				public void call() {
					if(playTypeChanged()){
						mLastPlayType = 4;
						KwLog.logInfo("LyricsMgrImpl", "[Tingshu] IPlayControlObserver_Continue-updateCover");
						updateTingshuCover();
					}
				}
			});
		}
	};
	
	/**
	 * 歌曲播放事件监听
	 */
	private final EmptyPlayDelegateListener musicObserver = new EmptyPlayDelegateListener() {
		@Override
		public void onPlayEnded() {
			// Ending playback cancels both downloads and clears listeners before the base handling
			// runs.
			resetLyrics();
			super.onPlayEnded();
		}
		
		@Override
		public void onMusicPlay(Music music) {
			KwLog.logInfo("LyricsMgrImpl", " IPlayControlObserver_Play music:" + music.name);
			savePlayType();
		}

		@Override
		public void onPlayStopped() {
			KwLog.logInfo("LyricsMgrImpl", "MUSIC IPlayControlObserver_Continue");
			EventBus.getInstance().postTask(new EventBus.TaskCallback() {
				
				@Override
				public void call() {
					// Same check as the tingshu onContinue, but it records type 1 and refreshes
					// the cover for the now-playing song.
					if(playTypeChanged()){
						mLastPlayType = 1;
						KwLog.logInfo("LyricsMgrImpl", "MUSIC IPlayControlObserver_Continue-updateCover");
						Music music = ServiceHub.getPlayerEvents().getNowPlayingMusic();
						updateMusic(music);
					}
					
				}
			});
		}

		@Override
		public void onMusicDeleted(Music music) {
			int playType = PlayerStateManager.getInstance().getPlayerState().getContentType();
			KwLog.logInfo("LyricsMgrImpl", "MUSIC IPlayControlObserver_ReadyPlay playType:" + playType);
			// For content type 1, this starts both the lyrics download and the cover download for
			// the given song, without VIP info.
			if(playType  == 1){
				KwLog.logInfo("LyricsMgrImpl", "MUSIC IPlayControlObserver_ReadyPlay-updateCover");
				mLastPlayType = 1;
				downloadLyrics(music, false, null);
				updateMusic(music);
			}
		}
	};
	
	private EmptyPlayerListener musicStateObserver = new EmptyPlayerListener(){
		@Override
		public void onPlayStart() {
			// A play start discards any running download and clears the shown lyrics and cover.
			resetLyrics();
			super.onPlayStart();
		}
	};
	
	private MusicDataListener coverObserver = new IndexListener(){
		@Override
		public void onIndexChanged(int index) {
			// Only index 0 triggers a cover refresh.
			if (index == 0){
				refreshCover();
			}
		}
	};
	
	/**
	 * 上次的播放类型
	 */
	private int mLastPlayType = 1;

	/**
	 * 更新听书背景图片
	 */
	private void updateTingshuCover() {
		EventBus.getInstance().postCallback(EventKeys.LYRICS, new EventBus.EventCallback<LyricDownloadListener>(){
			@Override
			public void call() {
				// State is read when the callback runs, so the book image URL is reported only if
				// the content type is still 4 and a current book is set.
				PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
				boolean isTingshu = playerState != null && playerState.getContentType() == 4;
				BookBean bookItem = TingShuPlayHelper.getInstance().getCurrentBook();
				if (isTingshu && bookItem != null) {
					ob.onCoverLoaded(LyricsDefine.DownloadStatus.SUCCESS, bookItem.mImgUrl);
				}
			}
		});
	}

	/**
	 * 更新FM背景图片
	 * @param content 当前FM内容
	 */
	private void updateFmCover(final FMContent content) {
		EventBus.getInstance().postCallback(EventKeys.LYRICS, new EventBus.EventCallback<LyricDownloadListener>() {
			@Override
			public void call() {
				PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
				// Rechecked at call time: the cover is reported only while FM content is current
				// and its id equals the content passed in, so an outdated item's image is dropped.
				if(playerState.getContentType() == 5 && playerState.getContent() != null){
					FMContent bean = FmConverter.toFmContent(playerState.getContent());
					if (bean.getId().equals(content.getId())) {
						ob.onCoverLoaded(LyricsDefine.DownloadStatus.SUCCESS, content.getImageUrl());
					}
				}
			}
		});
	}
	
	/**
	 * 更新歌曲背景图片
	 */
	private void refreshCover(){
		// Starts a cover download only for content type 1 with a song playing.
		int playerType = PlayerStateManager.getInstance().getPlayerState().getContentType();
		if(playerType == 1){
			Music music = ServiceHub.getPlayerEvents().getNowPlayingMusic();
			if (music != null) {
				updateMusic(music);
			}
		}
	}
	
	/**
	 * 播放类型是否改变
	 * @return 播放类型是否改变 true：改变则播放器状态更新界面
	 */
	private boolean playTypeChanged(){
		PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
		// A missing player state counts as -1, the value savePlayType stores in that case, so two
		// missing states count as unchanged.
		int nowRepeatMode = -1;
		if(playerState != null){
			nowRepeatMode = playerState.getContentType();
		}
		return mLastPlayType != nowRepeatMode;
	}
	
	/**
	 * 保存播放类型
	 */
	private void savePlayType(){
		PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
		if(playerState == null){
			mLastPlayType = -1;
		}else{
			mLastPlayType = playerState.getContentType();
		}
		KwLog.logDebug("LyricsMgrImpl", "[safeUpdatePlayType]-mLastPlayType:" + mLastPlayType);
	}

	@Override
	public void updateMusic(Music song) {
		// The previous cover task is cancelled first, even when song is null.
		if (coverTask != null) {
			coverTask.cancel();
			coverTask = null;
		}
		if (song != null) {
			ImageFetchTask task = TaskFactory.INSTANCE.createCoverTask(song);
			coverTask = task;
			// createCoverTask may return null; coverTask is then null and nothing runs.
			if (task != null) {
				KwThreadPool.runThread(KwThreadPool.JobType.NET,
							task);
			}
		} else {
			KwLog.logWarn("LyricsMgrImpl", "Download_HeadPic song is null");
		}
	}

	@Override
	public String getDownloadPath(LyricsDefine.DownloadStatus status, String url) {
		// Records the URL so getLyricsPath returns it; the URL itself passes through unchanged.
		coverUrl = url;
		return url;
	}

	@Override
	public LyricsData getLyricsData() {
		return coverResult;
	}

	/**
	 * 下载歌词
	 * @param song 要下载歌词的歌曲
	 */
	public void downloadLyrics(Music song, boolean showVipInfo, Music tryingInfoSong) {
		// The previous lyrics task is marked through its cancelled field and forgotten.
		if (lyricsTask != null) {
			lyricsTask.cancelled = true;
			lyricsTask = null;
		}
		// Status becomes SEARCHING before the null check, so a null song still leaves it
		// SEARCHING.
		searchStatus = LyricsDefine.LyricsSearchStatus.SEARCHING;
		if (song != null) {
			lyricsTask = TaskFactory.INSTANCE.createLyricsTask(song, showVipInfo, tryingInfoSong);
			if (lyricsTask != null) {
				KwThreadPool.runThread(KwThreadPool.JobType.NET,
							lyricsTask);
			}
		} else {
			KwLog.logWarn("LyricsMgrImpl", "Download_Lyrics: song is null");
		}
	}

	@Override
	public void init() {
		EventBus.getInstance().register(EventType.EVENT_PLAYER, this.musicObserver);
		EventBus.getInstance().register(EventType.EVENT_FM, this.fmObserver);
		// The tingshu observer goes through MessageBus rather than EventBus; release passes the
		// same observer to postMessage.
		MessageBus.getInstance().sendMessage(MessageType.quaternaryType, this.tingshuObserver);
		EventBus.getInstance().register(EventType.EVENT_PLAYER_STATE,musicStateObserver);
		EventBus.getInstance().register(EventKeys.MUSIC_INDEX, coverObserver);
	}
	
	/**
	 * 获取歌词搜索状态
	 * @return 歌词搜索状态
	 */
	@Override
	public LyricsDefine.LyricsSearchStatus getSearchStatus(){
		return searchStatus;
	}

	@Override
	public String getLyricsPath() {
		return coverUrl;
	}

	@Override
	public void onDownloadResult(LyricsDefine.DownloadStatus status, LyricsData lyricsData,
			LyricsData backgroundData, boolean isLocal) {
		if(isLocal){
			// For local results, only SUCCESS stores the data; any status but BEGIN then sets
			// searchStatus to SUCCESS or INITIALIZATION, depending on whether lyrics are held.
			if(status == LyricsDefine.DownloadStatus.SUCCESS){
				lyricsResult = lyricsData;
				coverResult = backgroundData;
			}
			if(status != LyricsDefine.DownloadStatus.BEGIN){
				if(lyricsResult == null){
					searchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
				}else{
					searchStatus = LyricsDefine.LyricsSearchStatus.SUCCESS;
				}
			}
		}else{
			// Remote results always replace both stored results, even on failure; statuses other
			// than SUCCESS, FAILED and NONE leave searchStatus unchanged.
			lyricsResult = lyricsData;
			coverResult = backgroundData;
			if(status == LyricsDefine.DownloadStatus.SUCCESS){
				searchStatus = LyricsDefine.LyricsSearchStatus.SUCCESS;
			}else if(status == LyricsDefine.DownloadStatus.FAILED){
				searchStatus = LyricsDefine.LyricsSearchStatus.FAIL;
			}else if(status == LyricsDefine.DownloadStatus.NONE){
				searchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
			}
		}
	}
	
	@Override
	public void release(){
        // Withdraws the same observers that init handed out.
        EventBus.getInstance().unregister(EventType.EVENT_PLAYER_STATE,this.musicStateObserver);
		EventBus.getInstance().unregister(EventType.EVENT_PLAYER, this.musicObserver);
		EventBus.getInstance().unregister(EventType.EVENT_FM, this.fmObserver);
		MessageBus.getInstance().postMessage(MessageType.quaternaryType, this.tingshuObserver);
		EventBus.getInstance().unregister(EventKeys.MUSIC_INDEX, coverObserver);
	}
	
	/**
	 * 移除歌词、歌词图片下载任务
	 */
	public void resetLyrics(){
		// Cancels both tasks as downloadLyrics and updateMusic do, then sends NONE notifications
		// with null data so listeners clear what they show.
		if (lyricsTask != null) {
			lyricsTask.cancelled = true;
			lyricsTask = null;
		}

		if (coverTask != null) {
			coverTask.cancel();
			coverTask = null;
		}
		TryChildInfo.sendLyricsNotify(null, LyricsDefine.DownloadStatus.NONE, false);
		TryChildInfo.sendBackgroundNotify(null, LyricsDefine.DownloadStatus.NONE, null);
	}
}
