/*
 * Checks how the two web views route URLs. The game view's client keeps game-host pages, opens
 * other hosts and app schemes as intents, and sends tenpay pages into the pay view with a Referer.
 * The pay view's client opens weixin links and passes Alipay cashier pages to PayTask. Further
 * tests cover the order check after returning from a payment app, the splash and one-time update
 * check on page finish, and role data parsed from intercepted requests.
 */
package com.melvilia.gameh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class PayTest extends AppHarness {

    @Test
    public void payLinksGoToThePayWebViewWithTheRefererAndAppLinksToIntents() {
        MainActivity activity = start();
        WebView game = webView(activity), pay = payWebView(activity);
        WebViewClient client = shadowOf(game).getWebViewClient();
        // false lets the WebView load the page itself; true below means the app handled the URL.
        assertFalse(client.shouldOverrideUrlLoading(game, "https://www.h5host.example/game/play"));
        assertTrue(client.shouldOverrideUrlLoading(game, "https://other.example/page"));
        assertEquals("https://other.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
        String tenpay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1";
        // The tenpay page must load in the pay view with the game host as Referer while a loading
        // dialog shows.
        assertTrue(client.shouldOverrideUrlLoading(game, tenpay));
        idle();
        assertEquals(tenpay, shadowOf(pay).getLastLoadedUrl());
        assertEquals("https://www.h5host.example", shadowOf(pay).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After 30 simulated seconds, the test expects the pay view to have been given a
        // javascript: URL and the dialog to be dismissed.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(shadowOf(pay).getLastLoadedUrl().startsWith("javascript:"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(client.shouldOverrideUrlLoading(game, "mqqwpa://im/chat?chat_type=wpa&uin=1"));
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=1", intent.getDataString());
    }

    @Test
    public void payPageOpensWechatAndTheAlipayCashierAnswersUnpaidUnlessPaid() {
        MainActivity activity = start();
        WebView pay = payWebView(activity);
        WebViewClient client = shadowOf(pay).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(pay, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        String cashier = "https://mclient.alipay.com/cashier/mobilepay.htm?alipay_exterface_invoke_assigned_eid=1";
        // PayTask here answers code 4000 unless setPaid(true), then 9000. It delivers the result
        // through runOnUiThread, which runs at once when already on the main thread, so the
        // "payment failed" or "payment succeeded" toast can be read with no idle.
        assertTrue(client.shouldOverrideUrlLoading(pay, cashier));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        PayTask.setPaid(true);
        try {
            assertTrue(client.shouldOverrideUrlLoading(pay, cashier));
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            PayTask.setPaid(false);
        }
    }

    @Test
    public void orderIsCheckedWithTheServerOnReturnFromPaying() throws Exception {
        // The controller is kept so pause and resume can act as leaving for the payment app and
        // coming back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView pay = payWebView(activity);
        String order = "{\"order_id\":\"A100\",\"product_intro\":\"60元宝\",\"app_id\":\"7\",\"order_amount\":600}";
        // After a purchase and a weixin link, resuming must query the server with the order's id.
        // An unpaid order gives the failure toast, and the DyAdHelper log must hold getAward by
        // then.
        bridge(activity).douYinPurchase(order);
        shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "weixin://wap/pay?prepayid=1");
        controller.pause().resume();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("A100", server.lastRequest.get("order_id"));
        assertTrue(ShadowLog.getLogsForTag("DyAdHelper").stream().anyMatch(item -> item.msg.equals("getAward")));

        // Once the server marks the order paid, the same round trip must end in the success toast.
        server.markPaid("A100");
        bridge(activity).douYinPurchase(order);
        shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "weixin://wap/pay?prepayid=2");
        controller.pause().resume();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pageFinishedHidesTheSplashAndOffersANewerVersionOnce() throws Exception {
        MainActivity activity = start();
        WebView game = webView(activity);
        WebViewClient client = shadowOf(game).getWebViewClient();
        // Page finish must hide the splash and both loading views and offer version 8.0.2;
        // accepting opens the download URL.
        client.onPageFinished(game, "https://www.h5host.example/");
        assertEquals(View.GONE, activity.findViewById(R.id.splash_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.circle_loading_view).getVisibility());
        waitFor(() -> message(latestDialog()).contains("8.0.2"));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://www.h5host.example/download/matrix.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        // A second page finish within a simulated second must send no request, so the version
        // check runs once.
        server.lastRequest = null;
        client.onPageFinished(game, "https://www.h5host.example/");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(server.lastRequest);
    }

    @Test
    public void roleReportReachesTheAdHelperWithNumbersParsed() {
        MainActivity activity = start();
        WebView game = webView(activity);
        // The role URL's query fields must reach DyAdRoleInfo: the non-numeric vip_level "x"
        // becomes 0, and power, which is beyond int range, keeps all its digits as a long.
        shadowOf(game).getWebViewClient().shouldInterceptRequest(game, "https://wap.gamehub.example/index.php/games/role?user_id=u1"
                + "&zone_id=3&zone_name=S3&role_id=r9&role_name=Hero&role_level=45&vip_level=x&power=123456789012&turn=2");
        assertTrue(ShadowLog.getLogsForTag("DyAdHelper").stream().anyMatch(item -> item.msg.equals(
                "uploadRoleInfo user=u1 zone=3/S3 role=r9/Hero level=45 vip=0 power=123456789012 turn=2")));
    }
}
