/*
 * Requests one rank of the children zone from the WBD host and reads it with a RankListParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.RankListParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of one children-zone rank.
 */
public class CategoryItemListRequest extends BaseRequest {
    private int category;

    public CategoryItemListRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/priletra/rank");
    }

    /**
     * category is the rank's number and is kept as given, with no range check here.
     */
    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public ResponseParser<?> createParser() {
        // The parser takes no arguments, so it does not see this request's category.
        return new RankListParser();
    }
}
