/*
 * Checks that a songlist_play action given to H5JsBridge.jsCallNative becomes a PLAY_CALLBACK
 * event on EventBus. A PlaceholderListener registered for that type copies the four arguments of
 * onProgress into an array, which is compared after the main looper is idled. The listener is
 * unregistered in finally so that it does not stay on the shared EventBus instance.
 */
package com.zenrevik.h5;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.callback4.PlaceholderListener;
import event.EventBus;
import event.EventType;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayResumeTest {

    /** A pay page that asks to play what was bought reaches the main page's pay callback: id, play type, item kind, source. */
    @Test
    public void playRequestReachesThePayCallback() {
        // The slots hold id, play type, action type and source page id, in the callback's argument
        // order.
        long[] heard = new long[4];
        PlaceholderListener payCallback = new PlaceholderListener() {
            @Override
            public void onProgress(long id, int playType, int actionType, int fromPageId) {
                heard[0] = id;
                heard[1] = playType;
                heard[2] = actionType;
                heard[3] = fromPageId;
            }
        };
        EventBus.getInstance().register(EventType.PLAY_CALLBACK, payCallback);
        try {
            new H5JsBridge().jsCallNative("{\"action\":\"songlist_play\",\"id\":321,\"payload\":1}");
            ShadowLooper.idleMainLooper();
            // Id 321 from the JSON comes through unchanged. The test expects play type 1, action
            // type 2 and source -1.
            assertArrayEquals(new long[]{321, 1, 2, -1}, heard);
        } finally {
            EventBus.getInstance().unregister(EventType.PLAY_CALLBACK, payCallback);
        }
    }
}
