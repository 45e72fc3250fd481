/*
 * Starts the app, binds its AIDL service through the marshalled client, and sends executeCommand
 * maps keyed by "kw-action", checking the reply's "code" and, where given, its "data" or "msg".
 * Each action is pinned to its own code, so a change in any action's answer shows here.
 */
package cn.zenrevik.lanvato;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Another app's executeCommand calls, dispatched by their "kw-action": queries answer with data,
 * the account-bound ones ask for a sign-in, and an action without a case is an error.
 */
@RunWith(RobolectricTestRunner.class)
public class LanvaToCommandsTest {

    @Test
    public void actionsAnswerWithTheirResults() throws Exception {
        LanvaToClient.startApp();
        LanvaToAidlInterface client = LanvaToClient.bind();

        // The mode comes back as text in "data", so it is compared with String.valueOf of
        // getPlayMode read over the same client.
        Map<?, ?> mode = client.executeCommand(action("getPlayMode"));
        assertEquals(0, mode.get("code"));
        assertEquals(String.valueOf(client.getPlayMode()), mode.get("data"));
        Map<?, ?> quality = client.executeCommand(action("getCurrentSoundQuality"));
        assertEquals(0, quality.get("code"));
        assertEquals("高品音质", quality.get("data"));
        // Each of these actions is pinned to its own code; switchSoundQuality answers -2, the same
        // code as an action without a case.
        assertEquals(2, client.executeCommand(action("closeSoundEffect")).get("code"));
        assertEquals(-3, client.executeCommand(action("getMySongListNum")).get("code"));
        assertEquals(-1, client.executeCommand(action("getCurPageSongCount")).get("code"));
        assertEquals(-2, client.executeCommand(action("switchSoundQuality")).get("code"));

        Map<?, ?> unknown = client.executeCommand(action("flyAway"));
        assertEquals(-2, unknown.get("code"));
        assertEquals("action :flyAway not implement", unknown.get("msg"));
        // A map with no "kw-action" key at all gets "no action" rather than the not-implement
        // message.
        assertEquals("no action", client.executeCommand(new HashMap<>()).get("msg"));
    }

    /**
     * Holds only the action key, so every command here is sent with no further arguments.
     */
    private static Map<String, String> action(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("kw-action", name);
        return params;
    }
}
