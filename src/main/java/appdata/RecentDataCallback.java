package appdata;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;

import java.util.List;

/**
 * The answer to a change of the recently played books: the recent entries left and their books,
 * or why the change failed.
 */
public interface RecentDataCallback {
    void onSuccess(List<RecentBean> recentBeans, List<BookBean> bookBeans);

    void onError(int code, String msg);
}
