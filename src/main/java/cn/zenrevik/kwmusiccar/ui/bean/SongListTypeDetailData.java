package cn.zenrevik.kwmusiccar.ui.bean;

import java.io.Serializable;
import java.util.List;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

/**
 * The song-list categories of the library page, each a page of category items.
 */
public class SongListTypeDetailData implements Serializable {

    private List<KwList<CategoryListInfo>> categoryList;

    public List<KwList<CategoryListInfo>> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<KwList<CategoryListInfo>> categoryList) {
        this.categoryList = categoryList;
    }

    public List<KwList<CategoryListInfo>> getCategoryLists() {
        return categoryList;
    }
}
