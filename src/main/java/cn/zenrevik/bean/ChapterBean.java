package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * A chapter of an audiobook. canplay/candownload come from the charge check; mPayType 0 is free.
 */
public class ChapterBean implements Serializable {

    public long mRid;
    public long mBookId;
    public String mName;
    public String mBookName;
    public String mArtist;
    public String mImgUrl;
    public int mIndex;
    public int mDuration;
    public int mProgress;
    public long mPlayNum;
    public String mReleaseData;
    public int mPayType;
    public boolean canplay;
    public boolean candownload;
    public String mFilePath;
    public String mResPath;
    public String mDownloadUrl;
    public String mDownLinkInfo;
    public String mPlayLinkInfo;
    public long mTimestamp;

    /** The icon of the download button: free, for VIP, or for money. */
    public enum DownIconType {
        NORMAL, VIP, MONEY
    }

    public DownIconType getDownIcon() {
        if (mPayType == 0 || candownload) {
            return DownIconType.NORMAL;
        }
        return mPayType == 1 ? DownIconType.VIP : DownIconType.MONEY;
    }

    /** The same chapter, by its rid, whichever list the bean came from. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ChapterBean && ((ChapterBean) o).mRid == mRid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mRid);
    }
}
