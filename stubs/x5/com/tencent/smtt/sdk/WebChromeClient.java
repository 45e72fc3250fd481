/*
 * Stand-in for Tencent's x5 web kit (com.tencent.smtt.sdk.WebChromeClient), which no registry
 * serves: page progress and title, called from android.webkit's chrome client.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView webView, int newProgress) {
    }

    public void onReceivedTitle(WebView webView, String title) {
    }
}
