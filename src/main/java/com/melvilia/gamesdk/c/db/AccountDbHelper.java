/*
 * Keeps a SQLite table of logged-in accounts keyed by user id, with name, access token and login
 * time. Each save opens the writable database, and the helper is closed again afterwards.
 */
package com.melvilia.gamesdk.c.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvilia.gamesdk.u.entity.DyUserInfo;

/**
 * The accounts that logged in on this device, one row a user.
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    private AccountDbHelper(Context context) {
        super(context, "dy_account.db", null, 1);
    }

    public static AccountDbHelper newInstance(Context context) {
        // Passing the application context keeps the helper from holding on to an activity.
        return new AccountDbHelper(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making user_id the primary key is what lets REPLACE overwrite an account's earlier row.
        db.execSQL("CREATE TABLE account (user_id TEXT PRIMARY KEY, username TEXT, access_token TEXT, login_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A later login of the same user replaces its row.
     */
    public void saveOrUpdate(DyUserInfo userInfo) {
        // REPLACE deletes any row with the same user_id and inserts the new one, so login_time
        // becomes now, in epoch milliseconds.
        getWritableDatabase().execSQL("REPLACE INTO account (user_id, username, access_token, login_time) VALUES (?, ?, ?, ?)",
                new Object[]{userInfo.getUserId(), userInfo.getUsername(), userInfo.getAccessToken(), System.currentTimeMillis()});
        // Because the helper is closed after each write, the next save opens the database anew.
        close();
    }
}
