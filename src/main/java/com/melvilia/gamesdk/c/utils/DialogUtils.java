package com.melvilia.gamesdk.c.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.melvilia.gamesdk.u.entity.DialogInfo;

public class DialogUtils {
    /**
     * The message with an OK button, and a cancel button that only closes when cancelStr is set.
     */
    public static void showTwoButtonDialog(Activity activity, final DialogInfo dialogInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(dialogInfo.getMessage())
                .setCancelable(false)
                .setPositiveButton(dialogInfo.getOkStr(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogInfo.getOnOkClickListener() != null) {
                            // The listener gets the dialog's positive button as its view. The
                            // dialog closes after the click either way.
                            dialogInfo.getOnOkClickListener().onClick(((AlertDialog) dialog).getButton(which));
                        }
                    }
                });
        if (!TextUtils.isEmpty(dialogInfo.getCancelStr())) {
            // A null listener makes the button only dismiss.
            builder.setNegativeButton(dialogInfo.getCancelStr(), null);
        }
        builder.show();
    }

    /**
     * The welcome message with a 切换账号 button; the button does only what its listener does.
     */
    public static Dialog showAutoLoginDialog(Context context, String message, View.OnClickListener onSwitchClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("切换账号", null)
                .show();
        // Set after show, because the button exists only then. A listener set on the button
        // replaces the default dismiss, so the dialog stays open until the listener closes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(onSwitchClickListener);
        return dialog;
    }

    public static Dialog showAutoLoginSuccessDialog(Context context, String htmlMessage) {
        // Cancelable by default, unlike the other dialogs here.
        return new AlertDialog.Builder(context).setMessage(Html.fromHtml(htmlMessage)).show();
    }

    /**
     * Dismisses the dialog unless it is gone already or its activity is finishing.
     */
    public static void dismissDialogSafely(Context context, Dialog dialog) {
        // Dismissing a dialog whose activity is finishing can throw because its window is no
        // longer attached.
        if (dialog == null || !dialog.isShowing() || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog.dismiss();
    }
}
