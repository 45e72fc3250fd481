/*
 * Checks that an image fetch fails instead of hanging when the server accepts the socket but never
 * replies. A local server socket accepts one connection on a helper thread and holds it open in
 * silence. The fetch runs on a second thread because loadData blocks, and its failure callback
 * releases a latch that the test thread waits on.
 */
package cn.zenrevik.base.imageloader.glide;

import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** An image whose server takes the connection but never answers fails instead of loading for ever. */
@RunWith(RobolectricTestRunner.class)
public class HttpDataFetcherTest {
    @Test
    public void silentServerFailsTheLoad() throws Exception {
        // Port 0 lets the system pick a free port, which the URL then reads back.
        try (ServerSocket silent = new ServerSocket(0)) {
            Thread accept = new Thread(() -> {
                try (Socket s = silent.accept()) {
                    // Holding the socket for 60 seconds keeps the connection open longer than the
                    // test waits, so the server never ends the fetch itself.
                    Thread.sleep(60000);
                } catch (Exception e) {
                    // closed with the test
                }
            });
            // Daemon threads cannot keep the JVM alive after the test ends.
            accept.setDaemon(true);
            accept.start();
            CountDownLatch failed = new CountDownLatch(1);
            HttpDataFetcher fetcher = new HttpDataFetcher(new GlideUrl("http://127.0.0.1:" + silent.getLocalPort() + "/pic.jpg"));
            Thread load = new Thread(() -> fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
                @Override
                public void onDataReady(InputStream data) {
                }

                @Override
                public void onLoadFailed(Exception e) {
                    failed.countDown();
                }
            }));
            load.setDaemon(true);
            load.start();
            // At 40 seconds this limit falls below the server's 60-second hold, so the latch can
            // only open through the fetcher's own timeout.
            assertTrue(failed.await(40, TimeUnit.SECONDS));
        }
    }
}
