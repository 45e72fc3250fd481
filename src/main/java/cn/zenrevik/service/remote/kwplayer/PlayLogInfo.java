package cn.zenrevik.service.remote.kwplayer;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * What the player reports about one play for the play log: format, bitrate, whether it was
 * downloaded, speeds and times, and the error if any.
 */
public class PlayLogInfo {
    public String format;
    public int bitrate;
    public boolean download;
    public int averageSpeed;
    public ErrorExtraInfo errorExtraInfo;
    public long playerTime;
    public String filePath;
    public long antiStealingTime;
    public long cdnTime;
    public long fileSize;
    public int playerType;
    public String bufferDesc;
}
