package cn.zenrevik.base.bean.quku;

/**
 * A song-list category.
 */
public class CategoryListInfo extends BaseQukuItem {


}
