package stubs.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.zenrevik.base.util.KuwoHost;
import stubs.account.AccountServer;

/** The tests' content stand-in on a free port of this machine, which the app's server setting names; and waiting on the app. */
public final class ContentStandIn {
    private static ContentServer server;

    private ContentStandIn() {
    }

    /** Starts the stand-in, with the account stand-in's pages when asked, and points the app at it. */
    public static ContentServer start(boolean account) throws IOException {
        server = ContentServer.start(0);
        if (account) {
            AccountServer.install(server.getHttpServer());
        }
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
        return server;
    }

    /** Stops the stand-in if one runs, and takes the server setting back. */
    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty(KuwoHost.SERVER_PROPERTY);
    }

    /** Runs what the main looper has, until done (and what that posted); fails after a minute (a loaded machine is slow). */
    public static void await(BooleanSupplier done) {
        await(done, Duration.ZERO);
    }

    /** As {@link #await(BooleanSupplier)}, the looper's clock going on by the step each round (players, delays). */
    public static void await(BooleanSupplier done, Duration step) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
