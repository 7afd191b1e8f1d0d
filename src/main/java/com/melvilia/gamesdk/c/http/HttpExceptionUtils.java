package com.melvilia.gamesdk.c.http;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HttpExceptionUtils {
    /**
     * A failed request as an answer in the common shape, so it can go where a server answer goes.
     */
    public static String exceptionToJson(Throwable ex) {
        Map<String, Object> json = new HashMap<>();
        // -1 is never 200, so isResponseOK treats this as a failure. The exception itself is not
        // used.
        json.put("status_code", -1);
        json.put("message", "网络异常，请检查网络后重试");
        return new JSONObject(json).toString();
    }
}
