/*
 * Stand-in for the SDK's own server (a game's server), which can't be had here (see README): a
 * plain in-process HTTP server on a free loopback port, answering the requests NetApiClient sends
 * from the request and its own state. Tokens are checked against the YSDK stand-in's valid ones,
 * and an order is delivered only against the balance paid through its recharge.
 */
package com.wf.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkServer {
    /** Open ids whose accounts are banned: their requests get "A0201". */
    public final Set<String> banned = new HashSet<>();
    /** While true the server answers 503 with a plain-text page, as when it is down for upkeep. */
    public volatile boolean down;
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, Integer> spent = new HashMap<>();
    private final Set<String> delivered = new HashSet<>();
    private int lastId = 100000;
    private HttpServer server;

    /** Starts on a free loopback port and returns the host to configure. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/business/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The request bodies received for a kind: login, order, callback, role or event. */
    public synchronized List<JsonObject> received(String kind) {
        return new ArrayList<>(received.getOrDefault(kind, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The path is /sdk/business/{kind}/{appId}/{channel}.
        String kind = exchange.getRequestURI().getPath().split("/")[3];
        JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        int status = down ? 503 : 200;
        String answer = down ? "Service Unavailable" : new Gson().toJson(answer(kind, body));
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String kind, JsonObject body) {
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(body);
        JsonObject data = body.has("data") ? body.getAsJsonObject("data") : new JsonObject();
        String openId = string(data, "openId");
        if (openId != null && banned.contains(openId)) {
            return result("A0201", "账号已被封禁", null);
        }
        switch (kind) {
            case "login":
                return login(openId, string(data, "accessToken"));
            case "order":
                return createOrder(openId, string(data, "openKey"));
            case "callback":
                return verifyOrder(openId, string(data, "openKey"), string(data, "orderId"));
            default:
                return result("00000", "成功", null);
        }
    }

    private JsonObject login(String openId, String token) {
        if (!isValid(openId, token)) {
            return result("A0311", "登录已失效，请重新登录", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("includeRegister", !userIds.containsKey(openId));
        user.addProperty("userId", userIds.computeIfAbsent(openId, id -> String.valueOf(++lastId)));
        user.addProperty("token", "session_" + (++lastId));
        user.addProperty("account", openId);
        return result("00000", "成功", user);
    }

    private JsonObject createOrder(String openId, String token) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "T" + (++lastId));
        JsonObject extraParam = new JsonObject();
        extraParam.addProperty("tokenInvalidation", isValid(openId, token) ? "0" : "1");
        order.add("extraParam", extraParam);
        return result("00000", "成功", order);
    }

    private JsonObject verifyOrder(String openId, String token, String orderId) {
        if (!isValid(openId, token)) {
            return result("A0311", "登录已失效，请重新登录", null);
        }
        if (!delivered.contains(orderId)) {
            int paid = YSDKApi.balances.getOrDefault(openId, 0);
            if (paid <= spent.getOrDefault(openId, 0)) {
                return result("A0601", "余额不足", null);
            }
            spent.put(openId, paid);
            delivered.add(orderId);
        }
        return result("00000", "发货成功", null);
    }

    private static boolean isValid(String openId, String token) {
        List<String> tokens = openId == null ? null : YSDKApi.validTokens.get(openId);
        return tokens != null && tokens.contains(token);
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject result(String code, String tips, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("tips", tips);
        result.add("data", data);
        return result;
    }
}
