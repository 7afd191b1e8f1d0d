/*
 * Thin wrapper over one private SharedPreferences file, "dy_sdk_config", with string, int and
 * boolean overloads for saving and reading values by key. The key constants name entries used
 * across the SDK, such as the OAID and the last login's username and token.
 */
package com.melvilia.gamesdk.c.utils;

import android.content.Context;

public class SPManager {
    private static final String PREFERENCES_NAME = "dy_sdk_config";
    /**
     * 是否是第一次启动APP
     */
    public final static String IS_FIRST_USE = "is_first_use";

    public final static String MOB_PHONE_NUMBER_LIST = "mob_phone_number_list";

    public final static String REFRESH_TIME = "refresh_time";

    public final static String OAID = "oaid";
    public final static String AGREE_USER_PROTOCOL = "agree_user_protocol";

    public final static String LAST_USER_NAME = "last_username";
    public final static String LAST_LOGIN_TOKEN = "last_login_token";

    public static void saveValue(final Context context, String key, String value) {
        // commit() writes to disk synchronously and blocks the calling thread until the write
        // finishes.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getValue(final Context context, String key, String defaultValue) {
        // A null context yields the default instead of reading storage.
        if(context == null){
            return defaultValue;
        }
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void saveValue(final Context context, String key, int value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int getValue(final Context context, String key, int defValue) {
        if(context == null){
            return defValue;
        }
        // If the key holds a value of another type, SharedPreferences throws ClassCastException,
        // so each key must be saved and read with the same overload.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void saveValue(final Context context, String key, boolean value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static boolean getValue(final Context context, String key, boolean defaultValue) {
        if(context == null){
            return defaultValue;
        }
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
