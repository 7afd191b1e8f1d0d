/*
 * Covers the first launch: the splash image chosen by orientation, the fullscreen window, and both
 * web views carrying the dyGame bridge. It also covers the user-protocol dialog, whose answer
 * decides whether consent is saved, analytics logs under UMConfigure and three permissions are
 * requested. Either way, the account login dialog follows.
 */
package com.melvilia.gameh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melvilia.gameh5.utils.view.UserProtocolDialog;
import com.melvilia.gamesdk.c.utils.SPManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppHarness {

    @Test
    public void startShowsSplashForTheOrientationAndBothWebViewsWithTheBridge() {
        MainActivity activity = start();
        ImageView splash = activity.findViewById(R.id.splash_iv);
        // Portrait is the default, so splash_port is expected. The "+land" qualifier affects only
        // activities started afterwards, hence the second start.
        assertEquals(R.mipmap.splash_port, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle_loading_view).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        WebView pay = payWebView(activity);
        // The pay view starts hidden but also carries the dyGame interface.
        assertEquals(View.GONE, pay.getVisibility());
        assertNotNull(bridge(activity));
        assertNotNull(shadowOf(pay).getJavascriptInterface("dyGame"));
        assertTrue(webView(activity).getSettings().getJavaScriptEnabled());

        RuntimeEnvironment.setQualifiers("+land");
        splash = start().findViewById(R.id.splash_iv);
        assertEquals(R.mipmap.splash_land, shadowOf(splash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void agreeingSavesItAsksPermissionsAndTheAnswerStartsLogin() {
        MainActivity activity = start();
        AlertDialog protocol = latestDialog();
        assertTrue(protocol instanceof UserProtocolDialog);
        // Agreeing must save the flag, produce UMConfigure logs and request three permissions;
        // granting all of them must lead to the account login dialog.
        protocol.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SPManager.getValue(app, SPManager.AGREE_USER_PROTOCOL, false));
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("账号登录", String.valueOf(shadowOf(latestDialog()).getTitle()));

        // On the next start, the protocol dialog must not show again, so exactly one has been
        // shown in all.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UserProtocolDialog).count());
    }

    @Test
    public void disagreeingStartsLoginWithoutPermissions() {
        MainActivity activity = start();
        // Disagreeing must save nothing, request no permissions and log nothing under UMConfigure,
        // yet still show the login dialog.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(SPManager.getValue(app, SPManager.AGREE_USER_PROTOCOL, false));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        assertEquals("账号登录", String.valueOf(shadowOf(latestDialog()).getTitle()));
    }
}
