package cn.zenrevik.kwmusiccar.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import skin.SkinManager;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.zenrevik.base.util.ClickUtils;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.util.ActivityInstance;
import cn.zenrevik.kwmusiccar.util.WeakNetTipsUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.PlayContentService;
import navigation.FragmentNavigator;
import prefs.PreferenceHelper;
import stubs.server.ContentStandIn;

/**
 * Starts the app as Android does (consent, then the main page) on the content stand-in's catalog,
 * for the tests of the main page's screens.
 */
public abstract class MainPageTestBase {
    protected MainActivity main;
    /** Android's side of the main activity (a test turns the screen through it). */
    protected ActivityController<MainActivity> mainController;

    /** One stand-in for the class: the app's host table keeps the address it first read. */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentStandIn.start(false);
    }

    @AfterClass
    public static void stopServer() {
        ContentStandIn.stop();
    }

    @Before
    public void start() throws Exception {
        // a new app as a new process has it: no receiver or page left from an earlier test's app
        ReflectionHelpers.setStaticField(WeakNetTipsUtils.class, "attachedContext", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getField(ActivityInstance.INSTANCE, "activityMap")).clear();
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(ClickUtils.class, "LAST")).clear(); // nor a tap time that drops its first taps
        // nor its default skin pack left current, which leaves this app's skin switch (setDeepMode) doing nothing
        ReflectionHelpers.setField(SkinManager.getInstance(), "currentSkin", ReflectionHelpers.getField(SkinManager.getInstance(), "defaultSkin"));
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        PreferenceHelper.putString("", "file_tcp_proxy", "127.0.0.1", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        if (ShadowDialog.getLatestDialog() != null) {
            shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree").performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainController.get();
    }

    /** Android's part for the app's services: the play service answers the app's bind, and MainService starts. */
    protected static void startPlayServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, PlayContentService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(PlayContentService.class).create().get().onBind(bind));
        MainService.disconnect(); // an earlier app in this test process leaves its connection to the play service
        MainService.startService();
        Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** Opens the search page from the top bar and searches the keyword; returns the page's view. */
    protected View search(String keyword) {
        main.findViewById(R.id.iv_search).performClick();
        waitFor(() -> FragmentNavigator.getTopFragment() != null && FragmentNavigator.getTopFragment().getView() != null
                && FragmentNavigator.getTopFragment().getView().findViewById(R.id.edit_search) != null);
        View search = FragmentNavigator.getTopFragment().getView();
        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /** Radio, 听书: opens the book (its chapter 2 listed), whose chapter file chapterRid the player can play. */
    protected void openRadioBook(String book, long chapterRid) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty(KuwoHost.SERVER_PROPERTY)
                + "/audio/chapter_" + chapterRid + ".wav"), new ShadowMediaPlayer.MediaInfo(300000, 0));
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.fra_item_radio).performClick();
        waitFor(() -> shownText(root, book) != null);
        tap(shownText(root, book));
        waitFor(() -> shownText(root, book + " chapter 2") != null);
    }

    protected static void waitFor(BooleanSupplier done) {
        ContentStandIn.await(done, Duration.ofMillis(100));
    }

    /** Taps the text as a finger would: the nearest view that listens for clicks. */
    protected static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The last showing dialog that holds the text (the home page's popup ad may come in after it), or null. */
    protected static Dialog dialogWith(String text) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.isShowing() && shownText(d.getWindow().getDecorView(), text) != null ? d : found;
        }
        return found;
    }

    protected static View shownText(View v, String text) {
        return findText(v, text, true);
    }

    protected static View findText(View v, String text, boolean shown) {
        if (v == null || shown && !v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
