/*
 * Carries a titled list of items, each an inner ListItem whose id, type, title and subtitle are
 * readable through getters. Setters fill the outer title and item list, and ListItem accepts
 * further values such as a name, image URL and counts through setters. The outer id and label are
 * set-only in this class.
 */
package app.list.request;

import java.util.List;

/**
 * 简单列表请求参数
 */
public class ItemListParam extends ListRequest {
    private String title;
    /**
     * Stored by reference: setItems does not copy the list, so later changes the caller makes to
     * it show through getItems.
     */
    private List<ListItem> items;

    public List<ListItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    public void setTotalCount(Integer totalCount) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested, so instances need no enclosing ItemListParam.
     */
    public static class ListItem{
        private String itemId;
        /**
         * Boxed Integer, so it is null until setType is called, unlike primitive fields such as
         * isStar or songNum, which start at 0.
         */
        private Integer type;
        private String subtitle;
        private String title;

        public String getTitle() {
            return title;
        }

        public String getItemId() {
            return itemId;
        }

        public Integer getType() {
            return type;
        }

        public String getSubtitle() {
            return subtitle;
        }



        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setDuration(long duration) {
        }

        public void setRank(Integer rank) {
        }

        public void setImageUrl(String imageUrl) {
        }

        private String desc;

        public void setDesc(String desc) {
            this.desc = desc;
        }

        private String imgUrl;

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        private int isStar;

        public void setIsStar(int isStar) {
            this.isStar = isStar;
        }

        private String name;

        public void setName(String name) {
            this.name = name;
        }

        /**
         * A long, while songNum is an int, so play counts beyond the int range fit here.
         */
        private long playCnt;

        public void setPlayCnt(long playCnt) {
            this.playCnt = playCnt;
        }

        private int songNum;

        public void setSongNum(int songNum) {
            this.songNum = songNum;
        }

        private String url;

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The outer list's int id, distinct from the String itemId that each ListItem holds.
     */
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    private String label;

    public void setLabel(String label) {
        this.label = label;
    }
}
