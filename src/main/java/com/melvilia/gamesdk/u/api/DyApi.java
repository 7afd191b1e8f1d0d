/*
 * Each public method fills a map with its own fields and hands it to post. post adds game_id and
 * oaid, encodes the form and sends it on a new thread. The response body or the exception then
 * reaches the callback through a handler on the main looper. The JSON status_code is not checked
 * here, so an answer with an error code still arrives through onSuccess.
 */
package com.melvilia.gamesdk.u.api;

import android.os.Handler;
import android.os.Looper;

import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.openapi.DyApiImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The game server's API: each request is a form POST to {host}api/{name} on a background thread,
 * answered on the main thread. The game id and OAID set on DyApiImpl go with every request.
 */
public class DyApi {
    /**
     * Bound to the main looper, so every callback runs on the UI thread whatever thread posted it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void reqLogin(String username, String password, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        post("login", params, callback);
    }

    public void reqMemberInfo(String accessToken, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        post("member_info", params, callback);
    }

    public void reqCheckOrder(String orderId, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        post("check_order", params, callback);
    }

    public void reqCheckUpdate(RequestCallback<String> callback) {
        post("check_update", new HashMap<String, String>(), callback);
    }

    private void post(String api, final Map<String, String> params, final RequestCallback<String> callback) {
        // The host is joined without a separator, so it must end in '/', as changeHost asks.
        final String url = DyApiImpl.getDyApi().getHost() + "api/" + api;
        // The caller's map is changed in place, and these keys overwrite any of the same name.
        params.put("game_id", DyApiImpl.getDyApi().getGameId());
        params.put("oaid", DyApiImpl.getDyApi().getOAID());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Null values, such as an OAID that was never set, are left out of the
                        // form entirely.
                        if (param.getValue() != null) {
                            // The '&' goes before every pair but the first; for example, a=1 then
                            // b=2 gives a=1&b=2. Only values are encoded, and keys go as given.
                            form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                        }
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Setting doOutput and writing a body makes HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // getInputStream throws for HTTP error statuses, which sends those to onError
                    // rather than onSuccess.
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    // Decoding waits until all bytes are in, so a multi-byte character split
                    // across reads stays whole.
                    final String result = body.toString("UTF-8");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every failure in this thread, whether building the form, connecting
                            // or reading, reports false for isOnCallback.
                            callback.onError(e, false);
                        }
                    });
                }
            }
        }).start();
    }
}
