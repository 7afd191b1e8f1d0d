package com.melvilia.oaid.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the OAID library (a device service, not rebuilt here): one random id per device,
 * kept between calls, answered later on the main thread as the device service would.
 */
public class DeviceID {
    /**
     * Never calls onOAIDGetError; the library does for unsupported devices.
     */
    public static void getOAID(Context context, final IGetter getter) {
        SharedPreferences sp = context.getSharedPreferences("oaid_device", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        final String result = oaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getter.onOAIDGetComplete(result);
            }
        });
    }
}
