/*
 * Shows a bare spinner dialog over an activity and dismisses it, keeping the one open dialog in a
 * static field.
 */
package com.melvilia.gameh5.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One loading dialog at a time.
 */
public class LoadingUtils {
    /**
     * Null whenever no dialog is up.
     */
    private static Dialog loadingDialog;

    public static void showLoading(Activity activity) {
        // Any dialog still open is closed first, so a second call does not leave the earlier one
        // stranded on screen.
        hideLoading();
        loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(new ProgressBar(activity));
        loadingDialog.show();
    }

    public static void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
