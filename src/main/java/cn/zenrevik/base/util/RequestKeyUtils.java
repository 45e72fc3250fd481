package cn.zenrevik.base.util;

import media.MediaRequest;
import media.PagedMediaRequest;
import media.SimpleMediaRequest;

/**
 * Cache keys of the plain media requests: the path, then the paging for a paged request.
 */
public final class RequestKeyUtils {
    private RequestKeyUtils() {
    }

    public static String buildKey(MediaRequest request) {
        if (request instanceof PagedMediaRequest) {
            PagedMediaRequest paged = (PagedMediaRequest) request;
            return paged.getPath() + "/pn=" + paged.getPn() + "&rn=" + paged.getRn();
        }
        if (request instanceof SimpleMediaRequest) {
            return ((SimpleMediaRequest) request).getPath() + "/";
        }
        return null;
    }
}
