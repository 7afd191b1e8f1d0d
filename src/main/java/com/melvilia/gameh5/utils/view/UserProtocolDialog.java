/*
 * Builds an alert with the protocol text and two buttons; consent is stored in SPManager only from
 * the positive button.
 */
package com.melvilia.gameh5.utils.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvilia.gamesdk.c.utils.SPManager;

/**
 * Asks once for the user protocol and privacy policy; 同意 saves the agreement, both buttons close.
 */
public class UserProtocolDialog extends AlertDialog {
    public UserProtocolDialog(final Context context) {
        super(context);
        setTitle("用户协议与隐私政策");
        setMessage("欢迎进入游戏！我们会在您同意后读取存储和设备信息，用于保存截图、账号安全与防沉迷。请阅读并同意《用户协议》与《隐私政策》。");
        // Back presses and taps outside do nothing, so the user has to pick a button.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SPManager.saveValue(context, SPManager.AGREE_USER_PROTOCOL, true);
            }
        });
        // A null listener still closes the dialog but records nothing, so the stored flag stays as
        // it was.
        setButton(BUTTON_NEGATIVE, "不同意", (OnClickListener) null);
    }
}
