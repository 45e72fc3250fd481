package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * What the play log records of one play: the content and how it was fetched and played.
 */
public class ContentPlayInfo implements Serializable {

    public PlayContent content;
    public ErrorExtraInfo errorExtraInfo;
    public String filePath;
    public String format;
    public String bufferDesc;
    public int bitrate;
    public int playerType;
    public long fileSize;
    public long averageSpeed;
    public long antiStealingTime;
    public long cdnTime;
    public long playerTime;
    public boolean isLocalFile;
}
