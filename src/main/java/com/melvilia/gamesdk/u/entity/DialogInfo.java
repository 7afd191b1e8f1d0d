/*
 * Carries a dialog's message, button texts and OK listener. Each setter returns the same object,
 * so a dialog can be described in one chained expression.
 */
package com.melvilia.gamesdk.u.entity;

import android.view.View;

/**
 * What DialogUtils.showTwoButtonDialog shows; no cancelStr means no cancel button.
 */
public class DialogInfo {
    private String message;
    private String okStr;
    /**
     * An empty string counts as unset too, since showTwoButtonDialog checks it with
     * TextUtils.isEmpty.
     */
    private String cancelStr;
    /**
     * May stay null; the OK button then just closes the dialog.
     */
    private View.OnClickListener onOkClickListener;

    public DialogInfo setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogInfo setOkStr(String okStr) {
        this.okStr = okStr;
        return this;
    }

    public DialogInfo setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public DialogInfo setOnOkClickListener(View.OnClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public String getOkStr() {
        return okStr;
    }

    public String getCancelStr() {
        return cancelStr;
    }

    public View.OnClickListener getOnOkClickListener() {
        return onOkClickListener;
    }
}
