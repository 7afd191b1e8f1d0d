package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng analytics (an analytics service, not rebuilt here): it only logs the init.
 */
public class UMConfigure {
    public static void init(Context context, String channel) {
        // Only logs; Umeng would start analytics here.
        Log.i("UMConfigure", "init " + context.getPackageName() + " channel=" + channel);
    }
}
