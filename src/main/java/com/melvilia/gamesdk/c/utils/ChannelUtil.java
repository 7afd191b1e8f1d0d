/*
 * Reads application meta-data from the manifest as text; the channel is one named entry.
 */
package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelUtil {
    public static String getMelviLiaSdkChannel(Context context) {
        return getMetaData(context, "MELVILIA_CHANNEL");
    }

    /**
     * A meta-data value of the manifest's application as text; "" when it is missing.
     */
    public static String getMetaData(Context context, String name) {
        try {
            // The GET_META_DATA flag is needed, or metaData comes back null.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            // Non-string values come back as their String.valueOf text; for example, a numeric
            // entry 123 gives "123".
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
