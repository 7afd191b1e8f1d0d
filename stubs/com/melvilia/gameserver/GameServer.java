package com.melvilia.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game server (a game's server, not rebuilt here): a small HTTP server on
 * 127.0.0.1 answering the SDK's form POSTs to /api/... in the common shape
 * {"status_code", "message", "data"}. Accounts and the latest app version come from
 * game-server.properties beside it; login hands out a fresh random token.
 */
public class GameServer implements HttpHandler {
    private final Properties data = new Properties();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private HttpServer server;
    /** The form of the last request, as the SDK sent it. */
    public volatile Map<String, String> lastRequest;

    public static GameServer start() throws IOException {
        GameServer gameServer = new GameServer();
        try (InputStream in = GameServer.class.getResourceAsStream("game-server.properties")) {
            gameServer.data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        gameServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gameServer.server.createContext("/api/", gameServer);
        gameServer.server.start();
        return gameServer;
    }

    /** The base URL for DyApiImpl.changeHost. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** For tests only: the order check answers paid for this order from now on. */
    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        lastRequest = form;
        byte[] body = answer(exchange.getRequestURI().getPath().substring("/api/".length()), form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String api, Map<String, String> form) {
        switch (api) {
            case "login": {
                String account = form.getOrDefault("username", "");
                String[] entry = data.getProperty("account." + account, ",").split(",", 2);
                if (entry[0].isEmpty() || !entry[1].equals(form.get("password"))) {
                    return reply(400, "账号或密码错误", null);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, account);
                return user(account, token);
            }
            case "member_info": {
                String token = form.getOrDefault("access_token", "");
                String account = tokens.get(token);
                return account == null ? reply(401, "登录已失效，请重新登录", null) : user(account, token);
            }
            case "check_order":
                return paidOrders.contains(form.getOrDefault("order_id", "")) ? reply(200, "支付成功", null) : reply(400, "订单未支付", null);
            case "check_update": {
                Map<String, Object> version = new LinkedHashMap<>();
                version.put("version_code", Integer.parseInt(data.getProperty("update.version_code")));
                version.put("version_name", data.getProperty("update.version_name"));
                version.put("download_url", data.getProperty("update.download_url"));
                return reply(200, "ok", version);
            }
            default:
                return reply(404, "接口不存在", null);
        }
    }

    private String user(String account, String token) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", data.getProperty("account." + account).split(",")[0]);
        user.put("username", account);
        user.put("access_token", token);
        return reply(200, "ok", user);
    }

    private static String reply(int code, String message, Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status_code", code);
        answer.put("message", message);
        answer.put("data", data == null ? new JSONObject() : new JSONObject(data));
        return new JSONObject(answer).toString();
    }
}
