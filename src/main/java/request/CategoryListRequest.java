/*
 * Fetches the song-list categories from the WBD host and maps them with the shared DataParser.
 */
package request;

import app.login.ResponseParser;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The song-list categories, each with its lists.
 */
public class CategoryListRequest extends BaseRequest {

    public CategoryListRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/playlist/category");
    }

    @Override
    public ResponseParser<?> createParser() {
        // pages() reads data.list as one KwList of CategoryListInfo per category, each with its
        // own total and name.
        return new DataParser<>(CategoryListInfo.class).pages();
    }
}
