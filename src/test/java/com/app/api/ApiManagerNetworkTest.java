/*
 * Runs one wechatLogin call end to end. A JDK HttpServer on a free loopback port records each
 * request's method, path and body and answers with whatever JSON reply holds. LoopbackProxy points
 * the JVM's HTTP proxy at that port, and a Recorder collects the app's callback. setup starts the
 * server before pointing the proxy at its port; teardown restores the proxy before stopping the
 * server.
 */
package com.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.model.request.WxLoginRequest;
import com.app.model.response.UserReturnResponse;
import com.app.testing.LoopbackProxy;
import com.app.testing.Recorder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One real ApiManager call through the network layer (RequestSender, Volley, HttpURLConnection)
 * to an in-process server reached through the JVM's HTTP proxy setting, as the app reaches its
 * server: the app's BCApplication and manifest are loaded by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerNetworkTest {

    private HttpServer server;
    private LoopbackProxy proxy;
    /** method, path, body of each request the server saw */
    private final List<String[]> seen = new CopyOnWriteArrayList<String[]>();
    /**
     * volatile because the test thread writes it and the server's handler thread reads it.
     */
    private volatile String reply;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back for the proxy; the
        // backlog 0 leaves it to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request is recorded before the reply is sent, so seen already holds it by
                // the time the app's callback fires.
                seen.add(new String[]{exchange.getRequestMethod(),
                        exchange.getRequestURI().getPath(), read(exchange.getRequestBody())});
                // The length sent is the UTF-8 byte count, not the string's length, so replies
                // with non-ASCII text are framed correctly.
                byte[] out = reply.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream body = exchange.getResponseBody();
                body.write(out);
                body.close();
            }
        });
        server.start();
        proxy = LoopbackProxy.pointAt(server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        proxy.restore();
        server.stop(0);
    }

    @Test
    public void requestIsPostedAsJsonAndParsedResponseReachesOnSuccessOnMainLooper() {
        // The response fields sit inside data under code 0; the asserts below read isSucceed and
        // sessionId from the parsed result, so the app has to unwrap data.
        reply = "{\"code\":0,\"msg\":\"\",\"data\":{\"isSucceed\":1,\"token\":\"t1\",\"sessionId\":\"s1\"}}";
        Recorder callback = new Recorder();

        ApiManager.getInstance().wechatLogin(new WxLoginRequest("c1", null),
                UserReturnResponse.class, callback);
        callback.await();

        assertEquals(1, seen.size());
        assertEquals("POST", seen.get(0)[0]);
        assertEquals("/user/wechatLogin.do", seen.get(0)[1]);
        // Compared as parsed JSON so key order and spacing don't matter; the body must hold only
        // the code, so the null second argument adds no field.
        assertEquals(JsonParser.parseString("{\"code\":\"c1\"}"), JsonParser.parseString(seen.get(0)[2]));
        assertTrue(callback.result instanceof UserReturnResponse);
        UserReturnResponse response = (UserReturnResponse) callback.result;
        assertEquals(1, response.getIsSucceed());
        assertEquals("s1", response.getSessionId());
        // The API name the callback reports has no .do suffix, while the request path does.
        assertEquals("/user/wechatLogin", callback.apiName);
        // The Recorder notes whether it ran on the main looper; the network work happens on other
        // threads.
        assertTrue("callback ran on the main looper", callback.onMainLooper);
    }

    /**
     * Reads the whole body in 4 KB chunks until read returns -1, then decodes it as UTF-8; an
     * empty body gives an empty string.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
