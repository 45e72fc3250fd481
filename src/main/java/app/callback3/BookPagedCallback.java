/*
 * PagedListCallback typed to BookBean; pages arrive through onPageLoaded.
 */
package app.callback3;

import cn.zenrevik.bean.BookBean;

public interface BookPagedCallback extends PagedListCallback<BookBean> {
}
