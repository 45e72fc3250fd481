/*
 * Drives H5JsBridge.jsCallNative with two JSON actions and checks both the stored preference and
 * the JavaScript answer sent back to the page. The bridge gets a WebWindow whose currentWebView
 * returns the KwWebView under test, so the replies land in that view's inner
 * android.webkit.WebView, which the test reads as child 0. The main looper is idled after each
 * call, because the assertions hold only once the posted work has run.
 */
package com.zenrevik.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H5JsBridgeTest {

    /** A page stores a value through the bridge, reads it back, and each answer reaches its page. */
    @Test
    public void pageStoresAndReadsAKeyValue() {
        Context context = RuntimeEnvironment.getApplication();
        // The provider is set before the bridge is used, so PreferenceHelper reads and writes
        // through the test application's context.
        PreferenceHelper.setProvider(() -> context);
        KwWebView webView = new KwWebView(context);
        H5JsBridge bridge = new H5JsBridge();
        // Only currentWebView returns anything; the test's checks do not depend on the other,
        // empty callbacks.
        bridge.setWebWindow(new WebWindow() {
            @Override
            public KwWebView currentWebView() {
                return webView;
            }

            @Override
            public void onOpenUrl(String url, String title, boolean flag) {
            }

            @Override
            public void onRetry() {
            }

            @Override
            public void onFullScreen(boolean fullscreen) {
            }

            @Override
            public void setResumeReload(boolean reload) {
            }

            @Override
            public void handleCommand(String cmd) {
            }
        });

        // A data_keyvalue action with key song and value 42. Afterwards the value reads back under
        // that key, and the page is expected to receive feedback_keyvalue with code 0 and the key.
        bridge.jsCallNative("{\"action\":\"data_keyvalue\",\"key\":\"song\",\"value\":\"42\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("42", PreferenceHelper.getString("", "song", ""));
        assertEquals("javascript:feedback_keyvalue('{\"code\":0,\"key\":\"song\"}')",
                shadowOf((android.webkit.WebView) webView.getChildAt(0)).getLastLoadedUrl());

        // data_getkeyvalue carries no value. Its answer holds the value stored by the previous
        // call, so the two calls must run in this order.
        bridge.jsCallNative("{\"action\":\"data_getkeyvalue\",\"key\":\"song\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:feedback_getkeyvalue('{\"code\":0,\"key\":\"song\",\"value\":\"42\"}')",
                shadowOf((android.webkit.WebView) webView.getChildAt(0)).getLastLoadedUrl());
    }
}
