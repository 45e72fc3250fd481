package cn.zenrevik.mod.userinfo;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.open.KwApi;
import prefs.PreferenceHelper;
import stubs.server.ContentServer;
import stubs.server.ContentStandIn;

/** The account tests' setup: the stand-ins on this machine, the codes their "SMS" prints, and waiting on the app. */
public final class AccountStandIn {
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static ContentServer server;
    private static PrintStream capture;

    private AccountStandIn() {
    }

    public static void start() throws Exception {
        server = ContentStandIn.start(true);
    }

    /** Signs out (later tests start signed out), then stops the stand-ins. */
    public static void stop() {
        if (UserInfoHelper.isLoginValid()) {
            UserInfoHelper.logout("test");
            ContentStandIn.await(() -> !UserInfoHelper.isLoginValid());
        }
        ContentStandIn.stop();
    }

    /** Each test's start: the TCP proxy on this machine, what the stand-in prints kept (the runner sets System.out per test), signed out. */
    public static void proxyHere() {
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        PreferenceHelper.putString("", "file_tcp_proxy", "127.0.0.1", true);
        if (System.out != capture) {
            PrintStream out = System.out;
            capture = new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (printed) {
                        printed.write(b);
                    }
                }
            }, true);
            System.setOut(capture);
        }
        if (UserInfoHelper.isLoginValid()) {  // an account an earlier test signed in
            UserInfoHelper.logout("test");
            ContentStandIn.await(() -> !UserInfoHelper.isLoginValid());
        }
    }

    /** The last line the stand-in printed that matches, group 1. */
    public static String printed(String regex) {
        String text;
        synchronized (printed) {
            text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile(regex).matcher(text);
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        return last;
    }

    /** Signs the phone in through the app: the code is asked for, then given as the SMS brought it. */
    public static void signIn(String phone) {
        String[] tm = new String[1];
        KwApi.sendPhoneCode(phone, r -> tm[0] = r == null ? "" : r.getTm());
        ContentStandIn.await(() -> tm[0] != null);
        UserInfoHelper.loginByMobile(phone, tm[0], printed("code for " + phone + ": (\\d+)"));
        ContentStandIn.await(UserInfoHelper::isLoginValid);
    }

    /** The sign-in dialog that the app shows (the one with the phone field), or null. */
    public static Dialog signInDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.phoneNum) != null) {
                return d;
            }
        }
        return null;
    }

    /** What the phone app does: a GET on the stand-in; the answer's text. */
    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    public static String base() {
        return "http://127.0.0.1:" + server.getPort();
    }
}
