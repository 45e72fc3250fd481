/*
 * Reports a chapter change, or that there is no chapter.
 */
package nowplay;

import cn.zenrevik.bean.ChapterBean;

public interface ChapterCallback {

    void onNone();

    void onChapterChanged(ChapterBean chapterBean);

}
