/*
 * PagedListCallback typed to ClassifyBean, with no methods of its own.
 */
package app.callback3;

import cn.zenrevik.bean.ClassifyBean;

public interface ClassifyListCallback extends PagedListCallback<ClassifyBean> {
}
