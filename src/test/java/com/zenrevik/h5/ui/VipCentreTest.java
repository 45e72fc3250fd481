/*
 * Two activity tests of WebPayActivity. The first calls JumpUtils.openUrlInActivity with
 * vipcenter_open from a plain Activity, checks the target class and key_url extra of the intent it
 * started, then starts WebPayActivity from that intent and checks the address its web view loaded.
 * The second opens the page on a given URL, moves the inner WebView to another address, applies a
 * landscape configuration change, and checks that the view still reports the moved-to address. In
 * both tests the android.webkit.WebView is child 0 of the KwWebView found by R.id.webView.
 */
package com.zenrevik.h5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zenrevik.h5.KwWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.kwmusixxxxx.R;

@RunWith(RobolectricTestRunner.class)
public class VipCentreTest {

    /** The Mine page's VIP centre entry opens the pay page on the VIP centre's address, which its web view loads. */
    @Test
    public void vipCentreOpensThePayPage() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.openUrlInActivity(main, "vipcenter_open", 0);
        // getNextStartedActivity returns the intent that the jump started. If no activity was
        // started it is null, and the next line fails.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(cn.zenrevik.kwmusiccar.ui.WebPayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("key_url").contains("/apps/vipforcarplayv2/index.html"));

        // Only create and start are run, and the last loaded URL is read right after them.
        Activity page = Robolectric.buildActivity(cn.zenrevik.kwmusiccar.ui.WebPayActivity.class, next).create().start().get();
        KwWebView web = page.findViewById(R.id.webView);
        String loaded = shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/apps/vipforcarplayv2/index.html"));
    }

    /** A turn of the screen leaves the pay page on the page its user went on to (the activity handles the turn). */
    @Test
    public void payPageStaysOnItsPageWhenTheScreenTurns() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), cn.zenrevik.kwmusiccar.ui.WebPayActivity.class)
                .putExtra("key_url", "http://vip.example/pay");
        ActivityController<cn.zenrevik.kwmusiccar.ui.WebPayActivity> pay =
                Robolectric.buildActivity(cn.zenrevik.kwmusiccar.ui.WebPayActivity.class, open).setup();
        ((WebView) ((KwWebView) pay.get().findViewById(R.id.webView)).getChildAt(0)).loadUrl("http://vip.example/pay/order");

        // "+land" adds landscape to the current qualifiers, and configurationChange then applies
        // it to the controller's activity.
        RuntimeEnvironment.setQualifiers("+land");
        pay.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        // The view is looked up again after the change, so the check runs against whatever
        // activity instance the controller now holds.
        WebView web = (WebView) ((KwWebView) pay.get().findViewById(R.id.webView)).getChildAt(0);
        assertEquals("http://vip.example/pay/order", shadowOf(web).getLastLoadedUrl());
    }
}
