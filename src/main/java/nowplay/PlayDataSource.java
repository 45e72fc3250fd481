/*
 * Supplies the playing book, its loaded chapters, chapter-change notices and order notices;
 * subscribeChapter returns a holder that the presenter clears on release.
 */
package nowplay;

import api.changting.CallbackHolder;
import cn.zenrevik.bean.ChapterBean;

import java.util.List;

public interface PlayDataSource {

    void loadBookInfo(BookCallback callback);

    List<ChapterBean> getChapters();

    CallbackHolder subscribeChapter(ChapterCallback callback);

    void setOrderListener(OrderCallback orderListener);

}
