/*
 * Stand-in for Tencent's x5 web kit (com.tencent.smtt.export.external.interfaces.WebResourceRequest), which no registry serves: the request of a page resource, read from android.webkit's.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
