/*
 * Declares a paged fetch of favorites of one type, reporting through a callback and returning an
 * ApiCall handle.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.open.ApiCall;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;

public interface FavoriteFetcher {
    ApiCall fetch(FavoriteType type, int offset, int limit, KwApi.FetchCallback callback);

    /**
     * Forwards page and count unchanged as offset and limit; no conversion from a page number to
     * an offset is done here.
     */
    default ApiCall fetchFavorites(FavoriteType type, int page, int count, KwApi.FetchCallback callback) {
        return fetch(type, page, count, callback);
    }
}
