/*
 * Runs the strong-login check end to end. A strong-login policy is added to the server's config,
 * the app is pointed at a local ContentServer serving it, and check() reads each result through
 * the listener. The first check only counts. The second returns a LoginInfo that asks for sign-in,
 * after which showLoginUI2 opens the sign-in dialog once and refuses a second time in the same
 * run.
 */
package cn.zenrevik.mod.stronglogin;

import static stubs.server.ContentStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import prefs.PreferenceHelper;
import state.LoginInfo;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StrongLoginTest {

    /**
     * The server asks signed-out users to sign in (a type-1 policy with no grace plays): the home
     * page's check asks from its second look on, and the sign-in dialog opens once per run.
     */
    @Test
    public void serverPolicyAsksToSignIn() throws Exception {
        // The stock data file is read and changed only in memory, so the added policy exists for
        // this server alone.
        JsonObject db = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        JsonArray policies = new JsonArray();
        policies.add(JsonParser.parseString("{\"id\":7,\"type\":1,\"num\":0,\"scop\":0,\"updateTime\":1700000000000,\"content\":\"登录后继续畅听\"}"));
        db.getAsJsonObject("config").add("strongLogin", policies);
        // Port 0 lets the server take any free port. The app finds it through the system property
        // set next, which the finally block clears again.
        ContentServer server = ContentServer.start(0, new ByteArrayInputStream(db.toString().getBytes(StandardCharsets.UTF_8)));
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
        // Both proxy preferences point at this machine, as AccountStandIn.proxyHere does, so the
        // app's TCP traffic reaches the local server.
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        PreferenceHelper.putString("", "file_tcp_proxy", "127.0.0.1", true);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            assertFalse(check().needStrongLogin());  // the first look only counts
            LoginInfo info = check();
            assertTrue(info.needStrongLogin());
            assertEquals("登录后继续畅听", info.getTitle());

            assertTrue(StrongLoginUtil.showLoginUI2(activity, 1, info, null));
            await(() -> AccountStandIn.signInDialog() != null);
            AccountStandIn.signInDialog().dismiss();
            // The second showLoginUI2 returns false because the dialog has already opened once in
            // this run.
            assertFalse(StrongLoginUtil.showLoginUI2(activity, 1, check(), null));
        } finally {
            server.stop();
            System.clearProperty(KuwoHost.SERVER_PROPERTY);
        }
    }

    /**
     * Runs one check and waits through ContentStandIn.await until handleResult has stored its
     * LoginInfo. onEnableChanged is ignored.
     */
    private static LoginInfo check() {
        AtomicReference<LoginInfo> result = new AtomicReference<>();
        StrongLoginManager.getInstance().checkStrongLogin(new StrongLoginListener() {
            @Override
            public void onEnableChanged(boolean enabled) {
            }

            @Override
            public void handleResult(LoginInfo info) {
                result.set(info);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }
}
