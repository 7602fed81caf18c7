package com.weltetia.app.reader.tools.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

/** NetRequests against a server of the test's own on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetRequestsTest {
    private HttpServer server;
    private final BlockingQueue<String> seen = new ArrayBlockingQueue<>(4);
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            byte[] body = "{\"result_code\":0,\"data\":[\"出版\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private RequestConfig2 request() {
        RequestConfig2 config = new RequestConfig2();
        config.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/jdread/api/rank/type";
        config.params = new java.util.HashMap<>(Collections.singletonMap("page", "2"));
        return config;
    }

    /** Waits for the answer, letting the main looper deliver what is posted to it. */
    private static String await(BlockingQueue<String> answers) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    private static BaseParamRequest into(BlockingQueue<String> answers) {
        return new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String data) {
                answers.add(statusCode + " " + data);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                answers.add("fail " + statusCode);
            }
        };
    }

    @Test
    public void signedGetReachesTheServerAndTheAnswerTheCaller() throws Exception {
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        NetRequests.getWithParams(request(), into(answers));

        assertEquals("200 {\"result_code\":0,\"data\":[\"出版\"]}", await(answers));
        String query = seen.poll(1, TimeUnit.SECONDS);
        assertTrue(query, query.startsWith("/jdread/api/rank/type?"));
        assertTrue(query, query.contains("page=2") && query.contains("app=jdread-app") && query.contains("sign="));
    }

    @Test
    public void serverErrorAndOfflineReachOnFailure() throws Exception {
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        status = 500;
        NetRequests.getWithParams(request(), into(answers));
        assertEquals("fail 500", await(answers));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        NetRequests.getWithParams(request(), into(answers));
        assertEquals("fail -404", answers.poll());
        assertEquals("only the first call reached the server", 1, seen.size());
    }
}
