/*
 * Each test starts MainActivity through the harness and calls the bridge methods a page would call
 * from JavaScript, or feeds events to the web view clients. It then reads the outcome from
 * Robolectric shadows: started intents, toasts, the clipboard, files written and dialogs.
 */
package com.melvilia.gameh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.ConsoleMessage;

import com.melvilia.gameh5.utils.PathUtils;
import com.melvilia.gameh5.utils.SignUtil;
import com.melvilia.gamesdk.c.utils.SPManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BridgeTest extends AppHarness {

    @Test
    public void deviceInfoIsSignedOverItsFieldsAndImeiFallsBackToTheAndroidId() throws Exception {
        // The ANDROID_ID is set before the activity starts; the test expects both getImei and the
        // androidId field to carry this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        MainActivity.JavascriptInterfaceImpl bridge = bridge(start());
        assertEquals("a1b2c3", bridge.getImei());
        assertEquals("melvilia", bridge.getDyChannel());
        JSONObject info = new JSONObject(bridge.getDeviceInfo());
        Map<String, String> fields = new HashMap<>();
        // Every field is copied as a string, so the signature can be recomputed over exactly the
        // fields the bridge sent.
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, info.getString(key));
        }
        // sign is removed first because it is computed over the other fields, with the package
        // name as the key.
        String sign = fields.remove("sign");
        assertEquals("com.melvilia.matrix", fields.get("gamePackageName"));
        assertEquals("a1b2c3", fields.get("androidId"));
        assertEquals(SignUtil.generateSignature(fields, "com.melvilia.matrix"), sign);
        // Flipping hasSim ("false" becomes "true", anything else becomes "false") changes exactly
        // one field, so a matching signature here would mean hasSim is not covered by it.
        fields.put("hasSim", "false".equals(fields.get("hasSim")) ? "true" : "false");
        assertNotEquals(SignUtil.generateSignature(fields, "com.melvilia.matrix"), sign);
    }

    @Test
    public void customerServiceOpensTheQqCrmChat() {
        MainActivity activity = start();
        // The expected chat URI holds none of the values passed in this JSON.
        bridge(activity).startQiYuKefu("{\"uid\":\"10001\",\"username\":\"player1\",\"vip\":\"3\",\"qq\":\"12345\"}");
        idle();
        assertEquals("mqqwpa://im/chat?chat_type=crm&uin=800000000&version=1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void screenshotToastCopyAndBrowser() {
        MainActivity activity = start();
        MainActivity.JavascriptInterfaceImpl bridge = bridge(activity);
        bridge.screenShot();
        idle();
        // The test expects exactly one file in the picture path, a PNG, followed by the "saved to
        // album" toast.
        String[] pictures = new File(PathUtils.getPicturePath()).list();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].endsWith(".png"));
        assertEquals("保存相册成功", ShadowToast.getTextOfLatestToast());
        // For an empty text, the test expects the "request timed out, try again later" toast
        // instead.
        bridge.showToast("");
        idle();
        assertEquals("请求超时，请稍后再试！", ShadowToast.getTextOfLatestToast());
        bridge.copyText("邀请码 8866");
        assertEquals("邀请码 8866", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        bridge.openBrowser("https://www.h5host.example/news");
        idle();
        assertEquals("https://www.h5host.example/news", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void deepLinkOnTheGameHostLoadsInTheWebViewAndOthersOpenABrowser() {
        String url = "https://www.h5host.example/event?openType=webin";
        // launch starts the activity with the URL; building the activity from that very intent
        // makes it the one the activity reads. A game-host URL with openType=webin is expected in
        // the game view.
        MainActivity.launch(app, url);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(url, shadowOf(webView(activity)).getLastLoadedUrl());
        // The same kind of link on another host is expected to leave the app as a browser intent.
        activity.onNewIntent(new Intent().putExtra("jumpUrl", "https://other.example/event?openType=webin"));
        assertEquals("https://other.example/event?openType=webin", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksBeforeExitAndOutOfMemoryAfterLoginOffersTheBrowser() throws Exception {
        agreeAndGrant();
        MainActivity activity = start();
        login(activity);
        activity.onBackPressed();
        assertEquals("您确定退出游戏吗?", message(latestDialog()));
        // The negative button dismisses the exit prompt, so the game stays up for the console
        // message below.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // An "Out of memory" console error is expected to raise the low-memory prompt. Confirming
        // it must open the game URL with the channel, the version and the saved token (without
        // device_ids) and finish the activity.
        shadowOf(webView(activity)).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("Uncaught RangeError: Out of memory", "game.js", 1, ConsoleMessage.MessageLevel.ERROR));
        idle();
        assertEquals("检测到您手机内存不够，需要跳转外部浏览器试玩", message(latestDialog()));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://www.h5host.example/?channel=melvilia&version=8.0.1&access_token=" + SPManager.getValue(app, SPManager.LAST_LOGIN_TOKEN, ""),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
