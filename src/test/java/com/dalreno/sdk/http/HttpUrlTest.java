/*
 * Drives HttpUrl.Post against a local HttpServer. Form pairs must arrive URL-encoded, byte bodies
 * raw with the reply read as UTF-8, and a server error, a refused connection and a cut-off reply
 * must each end in onFailure with an empty message. The call helper idles the main looper until a
 * callback arrives, and where() marks results whose callback ran off the main thread, so every
 * assertion also checks the callback thread.
 */
package com.dalreno.sdk.http;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpUrl 对本机服务器的请求：服务器原样回送请求体，路径 /err 时回 500，/cut 时 200 的应答只发一半就断开。
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUrlTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The whole request body is read before answering, so the echo holds exactly what the
            // client sent.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            String path = ex.getRequestURI().getPath();
            if (path.equals("/cut")) {
                // Length 0 selects chunked encoding; throwing after the flush closes the exchange
                // without the final chunk, so the client gets an unfinished 200 reply.
                ex.sendResponseHeaders(200, 0);
                body.writeTo(ex.getResponseBody());
                ex.getResponseBody().flush();
                throw new IOException("cut");
            }
            boolean err = path.equals("/err");
            // Length -1 means no body, which an empty echo needs, since 0 would mean chunked.
            ex.sendResponseHeaders(err ? 500 : 200, body.size() == 0 ? -1 : body.size());
            try (OutputStream out = ex.getResponseBody()) {
                body.writeTo(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** 发出请求，空转主线程直到回调到来；结果前缀表明是否在主线程 */
    private String call(Consumer<HttpCallBackInterface> post) throws Exception {
        final String[] got = new String[1];
        post.accept(new HttpCallBackInterface() {
            public void onSuccess(String result) {
                got[0] = where() + "ok:" + result;
            }

            public void onFailure(String msg) {
                got[0] = where() + "fail:" + msg;
            }
        });
        // At most 1000 rounds of 10 ms, about ten seconds; if no callback arrives, got stays null
        // and the assertion fails.
        for (int i = 0; i < 1000 && got[0] == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got[0];
    }

    private static String where() {
        return Looper.myLooper() == getMainLooper() ? "" : "off-main ";
    }

    @Test
    public void postPairsSendsFormFieldByField() throws Exception {
        // Pairs are laid out as name, value, name, value; "&" and "=" become %26 and %3D, the
        // space becomes "+", and 中 becomes its three UTF-8 bytes, %E4%B8%AD.
        assertEquals("ok:a=1&b=x%26y%3D+%E4%B8%AD",
                call(cb -> HttpUrl.Post(base + "/form", cb, "a", "1", "b", "x&y= 中")));
    }

    @Test
    public void postBytesSendsThemAndReadsAnswerAsUtf8() throws Exception {
        byte[] bytes = "订单=支付成功".getBytes(StandardCharsets.UTF_8);
        assertEquals("ok:订单=支付成功", call(cb -> HttpUrl.Post(base + "/bytes", cb, bytes)));
    }

    @Test
    public void failedRequestsAnswerFailure() throws Exception {
        int closedPort;
        // Binding to port 0 and closing the socket again gives a port where most likely nothing
        // listens, which is the refused case.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        String refused = "http://127.0.0.1:" + closedPort + "/";
        // A 500 status, on either overload, a refused connection and a cut reply must all reach
        // onFailure on the main thread with an empty message.
        assertEquals("fail:", call(cb -> HttpUrl.Post(base + "/err", cb, "a", "1")));
        assertEquals("fail:", call(cb -> HttpUrl.Post(refused, cb, "a", "1")));
        assertEquals("fail:", call(cb -> HttpUrl.Post(base + "/cut", cb, "a", "1")));
        assertEquals("fail:", call(cb -> HttpUrl.Post(base + "/err", cb, new byte[] {'a'})));
    }
}
