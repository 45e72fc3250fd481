/*
 * Builds a book-list query for one sub-classification with a fixed sorter and no tags, and sends
 * it through ChangTingApi. The returned books are wrapped in a KwList and handed to the attached
 * BookPagedListCallback. Errors go straight to the view's onError with the API's code, through
 * notifyRawError.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SorterValueBean;
import cn.zenrevik.bean.SubClassifyBean;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;

import app.callback3.BookPagedListCallback;

import api.content.ChargeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据分类获取书籍列表
 */
public class BookClassifyPresenter extends RequestPresenter<BookPagedListCallback> {

    private void notifyRawError(int code) {
        if (getView() != null) {
            getView().onError(code);
        }
    }

    private void showBooks(List<BookBean> list) {
        if (getView() != null) {
            getView().onPageLoaded(new KwList<>(list));
        }
    }

    public void loadBooksByClassify(SubClassifyBean subClassifyBean, int cateId, int cate) {
        super.showEmpty();
        ChargeResult request = new ChargeResult();
        request.setCategoryId(subClassifyBean.categoryId);
        request.setClassifyId(subClassifyBean.id);
        // The sorter name and tag are fixed literals, so every call asks for the same ordering.
        // The tag list is set to a new empty list rather than left unset.
        SorterValueBean sorter = new SorterValueBean();
        sorter.name = "综合排序";
        sorter.tag = "tsScore";
        request.setTags(new ArrayList<>());
        request.setSorter(sorter);
        request.setCateId(cateId);
        request.setCate(cate);
        ChangTingApi.getBookList(request, new ResponseCallback<List<BookBean>>() {
            @Override
            public void onResult(ApiError apiError, List<BookBean> o) {
                int code = apiError.code;
                // Only code 200 counts as success; any other code, such as 404, is passed
                // unchanged to onError. No request handle is kept, so this call is not cancelled
                // on destroy.
                if (code == 200) {
                    showBooks(o);
                } else {
                    notifyRawError(code);
                }
            }
        });
    }

}
