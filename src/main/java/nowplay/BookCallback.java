/*
 * Reports a book lookup: no result, or the book with a chapter.
 */
package nowplay;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;

public interface BookCallback {

    void onEmpty();

    void onBookLoaded(BookBean bookBean, ChapterBean chapterBean);

}
