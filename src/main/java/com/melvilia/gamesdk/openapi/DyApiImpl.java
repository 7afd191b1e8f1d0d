package com.melvilia.gamesdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.melvilia.gamesdk.c.utils.LoginUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.mob.MobSDK;

/**
 * The SDK's entry point for the game: its configuration, lifecycle and login.
 */
public class DyApiImpl {
    private static final String TAG = "DyApiImpl";
    private static final DyApiImpl dyApi = new DyApiImpl();
    private Context context;
    private String host;
    private String gameId;
    private String oaid;
    private String mobAppKey;
    private String mobAppSecret;

    public static DyApiImpl getDyApi() {
        return dyApi;
    }

    /**
     * The base of every request, ending in '/'.
     */
    public void changeHost(String host) {
        // No slash is added, so a host without the trailing '/' runs into "api/" with nothing
        // between them.
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setMobConfig(String appKey, String appSecret) {
        mobAppKey = appKey;
        mobAppSecret = appSecret;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        // setMobConfig must come before init; otherwise Mob is given null key and secret.
        MobSDK.init(this.context, mobAppKey, mobAppSecret);
    }

    public Context getContext() {
        return context;
    }

    /** Sent with every request. */
    public void setOAID(String oaid) {
        // Read when each request is made, so a change affects only later requests.
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }

    /** Sent with every request. */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * The lifecycle hooks only log.
     */
    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity.getClass().getSimpleName());
    }

    public void setLoginCallback(OnLoginCallback loginCallback) {
        OpenApiManager.getInstance().setLoginCallback(loginCallback);
    }

    /**
     * With autoLogin and a saved token the last account logs in by itself; otherwise the account
     * login dialog asks for account and password.
     */
    public void login(Activity activity, boolean autoLogin) {
        LoginUtils loginUtils = new LoginUtils();
        // With autoLogin false the account dialog shows even when a token is saved.
        if (autoLogin && loginUtils.canAutoLogin(activity)) {
            loginUtils.loginAuto(activity);
        } else {
            loginUtils.loginAccount(activity);
        }
    }

    /**
     * Forgets the saved token, so the next login asks again, and tells the game of the logout.
     */
    public void loginOut() {
        // The token is overwritten with "", not removed.
        SPManager.saveValue(context, SPManager.LAST_LOGIN_TOKEN, "");
        // The game's onLogOut receives null as its bundle.
        OpenApiManager.getInstance().onLogOutCallback(null);
    }
}
