package cn.zenrevik.base.utils;

import app.auto.ServiceLocator;
import app.command.Rewriter;

/**
 * Play and download addresses from the servers, made ready to fetch: trimmed, given a scheme
 * when they start with "//", and passed through the app's URL rewriter (which points the content
 * hosts at the configured server).
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        if (u.startsWith("//")) {
            u = "http:" + u;
        }
        Rewriter rewriter = ServiceLocator.INSTANCE.getRewriter();
        return rewriter == null ? u : rewriter.transform(u);
    }

    public static String toDownloadUrl(String url) {
        return normalize(url);
    }
}
