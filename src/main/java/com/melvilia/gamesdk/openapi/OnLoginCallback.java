package com.melvilia.gamesdk.openapi;

/**
 * How the SDK tells the game of logins and logouts.
 */
public interface OnLoginCallback {
    /** jsonString is the text of the answer's data object (userId, access_token). */
    void onLoginSuccess(String jsonString);

    /**
     * errorCode is the answer's status_code as text, or "-1" when the answer was not JSON.
     */
    void onLoginFailed(String errorCode, String errorMsg);

    void onLogOut(String bundle);
}
