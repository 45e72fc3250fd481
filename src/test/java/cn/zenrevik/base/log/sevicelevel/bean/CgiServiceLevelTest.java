/*
 * Checks that a request result is reported as a service-level log. The test registers a worker on
 * the event bus under the sender key and reports a failed VIP-feature check. It then runs pending
 * main-looper work so the report reaches the worker, and inspects the single log content that was
 * collected.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.list.request.VipFeatureCheckRequest;
import cn.zenrevik.base.http.HttpResult;
import event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CgiServiceLevelTest {

    /** A request's outcome is reported under its group to the log worker, failed or not. */
    @Test
    public void reportsTheRequestGroupAndItsResult() {
        final List<String> sent = new ArrayList<>();
        // Only the content string is kept, because every assertion below matches on text inside
        // it.
        ServiceLevelLog.Sender worker = log -> sent.add(log.getContent());
        EventBus.getInstance().attach(ServiceLevelLog.SENDER, worker);

        // A result with code 500 stands for a failed request.
        HttpResult failed = new HttpResult();
        failed.code = 500;
        CgiServiceLevel.report(new VipFeatureCheckRequest().getCgiProperties().withResult(failed));
        // Delivery to the worker waits on the main looper, so without this idle the list would
        // still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        // Detaching before the asserts means a failed assertion cannot leave the worker on the
        // shared bus for later tests.
        EventBus.getInstance().detach(ServiceLevelLog.SENDER, worker);
        assertEquals(1, sent.size());
        String content = sent.get(0);
        assertTrue(content, content.contains("TYPE:PAY_TASK"));
        assertTrue(content, content.contains("SUB_TYPE:CHECK_VIP_FEATURE"));
        // RESULT:1 is the value this failed request is expected to carry.
        assertTrue(content, content.contains("RESULT:1"));
    }
}
