/*
 * Receiver for chapters: they arrive together with their ChapterListInfo, and that info can also
 * arrive alone through onChapterListInfo.
 */
package app.callback3;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.util.List;

public interface ChapterListCallback extends BaseCallback {
    void onChaptersLoaded(ChapterListInfo chapterListInfo, List<ChapterBean> chapterBeans);

    void onChapterListInfo(ChapterListInfo chapterListInfo);
}
