/*
 * BaseCallback that receives a plain List of BookBean through onSuccess.
 */
package app.callback3;

import cn.zenrevik.bean.BookBean;

import java.util.List;

public interface BookListCallback extends BaseCallback {
    void onSuccess(List<BookBean> bookBeans);
}
