/*
 * BaseCallback that delivers a List of BookBean through onSuccess.
 */
package app.callback3;

import cn.zenrevik.bean.BookBean;

import java.util.List;

public interface BookResultCallback extends BaseCallback {
    void onSuccess(List<BookBean> bookBeans);
}
