package cn.zenrevik.mod.mediaSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The media session's "next" (the car's buttons, a headset, a controlling app) goes out as the app's
 * MEDIA_BUTTON broadcast, with the key's name, to the page that plays (the MV player's receiver).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonTest {

    @Test
    public void nextKeyBecomesTheMediaButtonBroadcast() {
        KwMediaSessionService service = Robolectric.buildService(KwMediaSessionService.class).create().get();
        // what the session's callback does with a "next" (onSkipToNext)
        service.handleAction(KeyEvent.KEYCODE_MEDIA_NEXT);
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent key = null;
        for (Intent intent : sent) {
            if ("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON".equals(intent.getAction())) {
                key = intent;
            }
        }
        assertEquals("MEDIA_NEXT", key.getStringExtra("EXTRA"));
        assertTrue(key.getBooleanExtra("Hardware_MediaButton", false));
    }
}
