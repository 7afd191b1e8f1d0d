/*
 * Holds the game's single login callback in a process-wide instance. It turns a server's login
 * answer into a success or failure call on that callback and passes logouts straight through.
 */
package com.melvilia.gamesdk.m;

import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.openapi.OnLoginCallback;

import org.json.JSONObject;

/**
 * Hands login answers and logouts on to the game's OnLoginCallback.
 */
public class OpenApiManager {
    private static final OpenApiManager instance = new OpenApiManager();
    private OnLoginCallback loginCallback;

    public static OpenApiManager getInstance() {
        return instance;
    }

    public void setLoginCallback(OnLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * status_code 200 gives onLoginSuccess with the text of data; anything else onLoginFailed.
     */
    public void onLoginCallback(String json) {
        // With no callback set, the answer is dropped.
        if (loginCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // isResponseOK parses the text again; it is the first parse above that sends non-JSON
            // text to the catch.
            if (JSONUtils.isResponseOK(json)) {
                loginCallback.onLoginSuccess(jsonObject.optString("data"));
            } else {
                loginCallback.onLoginFailed(jsonObject.optString("status_code"), jsonObject.optString("message"));
            }
        } catch (Exception e) {
            // Text that is not JSON fails with code "-1" and the raw text as its message.
            loginCallback.onLoginFailed("-1", json);
        }
    }

    public void onLogOutCallback(String bundle) {
        if (loginCallback != null) {
            loginCallback.onLogOut(bundle);
        }
    }
}
