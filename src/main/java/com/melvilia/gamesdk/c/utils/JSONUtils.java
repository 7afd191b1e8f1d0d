package com.melvilia.gamesdk.c.utils;

import org.json.JSONObject;

public class JSONUtils {
    /**
     * True when the answer is JSON with status_code 200.
     */
    public static boolean isResponseOK(String json) {
        try {
            // A missing or non-numeric status_code gives 0, not 200.
            return new JSONObject(json).optInt("status_code") == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The answer's message followed by its status code, as "message(code)".
     */
    public static String getMessageWithCode(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // {"message":"fail","status_code":500} gives "fail(500)".
            return jsonObject.optString("message") + "(" + jsonObject.optString("status_code") + ")";
        } catch (Exception e) {
            // Text that is not JSON comes back unchanged.
            return json;
        }
    }
}
