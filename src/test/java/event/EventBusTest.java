/*
 * Checks that EventBus delivers by callback type and on the main thread. One observer is attached
 * by EventType and another registered by EventKeys, and a Ping callback is posted asynchronously
 * under LOGIN. Only the Ping observer receives it, and only after the main looper is idled. After
 * the Ping observer is detached, a synchronous USER_INFO notify reaches nobody, and the Other
 * observer is unregistered at the end.
 */
package event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import events.EventKeys;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    interface Ping { void ping(String s); }
    interface Other { void other(); }

    /** A notification reaches the observers of its type under any key, later on the main thread, and not after detach. */
    @Test
    public void notifiesObserversOfTheCallbacksType() {
        final List<String> got = new ArrayList<>();
        Ping ping = got::add;
        Other other = () -> got.add("other");
        EventBus bus = EventBus.getInstance();
        bus.attach(EventType.USER_INFO, ping);
        bus.register(EventKeys.LOGIN, other);
        // The notify uses LOGIN, the key Other was registered under, yet the test expects only
        // "hi". Delivery follows the callback's type parameter Ping, which reaches the observer
        // attached under USER_INFO.
        bus.asyncNotify(EventKeys.LOGIN, new EventBus.EventCallback<Ping>() {
            @Override
            public void call() {
                ob.ping("hi");
            }
        });
        // The count is zero before idling, which shows that asyncNotify posts to the main looper
        // instead of calling at once.
        assertEquals(0, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals("hi", got.get(0));

        bus.detach(EventType.USER_INFO, ping);
        bus.syncNotify(EventType.USER_INFO, new EventBus.EventCallback<Ping>() {
            @Override
            public void call() {
                ob.ping("again");
            }
        });
        // The count is still 1, so the detached observer was skipped even though the notify was
        // synchronous.
        assertEquals(1, got.size());
        bus.unregister(EventKeys.LOGIN, other);
    }
}
