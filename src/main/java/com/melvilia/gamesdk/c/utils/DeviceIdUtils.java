package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIdUtils {
    /**
     * The IMEI where it may be read, the Android ID and the saved OAID, joined by "_" and encoded
     * for a URL query.
     */
    public static String getDeviceIds(Context context) {
        // A missing part leaves an empty field between the underscores. Uri.encode leaves '_' as
        // it is and escapes only characters inside the IDs.
        return Uri.encode(getImei(context) + "_" + getAndroidId(context) + "_" + SPManager.getValue(context, SPManager.OAID, ""));
    }

    /**
     * The IMEI, or the Android ID where there is none or it may not be read.
     */
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    private static String getImei(Context context) {
        try {
            // getDeviceId throws SecurityException without the phone-state permission or on newer
            // Android. Either way the catch turns it into "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getSerial() {
        try {
            // getSerial needs a permission and throws without it, so the Build field is the
            // fallback.
            return Build.getSerial();
        } catch (Exception e) {
            return Build.SERIAL;
        }
    }
}
