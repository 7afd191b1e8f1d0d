package com.mob;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Mob sign-in SDK (a sign-in service, not rebuilt here): it only logs the init
 * and the privacy policy grant.
 */
public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
        // Only logs; the real SDK initialises itself here.
        Log.i("MobSDK", "init " + appKey);
    }

    public static void submitPolicyGrantResult(boolean granted) {
        Log.i("MobSDK", "submitPolicyGrantResult " + granted);
    }
}
