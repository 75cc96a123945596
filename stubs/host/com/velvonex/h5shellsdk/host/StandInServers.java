/*
 * Stand-in servers for the host side (the real game server and the aggregate SDK's server can't be
 * had here). They listen on the addresses that the app's settings name (this machine) and compute
 * each answer from the request:
 * - game server: the game-URL request (JSON body) -> {"ret":1,"content":{"game_url":...}} built from
 *   its game_id, or {"ret":0,"content":"<why>"} when game_id is missing;
 * - aggregate SDK server: "<base>/token" (form user_id) -> the user's unique key and a token;
 *   "<base>/order" (form) -> the server pay data {"money","orderid","productname","customparameter"}
 *   built from the order, refused (ret 0) without an order id or a positive price.
 */
package com.velvonex.h5shellsdk.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StandInServers {

    private final HttpServer gameServer;
    private final HttpServer usdkServer;

    private StandInServers(HttpServer gameServer, HttpServer usdkServer) {
        this.gameServer = gameServer;
        this.usdkServer = usdkServer;
    }

    /** Starts both servers on the addresses in src/main/assets/h5shell.properties. */
    public static StandInServers start() throws IOException {
        Properties settings = new Properties();
        try (InputStream is = new FileInputStream("src/main/assets/h5shell.properties")) {
            settings.load(is);
        }
        URI game = URI.create(settings.getProperty("game_server_url"));
        URI usdk = URI.create(settings.getProperty("usdk_server_url"));
        HttpServer gameServer = listen(game);
        gameServer.createContext(game.getPath(), exchange -> gameUrl(exchange, game));
        HttpServer usdkServer = listen(usdk);
        usdkServer.createContext(usdk.getPath() + "/token", form(StandInServers::token));
        usdkServer.createContext(usdk.getPath() + "/order", form(StandInServers::order));
        gameServer.start();
        usdkServer.start();
        return new StandInServers(gameServer, usdkServer);
    }

    public void stop() {
        gameServer.stop(0);
        usdkServer.stop(0);
    }

    private static HttpServer listen(URI uri) throws IOException {
        return HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
    }

    private static void gameUrl(HttpExchange exchange, URI game) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(read(exchange));
            String gameId = request.optString("game_id");
            if (gameId.isEmpty()) {
                answer.put("ret", 0).put("content", "missing game_id");
            } else {
                String url = "http://" + game.getAuthority() + "/game/" + gameId + "/index.html?channel_id="
                        + request.optString("channel_id") + "&game_channel_id=" + request.optString("game_channel_id");
                answer.put("ret", 1).put("content", new JSONObject().put("game_url", url));
            }
        } catch (JSONException e) {
            answer = new JSONObject(Map.of("ret", 0, "content", "not JSON"));
        }
        write(exchange, answer);
    }

    private static JSONObject token(Map<String, String> form) throws JSONException {
        String userId = form.getOrDefault("user_id", "");
        if (userId.isEmpty()) {
            return new JSONObject().put("ret", 0).put("msg", "missing user_id");
        }
        String token = md5(form.get("app_id") + ":" + userId + ":" + System.currentTimeMillis());
        return new JSONObject().put("ret", 1).put("msg", "ok")
                .put("content", new JSONObject().put("unique_key", userId).put("token", token));
    }

    private static JSONObject order(Map<String, String> form) throws JSONException {
        String orderId = form.getOrDefault("order_id", "");
        int price = Integer.parseInt(form.getOrDefault("price", "0"));
        if (orderId.isEmpty() || price <= 0) {
            return new JSONObject().put("ret", 0).put("msg", "refused: order id and a positive price needed");
        }
        JSONObject payData = new JSONObject()
                .put("money", String.valueOf(price))
                .put("orderid", "Z" + md5(form.get("app_id") + ":" + orderId).substring(0, 16))
                .put("productname", form.getOrDefault("product_name", ""))
                .put("customparameter", orderId);
        return new JSONObject().put("ret", 1).put("msg", "ok").put("content", payData);
    }

    interface FormAnswer {
        JSONObject answer(Map<String, String> form) throws JSONException;
    }

    private static HttpHandler form(FormAnswer handler) {
        return exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : read(exchange).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            try {
                write(exchange, handler.answer(form));
            } catch (JSONException | NumberFormatException e) {
                write(exchange, new JSONObject(Map.of("ret", 0, "msg", String.valueOf(e.getMessage()))));
            }
        };
    }

    private static String read(HttpExchange exchange) throws IOException {
        try (InputStream is = exchange.getRequestBody()) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void write(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
