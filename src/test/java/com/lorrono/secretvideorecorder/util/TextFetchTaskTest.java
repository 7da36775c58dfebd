/*
 * Runs TextFetchTask against a local HTTP server on the loopback interface and against a closed
 * port, and checks what its listener receives. fetch executes the task, idles the main looper so
 * the result is delivered, and returns what the listener stored. The first test also shows that
 * the same text still comes back after the server stops, which is why setUp clears the static
 * responseText before each test.
 */
package com.lorrono.secretvideorecorder.util;

import android.os.Looper;

import com.lorrono.secretvideorecorder.Host;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextFetchTaskTest {
    /**
     * A one-slot array lets the anonymous listener write its result back to the test.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() {
        Host.setUp();
        TextFetchTask.responseText = null;
    }

    private String fetch(String url) {
        // The "none" marker shows whether the listener ran at all, so a null result means it was
        // called with null.
        result[0] = "none";
        TextFetchTask task = new TextFetchTask();
        task.setListener(new TextFetchTask.ResultListener() {
            @Override
            public void onResult(String text) {
                result[0] = text;
            }
        });
        task.execute(url);
        // Idling the main looper delivers the task's result to the listener before the slot is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void aFetchedTextHasEveryLineEndedByANewline() throws IOException {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Lines end in CRLF and the last has no ending; the fetched text has each line
                // ended by a single \n.
                byte[] body = "News: one\r\ntwo".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        try {
            assertEquals("News: one\ntwo\n", fetch(url));
        } finally {
            server.stop(0);
        }
        assertEquals("News: one\ntwo\n", fetch(url));
    }

    @Test
    public void aFailedFetchHandsNull() {
        // Port 1 on loopback normally has no listener, so the connection fails and the listener
        // gets null.
        assertNull(fetch("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":1/"));
    }
}
