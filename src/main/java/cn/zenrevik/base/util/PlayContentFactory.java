/*
 * Converts a book and one of its chapters into a PlayContent. The chapter fills the typed id,
 * name, path and duration, contentType is fixed at 4, and the other chapter and book fields are
 * copied into keyed extras.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;

public class PlayContentFactory {

    /**
     * Both arguments must be non-null, since their fields are read directly. The extra keys match
     * the source field names except book_title for mTitle, so code reading PlayContent must use
     * exactly these strings.
     */
    public static PlayContent toPlayContent(BookBean book, ChapterBean ohItemBean) {
        PlayContent playContent = new PlayContent();
        playContent.id = ohItemBean.mRid;
        playContent.name = ohItemBean.mName;
        playContent.filePath = ohItemBean.mFilePath;
        playContent.duration = ohItemBean.mDuration;

        playContent.contentType = 4;
        playContent.put("mResPath", ohItemBean.mResPath);
        playContent.put("mBookId", ohItemBean.mBookId);
        playContent.put("mDownloadUrl", ohItemBean.mDownloadUrl);
        playContent.put("book_title", book.mTitle);
        playContent.put("mArtist", book.mArtist);
        playContent.put("mCount", book.mCount);
        playContent.put("mPlayCount", book.mPlayCount);
        playContent.put("mImgUrl", book.mImgUrl);
        playContent.put("mBigImgUrl", book.mBigImgUrl);
        playContent.put("mStateType", book.mStateType);
        playContent.put("artistImg", book.artistImg);
        playContent.put("desc", book.desc);
        playContent.put("mDigest", book.mDigest);
        playContent.put("mPid", book.mPid);
        playContent.put("sourceId", book.sourceId);
        playContent.put("urlscheme", book.urlscheme);
        playContent.put("tpCy", book.tpCy);
        playContent.put("mArtistId", book.mArtistId);
        playContent.put("mDownLinkInfo", ohItemBean.mDownLinkInfo);
        playContent.put("mPlayLinkInfo", ohItemBean.mPlayLinkInfo);
        playContent.put("mTimestamp", ohItemBean.mTimestamp);
        return playContent;
    }

}
