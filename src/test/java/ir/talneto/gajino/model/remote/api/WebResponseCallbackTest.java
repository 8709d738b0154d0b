/*
 * Starts a JDK HttpServer on a free loopback port and sends a real getVersion request through
 * GeneralService's interface to it. The handler answers with whatever the fields reply and code
 * hold, and call records which WebResponseCallback method fired as a short string that each test
 * compares. Each test sets both fields before calling call, because the handler reads them only
 * when a request arrives. The last test stops the server first, so the request cannot connect.
 */
package ir.talneto.gajino.model.remote.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import ir.talneto.gajino.model.data.dto.Version;

/** A real request through WebBase's Retrofit to a local HTTP server, into each branch of WebResponseCallback. */
@RunWith(RobolectricTestRunner.class)
public class WebResponseCallbackTest {
    /**
     * Body and HTTP status the handler sends back; both are read at request time, so tests assign
     * them before call.
     */
    private HttpServer server;
    private String reply;
    private int code;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which url later reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The UTF-8 byte count, not the character count, is sent as the content length so the
            // client knows where the body ends.
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // Delay 0 closes the listener without waiting for open exchanges.
        server.stop(0);
    }

    /** Runs getVersion against the base URL and says which callback branch ran: the result, "failure <code>" or "failure". */
    private String call(String baseUrl) {
        AtomicReference<String> outcome = new AtomicReference<>();
        GeneralApi api = GeneralService.getInstance().getWebService(baseUrl);
        // The overrides only record the branch, for example a 200 reply with a non-null result
        // gives "status 200 true".
        api.getVersion(1, 11500).enqueue(new WebResponseCallback<Version>(null) {
            @Override
            public void onResponse(WebResponse<Version> response) {
                outcome.set("status " + response.status + " " + (response.result != null));
            }

            @Override
            public void onFailure(int code) {
                outcome.set("failure " + code);
            }

            @Override
            public void onFailure() {
                outcome.set("failure");
            }
        });
        // The callback is posted to the main looper, which Robolectric keeps paused, so the loop
        // drains it until a branch has run or ten seconds pass.
        long end = System.currentTimeMillis() + 10_000;
        while (outcome.get() == null && System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper();
        // On a timeout outcome stays null and the test fails here with "no callback" instead of at
        // the string compare.
        assertNotNull("no callback", outcome.get());
        return outcome.get();
    }

    private String url() {
        // The trailing slash is needed because Retrofit requires a base URL ending in "/".
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void successfulReplyReachesOnResponse() {
        reply = "{\"result\":{},\"status\":200,\"message\":null}";
        code = 200;
        assertEquals("status 200 true", call(url()));
    }

    @Test
    public void httpErrorReachesOnFailureWithItsCode() {
        reply = "{}";
        // A 500 reply reaches onFailure(int) with that code, not onResponse, even though its body
        // is valid JSON.
        code = 500;
        assertEquals("failure 500", call(url()));
    }

    @Test
    public void noConnectionReachesOnFailure() {
        // The URL is taken while the server still runs, because url reads the port from it; after
        // the stop nothing listens there, so the failure carries no status.
        String closed = url();
        server.stop(0);
        assertEquals("failure", call(closed));
    }
}
