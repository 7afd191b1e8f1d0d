/*
 * Starts a view intent for a URL from any context and swallows any failure.
 */
package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PageJumpUtils {
    /**
     * Opens the URL in a browser.
     */
    public static void jump(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a context that is not an activity, such as the application, start the
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // When no app can handle the URL, only the trace is logged and the caller is not told.
            e.printStackTrace();
        }
    }
}
