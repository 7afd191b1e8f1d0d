/*
 * Drives two login paths for the game: an automatic one that reuses the token and username saved
 * in SPManager, and a form where the player types an account and password. On success, both fill
 * DyUserInfo from the server reply, write the user to AccountDbHelper and SPManager through
 * saveLoginUser, and report to OpenApiManager through notifyLoginSuccess. A failed automatic login
 * clears the saved name and token, so canAutoLogin then returns false. The Handler ties the
 * automatic login's delays and cancellation to the thread that created this object.
 */
package com.melvilia.gamesdk.c.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.http.HttpExceptionUtils;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.http.xutils.common.Callback;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.api.DyApi;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

import org.json.JSONObject;

public class LoginUtils {

    private Dialog loadingDialog;
    /**
     * Bound to the Looper of the thread that constructs this object, so it must be built on a
     * thread with a Looper, normally the main thread; the delayed runnables run there.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private Callback.Cancelable cancelable;
    /**
     * True from the start of loginAuto until the member-info request is sent; while true, the
     * dialog's switch button can still abort the login.
     */
    private boolean isCanSwitchBtnClick = true;

    public void loginAuto(final Context context) {
        isCanSwitchBtnClick = true;
        // Both default to an empty string when nothing has been saved; an empty token is still
        // sent.
        final String accessToken = SPManager.getValue(context, SPManager.LAST_LOGIN_TOKEN, "");
        final String lastUserName = SPManager.getValue(context, SPManager.LAST_USER_NAME, "");
        loadingDialog = DialogUtils.showAutoLoginDialog(context, "欢迎您,"+ lastUserName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the 700 ms delay has passed the flag is false and clicks do nothing, since
                // the request is already in flight.
                if (isCanSwitchBtnClick) {
                    loadingDialog.dismiss();
                    if (runnable != null) {
                        // Removing the pending runnable stops the request from ever being sent;
                        // the game then gets a logout callback with null.
                        handler.removeCallbacks(runnable);
                    }
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                    OpenApiManager.getInstance().onLogOutCallback(null);
                }
            }
        });

        runnable = new Runnable() {
            @Override
            public void run() {
                isCanSwitchBtnClick = false;
                new DyApi().reqMemberInfo(accessToken, new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // context is captured from the loginAuto call; this guard returns before
                        // touching dialogs or storage.
                        if (null == context) {
                            return;
                        }
                        DialogUtils.dismissDialogSafely(context,loadingDialog);
                        if (JSONUtils.isResponseOK(result)){
                            DyUserInfo.getUserInfo().updateUserInfoWithJson(result);
                            // When the reply carries no token, or the text "null", the token that
                            // was used for the request is kept so the saved login stays usable.
                            if (TextUtils.isEmpty(DyUserInfo.getUserInfo().getAccessToken()) || "null".equals(DyUserInfo.getUserInfo().getAccessToken())) {
                                DyUserInfo.getUserInfo().setAccessToken(accessToken);
                            }
                            saveLoginUser(context);
                            final Dialog dialog = DialogUtils.showAutoLoginSuccessDialog(context, "Hi，<font color='#31d6f7'>" + lastUserName + "</font> 欢迎回来！");
                            // The success dialog stays up for 500 ms before it closes and the game
                            // is told of the login.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.dismissDialogSafely(context,dialog);
                                    notifyLoginSuccess();
                                }
                            },500);
                        }else {
                            // A rejected token is wiped along with the name, so the next
                            // canAutoLogin returns false; the raw reply goes to the game
                            // unchanged.
                            SPManager.saveValue(context, SPManager.LAST_USER_NAME, "");
                            SPManager.saveValue(context, SPManager.LAST_LOGIN_TOKEN, "");
                            ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                            OpenApiManager.getInstance().onLoginCallback(result);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Request errors also clear the saved login; the game then receives the
                        // exception converted to JSON.
                        SPManager.saveValue(context, SPManager.LAST_USER_NAME, "");
                        SPManager.saveValue(context, SPManager.LAST_LOGIN_TOKEN, "");
                        DialogUtils.dismissDialogSafely(context,loadingDialog);
                        OpenApiManager.getInstance().onLoginCallback(HttpExceptionUtils.exceptionToJson(ex));
                    }
                });
            }
        };
        // The 700 ms window is when the switch button can cancel; e.g. a click at 300 ms removes
        // this runnable before it runs.
        handler.postDelayed(runnable, 700);
    }

    /**
     * Without a saved token: asks for account and password; a good login is saved as the automatic
     * one saves it and the game is told of it.
     */
    public void loginAccount(final Context context) {
        final EditText accountEt = new EditText(context);
        accountEt.setHint("请输入账号");
        final EditText passwordEt = new EditText(context);
        passwordEt.setHint("请输入密码");
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(accountEt);
        layout.addView(passwordEt);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("账号登录").setView(layout)
                .setCancelable(false).setPositiveButton("登录", null).show();
        // Setting the listener on the button after show() replaces the builder's default, which
        // would close the dialog on every click; here the dialog only closes on a good reply.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is taken as typed, so spaces in it are
                // kept.
                String account = accountEt.getText().toString().trim();
                String password = passwordEt.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("请输入账号和密码");
                    return;
                }
                new DyApi().reqLogin(account, password, new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // On a rejected login the dialog stays open so the player can retry; only
                        // the server message is shown.
                        if (!JSONUtils.isResponseOK(result)) {
                            ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                            return;
                        }
                        DialogUtils.dismissDialogSafely(context, dialog);
                        DyUserInfo.getUserInfo().updateUserInfoWithJson(result);
                        saveLoginUser(context);
                        notifyLoginSuccess();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The dialog also stays open on errors.
                        ToastUtils.showShort(JSONUtils.getMessageWithCode(HttpExceptionUtils.exceptionToJson(ex)));
                    }
                });
            }
        });
    }

    /**
     * Reads the current DyUserInfo, so it must run after updateUserInfoWithJson; the name and
     * token saved here are what loginAuto and canAutoLogin read on the next start.
     */
    private static void saveLoginUser(Context context) {
        AccountDbHelper.newInstance(context).saveOrUpdate(DyUserInfo.getUserInfo());
        SPManager.saveValue(context, SPManager.LAST_USER_NAME, DyUserInfo.getUserInfo().getUsername());
        SPManager.saveValue(context, SPManager.LAST_LOGIN_TOKEN, DyUserInfo.getUserInfo().getAccessToken());
    }

    /**
     * Tells the game of the login with status_code 200, userId and access_token.
     */
    private static void notifyLoginSuccess() {
        // If building the JSON fails, the exception is only printed and the game gets no login
        // callback.
        try {
            JSONObject userJson = new JSONObject();
            userJson.put("userId", DyUserInfo.getUserInfo().getUserId());
            userJson.put("access_token", DyUserInfo.getUserInfo().getAccessToken());
            JSONObject resultJson = new JSONObject();
            resultJson.put("status_code", 200);
            resultJson.put("data", userJson);
            OpenApiManager.getInstance().onLoginCallback(resultJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否能自动登录
     */
    public boolean canAutoLogin(Context context) {
        // True for any non-empty saved token, whether or not the server still accepts it;
        // loginAuto finds that out.
        final String lastLoginToken = SPManager.getValue(context, SPManager.LAST_LOGIN_TOKEN, "");
        if (!TextUtils.isEmpty(lastLoginToken)) {
            return true;
        } else {
            return false;
        }
    }
}
