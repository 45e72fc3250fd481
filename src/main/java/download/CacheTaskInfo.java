package download;

import android.os.Handler;

import antistealresult.CacheFileQuality;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import strategy.TaskHandle;

/**
 * One file fetch of the download engine: what to fetch, where it goes and who is told.
 */
public class CacheTaskInfo {
    public int taskId;
    public Music music;
    public DownloadProxy.DownType downType;
    public MusicQuality quality;
    public int bitrate;
    public String url;
    /** The file being written, also the file that a customizer found. */
    public String tempPath;
    public String savePath;
    public String songName;
    public boolean isTry;
    public AIDLDownloadDelegate delegate;
    /** Where the delegate is called; null calls it on the download thread. */
    public Handler handler;
    public TaskHandle strategy;
    public CacheFileQuality antiStealInfo;
    public boolean isStarted;
    public boolean isRunning;

    public int getSourceType() {
        return music == null ? 0 : music.getSourceType();
    }

    public long getRid() {
        return music == null ? 0 : music.rid;
    }

    public String getFilePath() {
        return tempPath;
    }

    public void setFilePath(String filePath) {
        tempPath = filePath;
    }

    public int getStrategyType() {
        return downType == null ? 0 : downType.ordinal();
    }

    @Override
    public String toString() {
        return "CacheTaskInfo{taskId=" + taskId + ", rid=" + getRid() + ", downType=" + downType + ", quality=" + quality
                + ", tempPath='" + tempPath + "', savePath='" + savePath + "'}";
    }
}
