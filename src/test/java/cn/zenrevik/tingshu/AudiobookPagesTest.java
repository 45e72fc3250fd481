package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import navigation.FragmentNavigator;
import prefs.PreferenceHelper;
import stubs.server.ContentServer;

/**
 * The audiobook pages as the app opens them from its main page, on books of the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AudiobookPagesTest {
    private ContentServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = ContentServer.start(0);
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        PreferenceHelper.putString("", "file_tcp_proxy", "127.0.0.1", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            find(consent.getWindow().getDecorView(), "Agree").performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        settle();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KuwoHost.SERVER_PROPERTY);
    }

    /** Lets the requests answer and the pages draw. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private View view(String text) {
        View v = find(main.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        return v;
    }

    private static void click(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Radio tab → audiobooks → a category's first sub-category lists its books; a book opens its detail. */
    @Test
    public void browseCategoriesToABook() throws Exception {
        click(main.findViewById(R.id.fra_item_radio));
        settle();
        click(view("查看更多听书推荐"));
        settle();
        assertNotNull(view("Novels"));
        click(view("The River Inn"));
        settle();
        assertTrue(FragmentNavigator.isTopFragment(TingShuAlbumDetailFragment.class));
    }
}
