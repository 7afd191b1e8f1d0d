/*
 * Shows short toasts through the application context, so no activity is needed; one variant also
 * places the toast by gravity.
 */
package com.melvilia.gameh5.utils;

import android.widget.Toast;

import com.melvilia.gameh5.DyApplication;

public class ToastUtils {
    public static void showShort(String text) {
        Toast.makeText(DyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String text, int gravity) {
        Toast toast = Toast.makeText(DyApplication.getContext(), text, Toast.LENGTH_SHORT);
        // With zero offsets, the toast sits right at the gravity's edge.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
