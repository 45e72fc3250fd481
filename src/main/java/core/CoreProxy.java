package core;

import cn.zenrevik.service.HomeRecommendView;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

/**
 * Starts the core of the play service that the proxies rely on: the song cache, which runs on the
 * download thread.
 */
public class CoreProxy {
    private boolean inited;

    public void init() {
        if (inited) {
            return;
        }
        inited = true;
        DownloadCacheManager.init(HomeRecommendView.instance.getDownloadHandler());
    }
}
