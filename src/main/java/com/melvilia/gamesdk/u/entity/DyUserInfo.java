/*
 * Keeps the logged-in user's id, name and access token in one eagerly created shared instance. It
 * is filled from the data object of a server answer and read through getters; the token alone can
 * also be replaced directly.
 */
package com.melvilia.gamesdk.u.entity;

import org.json.JSONObject;

/**
 * The logged-in user.
 */
public class DyUserInfo {
    private static final DyUserInfo userInfo = new DyUserInfo();
    private String userId;
    private String username;
    private String accessToken;

    public static DyUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Takes user_id, username and access_token from the data of a server answer.
     */
    public void updateUserInfoWithJson(String json) {
        try {
            // Missing keys become empty strings through optString. If the JSON is invalid or has
            // no data object, the throw comes before any assignment, so all three fields keep
            // their previous values.
            JSONObject data = new JSONObject(json).getJSONObject("data");
            userId = data.optString("user_id");
            username = data.optString("username");
            accessToken = data.optString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
