package com.melvilia.dyhelper.open;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the ad helper SDK (an ad service, not rebuilt here): it only logs what it is given.
 */
public class DyAdHelper {
    private static final String TAG = "DyAdHelper";
    private static final DyAdHelper api = new DyAdHelper();

    public static DyAdHelper getApi() {
        return api;
    }

    public void init(Application application) {
        Log.i(TAG, "init " + application.getPackageName());
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public void uploadRoleInfo(DyAdRoleInfo roleInfo) {
        Log.i(TAG, "uploadRoleInfo " + roleInfo);
    }

    public void getAward() {
        Log.i(TAG, "getAward");
    }
}
