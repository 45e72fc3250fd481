package crash;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;

/**
 * Crash reports: once the user agrees to the privacy policy, the report set-up that the app
 * installs sees an uncaught exception of any thread, and its crash handler keeps the crash's log.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends MainPageTestBase {

    @Test
    public void uncaughtExceptionIsLogged() throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("a crash in a worker");
        });
        worker.start();
        worker.join();
        assertTrue(CrashLogCache.getLogs().contains("java.lang.IllegalStateException: a crash in a worker"));
    }
}
