/*
 * Forwards favorite fetches to whichever FavoriteFetcher the service registry supplies for the
 * current content type, switching each time the registry reports a new type.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.userinfo.FavoriteFetcher;
import cn.zenrevik.open.ApiCall;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.inner.ServiceRegistry;

public class ContentUserFavoriteMgr implements FavoriteFetcher {
    /**
     * Assigned only from the registry callback, so it stays null until that callback has fired
     * once.
     */
    private FavoriteFetcher favoriteMgr;

    public ContentUserFavoriteMgr() {
        ServiceRegistry.registerListener(contentType -> switchImplementation(contentType));
    }

    // Uses the implementation registered for the content type, or the default one
    private void switchImplementation(int contentType) {
        FavoriteFetcher fetcher = ServiceRegistry.getService(contentType, FavoriteFetcher.class);
        if (fetcher == null) {
            // Falls back to a new UserFavoriteMgr each time no service is registered for the type.
            favoriteMgr = new UserFavoriteMgr();
        } else {
            favoriteMgr = fetcher;
        }
        KwLog.logDebug("UserFavoriteMgrImp", "ContentTypeMgr -> UserFavoriteMgrImp-contentAPI:" + favoriteMgr);
    }

    @Override
    public ApiCall<KwApi.FetchCallback> fetch(FavoriteType favoriteType, int page, int count, KwApi.FetchCallback fetchCallback) {
        return favoriteMgr.fetch(favoriteType, page, count, fetchCallback);
    }
}
