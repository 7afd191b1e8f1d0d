/*
 * Runs the version check against the server and, when a newer build exists, offers the download
 * page in a two-button dialog. The caller's optional callback sees every answer and error first,
 * before this class decides whether to show anything. Parse failures and a missing package are
 * printed and swallowed, so a bad answer simply shows no dialog.
 */
package com.melvilia.gamesdk.u.update;

import android.app.Activity;
import android.view.View;

import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.PageJumpUtils;
import com.melvilia.gamesdk.u.api.DyApi;
import com.melvilia.gamesdk.u.entity.DialogInfo;

import org.json.JSONObject;

public class UpdateHelper {
    private static final UpdateHelper instance = new UpdateHelper();

    public static UpdateHelper getInstance() {
        return instance;
    }

    /**
     * Asks the server for the latest version; when its version code is above this app's, a dialog
     * offers the download page. The callback, when given, gets the server's answer too.
     */
    public void checkUpdate(final Activity activity, final RequestCallback<String> callback) {
        new DyApi().reqCheckUpdate(new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The caller is told before the checks below, so it gets the answer even when no
                // dialog follows.
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // A finishing activity can no longer host a dialog, so the check stops there.
                if (!JSONUtils.isResponseOK(result) || activity.isFinishing()) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    // A missing version_code reads as 0 and never shows the dialog. For example, a
                    // server code of 12 against an installed 11 shows it, while 11 or lower
                    // returns here.
                    if (data.optInt("version_code") <= versionCode) {
                        return;
                    }
                    // This is captured as final so the click listener can still use it after this
                    // callback returns.
                    final String downloadUrl = data.optString("download_url");
                    // The message reads "new version found <version_name>, update?", with cancel
                    // and update buttons; only the update button has an action, opening the
                    // download URL.
                    DialogUtils.showTwoButtonDialog(activity, new DialogInfo()
                            .setMessage("发现新版本" + data.optString("version_name") + "，是否更新？")
                            .setCancelStr("取消")
                            .setOkStr("更新")
                            .setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PageJumpUtils.jump(activity, downloadUrl);
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError(ex, isOnCallback);
                }
            }
        });
    }
}
