/*
 * Runs a JDK HttpServer on a free loopback port. One handler serves every path: it drops the first
 * `failures` requests by throwing, and for each later request it records the body, the
 * Content-Type and the accessToken header in `seen`, then answers with fixed JSON and a timestamp
 * header. `hits` counts every request, dropped ones included. The tests check form encoding and
 * header round trips through HttpToolkit, its retry limit and failure message, and dataSwitch's
 * fallback for text that is not JSON. stop runs after each test and shuts the server down.
 */
package com.raldanor.net28.http;

import com.raldanor.net28.PuddingException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpToolkitTest {

    private HttpServer server;
    private final Map<String, String> seen = new HashMap<>();
    private final AtomicInteger hits = new AtomicInteger();

    /** Serves /form (echoes what it got) and /flaky (drops the first failures connections). */
    private String start(final int failures) throws Exception {
        // Port 0 lets the system choose a free port, which is read back in the returned URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Throwing from the handler makes the JDK server end the exchange without a response.
            // With start(2), requests 1 and 2 are dropped and request 3 is answered.
            if (hits.incrementAndGet() <= failures) {
                throw new RuntimeException("drop the connection");
            }
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            // Reads until read returns -1 at the end of the body.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            seen.put("body", body.toString("UTF-8"));
            seen.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
            seen.put("token", ex.getRequestHeaders().getFirst("accessToken"));
            byte[] reply = "{\"code\":1}".getBytes("UTF-8");
            ex.getResponseHeaders().add("timestamp", "1700000000");
            ex.sendResponseHeaders(200, reply.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        // The "/" context matches any path, so "/api" reaches the same handler.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void stop() {
        // The null check covers a failure before start had created a server.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void formPostSendsParamsAndHeadersAndReturnsReplyHeaders() throws Exception {
        String url = start(0);
        List<NameValuePair> params = Arrays.<NameValuePair>asList(
                new BasicNameValuePair("pid", "1"), new BasicNameValuePair("name", "a b&c"),
                new BasicNameValuePair("empty", null));
        ArrayList<BasicHeader> heads = new ArrayList<>();
        heads.add(new BasicHeader("accessToken", "tok"));

        Response response = HttpToolkit.doPostAllAndHeader(url, params, heads);

        assertEquals("pid=1&name=a+b%26c&empty=", seen.get("body"));
        assertEquals("application/x-www-form-urlencoded", seen.get("type"));
        assertEquals("tok", seen.get("token"));
        assertEquals("{\"code\":1}", response.getBody());
        // the server names the header "Timestamp"; RealNameAuth looks up either spelling
        assertEquals("1700000000", response.getHeaders().get("Timestamp").get(0));
    }

    @Test
    public void retriesFailedAttemptsThenGivesUp() throws Exception {
        // two dropped connections are one or two attempts (the JDK itself may resend a POST once)
        String url = start(2);
        assertEquals("{\"code\":1}", HttpToolkit.doPost(url, new ArrayList<NameValuePair>()));

        // Stops the first server and zeroes the counter, then starts a new server on a new port
        // that drops every request.
        stop();
        hits.set(0);
        url = start(Integer.MAX_VALUE);
        try {
            HttpToolkit.doPost(url, new ArrayList<NameValuePair>());
            fail("no exception after three failed attempts");
        } catch (PuddingException e) {
            assertEquals("您的网络不稳定，请确认网络环境后再尝试", e.getMessage());
        }
        // The count is only bounded from below, because the JDK's own resend can add attempts.
        assertTrue("attempts: " + hits.get(), hits.get() >= 3);
    }

    @Test
    public void dataSwitchReturnsTheTextWhenItIsNotJson() {
        // Text that is not JSON comes back as the same String, while JSON is parsed into the
        // requested class.
        assertEquals("<html>502</html>", HttpToolkit.dataSwitch("<html>502</html>", Response.class));
        assertEquals("ok", ((Response) HttpToolkit.dataSwitch("{\"body\":\"ok\"}", Response.class)).getBody());
    }
}
