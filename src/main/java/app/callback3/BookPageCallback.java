package app.callback3;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;

/**
 * Delivers one page of books, wrapped in the cn.zenrevik.bean KwList type.
 */
public interface BookPageCallback extends BaseCallback {
    void onBookPageLoaded(KwList<BookBean> bookBeanKwList);
}
