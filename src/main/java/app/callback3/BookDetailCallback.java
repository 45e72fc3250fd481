/*
 * Receiver for a book detail screen: the BookBean, its BookChargeInfo, an int status and favourite
 * changes.
 */
package app.callback3;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;

public interface BookDetailCallback extends BaseCallback {
    void onChargeInfo(BookChargeInfo chargeInfo);

    void onBookStatus(int status);

    void onBookDetail(BookBean bookBean);

    void onFavoriteChanged(boolean isFav);
}
