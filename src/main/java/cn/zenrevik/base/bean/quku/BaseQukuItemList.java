package cn.zenrevik.base.bean.quku;

/**
 * A content item that stands for a list of items (a section of a page).
 */
public class BaseQukuItemList extends BaseQukuItem {


}
