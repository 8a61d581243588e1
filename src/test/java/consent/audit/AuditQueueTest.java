/*
 * Tests two parts of the audit path against Robolectric's application context: a queue that keeps
 * audits under a name up to a fixed capacity, and an audit's send to an HTTP endpoint. The first
 * test fills a queue of two, then opens a second queue under the same name and reads it back head
 * first. The second runs a local HTTP server whose status the test switches between calls and
 * whose handler records each request's Token header.
 */
package consent.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.kochava.core.json.internal.a;
import com.kochava.core.json.internal.e_2;
import com.kochava.core.json.internal.f_2;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.json.JsonResult;
import core.task.dispatch.Dispatcher;
import core.task.dispatch.TaskDispatcher;

@RunWith(RobolectricTestRunner.class)
public class AuditQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Dispatcher dispatcher = TaskDispatcher.create((thread, e) -> { });

    /**
     * Each call builds a fresh entry from the same fixed arguments, so two audits of one text give
     * the same JSON; the tests compare that JSON text, not the objects.
     */
    private static Audit audit(String text) {
        f_2 ids = e_2.y();
        ids.c("device_id", "d-1");
        return AuditEntry.create("io.deedo.deedomusic", "android", 1700000000L, text, false, "1YN-", a.c(), ids);
    }

    @Test
    public void queuedAuditsSurviveARestartInOrderUpToTheCapacity() {
        AuditQueue queue = PersistentAuditQueue.create(context, dispatcher, "audit_queue", 2);
        assertTrue(queue.enqueue(audit("first")));
        assertTrue(queue.enqueue(audit("second")));
        assertFalse("a full queue refuses", queue.enqueue(audit("third")));

        // Same name as the first queue, so this one reads what the first stored; the refused third
        // audit is not there, hence length 2.
        AuditQueue reopened = PersistentAuditQueue.create(context, dispatcher, "audit_queue", 2);
        assertEquals(2, reopened.length());
        assertEquals(audit("first").toJson().toString(), reopened.get().toJson().toString());
        reopened.remove();
        assertEquals(audit("second").toJson().toString(), reopened.get().toJson().toString());
        reopened.remove();
        assertEquals(0, reopened.length());
        assertNull(reopened.get());
    }

    @Test
    public void aFailedSendAsksForARetryWithBackOffAndCarriesTheToken() throws Exception {
        List<String> tokens = new ArrayList<>();
        // A one-element array, so the handler lambda sees the status the test sets later.
        int[] status = {500};
        // Port 0 lets the system pick a free port, which is read back below to build the endpoint.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/audit", exchange -> {
            tokens.add(exchange.getRequestHeaders().getFirst("Token"));
            byte[] body = "{\"ok\":true}".getBytes();
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Uri endpoint = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/audit");

            JsonResult failed = audit("first").send(context, 3, endpoint, "t-1");
            assertFalse("not a success", failed.isRetryable());
            assertTrue("to be retried", failed.isForeground());
            // Attempt 3 answered with status 500 is expected to come back with a 4000 ms delay.
            assertEquals("third attempt waits 4 s", 4000L, failed.getDelay());

            status[0] = 200;
            JsonResult sent = audit("first").send(context, 4, endpoint, "");
            assertTrue(sent.isRetryable());
            assertEquals("{\"ok\":true}", sent.getJson().toString());
            assertEquals(2, tokens.size());
            assertEquals("t-1", tokens.get(0));
            // getFirst gives null for a header that was never sent, so the empty token leaves no
            // Token header on the second request.
            assertNull("an empty token is not sent", tokens.get(1));
        } finally {
            server.stop(0);
        }
    }
}
