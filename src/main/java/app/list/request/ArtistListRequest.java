/*
 * List request carrying artist list type and category strings, both null until set.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName ArtistListRequest
 */
public class ArtistListRequest extends ListRequest {
    private String type;
    private String category;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // The category is fixed, so the type and category fields do not change what is reported
        // here.
        return new CgiProperties.Builder("ARTIST_LIST");
    }
}
