/*
 * Drives the account login dialog and the saved-token auto-login against GameServer. The tests
 * check what SPManager keeps and which URL the game view loads. Most tests begin as a returning
 * user through agreeAndGrant; the oaid test first reads what was saved before any activity
 * started.
 */
package com.melvilia.gameh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.melvilia.gamesdk.c.utils.DeviceIdUtils;
import com.melvilia.gamesdk.c.utils.SPManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {

    @Test
    public void accountLoginRefusesEmptyAndWrongThenLoadsTheGameWithTheToken() throws Exception {
        agreeAndGrant();
        MainActivity activity = start();
        AlertDialog dialog = latestDialog();
        // An empty password must be refused locally with the "enter account and password" toast;
        // lastRequest stays null from pointAtServer.
        submitLogin(dialog, "player1", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest);
        // The server's refusal is shown as a toast with its code in brackets, and the dialog stays
        // open so login() can resubmit it.
        submitLogin(dialog, "player1", "wrong");
        waitFor(() -> "账号或密码错误(400)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        login(activity);
        String token = SPManager.getValue(app, SPManager.LAST_LOGIN_TOKEN, "");
        assertFalse(token.isEmpty());
        assertEquals("player1", SPManager.getValue(app, SPManager.LAST_USER_NAME, ""));
        // The game URL carries the channel, the version, the token and then the device ids, in
        // that order.
        assertEquals("https://www.h5host.example/?channel=melvilia&version=8.0.1&access_token=" + token + "&device_ids=" + DeviceIdUtils.getDeviceIds(app),
                shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void savedTokenLogsInByItselfAndARejectedOneIsClearedWithTheFailureDialog() throws Exception {
        agreeAndGrant();
        login(start());
        String token = SPManager.getValue(app, SPManager.LAST_LOGIN_TOKEN, "");

        // A second start with the saved token shows a welcome with the saved name. The surrounding
        // & marks prove the whole token was sent, since device_ids follows it.
        MainActivity again = start();
        assertEquals("欢迎您,player1", message(latestDialog()));
        waitFor(() -> String.valueOf(shadowOf(webView(again)).getLastLoadedUrl()).contains("&access_token=" + token + "&"));
        assertEquals(token, server.lastRequest.get("access_token"));

        // An unknown token must bring the "login expired" dialog. The default "x" tells a value
        // saved as "" apart from a missing key.
        SPManager.saveValue(app, SPManager.LAST_LOGIN_TOKEN, "expired");
        start();
        waitFor(() -> "登录已失效，请重新登录".equals(message(latestDialog())));
        assertEquals("", SPManager.getValue(app, SPManager.LAST_LOGIN_TOKEN, "x"));
        assertEquals("", SPManager.getValue(app, SPManager.LAST_USER_NAME, "x"));
    }

    @Test
    public void networkErrorOnAutoLoginShowsTheFailureDialog() throws Exception {
        agreeAndGrant();
        SPManager.saveValue(app, SPManager.LAST_LOGIN_TOKEN, "token");
        // With the server stopped, auto-login must fail with the network-error dialog. The finally
        // block restarts and repoints the server because later tests in this class share it.
        server.stop();
        try {
            start();
            waitFor(() -> "网络异常，请检查网络后重试".equals(message(latestDialog())));
            assertEquals("", SPManager.getValue(app, SPManager.LAST_LOGIN_TOKEN, "x"));
        } finally {
            startServer();
            pointAtServer();
        }
    }

    @Test
    public void oaidFromTheDeviceIsSavedAndSentWithTheNextRequest() throws Exception {
        // Draining the looper before any activity starts, the test expects a non-empty OAID
        // already saved, and later sent with the login request.
        idle();
        String oaid = SPManager.getValue(app, SPManager.OAID, "");
        assertFalse(oaid.isEmpty());
        agreeAndGrant();
        login(start());
        assertEquals(oaid, server.lastRequest.get("oaid"));
    }

    @Test
    public void switchAccountForgetsTheTokenSoLoginAsksAgain() throws Exception {
        agreeAndGrant();
        SPManager.saveValue(app, SPManager.LAST_LOGIN_TOKEN, "token");
        MainActivity activity = start();
        // The welcome dialog's negative button must cancel auto-login without any request;
        // switchAccount must then clear the token so login() shows the account dialog again.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !latestDialog().isShowing());
        assertNull(server.lastRequest);

        bridge(activity).switchAccount();
        idle();
        assertEquals("", SPManager.getValue(app, SPManager.LAST_LOGIN_TOKEN, "x"));
        bridge(activity).login();
        idle();
        assertEquals("账号登录", String.valueOf(shadowOf(latestDialog()).getTitle()));
    }
}
