/*
 * Uses the same host, path and parser as ArtistCategoryRequest, so both return the artist
 * categories as a page of ArtistCategoryInfo.
 */
package request;

import app.login.ResponseParser;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The artist categories.
 */
public class ArtistCategoryV2Request extends BaseRequest {

    public ArtistCategoryV2Request() {
        super(KuwoHost.Host.WBD, "/api/bd/artist/artist_type");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new DataParser<>(ArtistCategoryInfo.class).page();
    }
}
