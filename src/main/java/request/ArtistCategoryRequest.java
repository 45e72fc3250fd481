/*
 * Asks the WBD host's artist type path for the artist categories and reads them as a page of
 * ArtistCategoryInfo through DataParser's page form.
 */
package request;

import app.login.ResponseParser;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The artist categories.
 */
public class ArtistCategoryRequest extends BaseRequest {

    public ArtistCategoryRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/artist/artist_type");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new DataParser<>(ArtistCategoryInfo.class).page();
    }
}
