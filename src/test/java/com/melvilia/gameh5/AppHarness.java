/*
 * Base class for the Robolectric tests of MainActivity. One GameServer runs per test class. Before
 * each test, the SDK host is pointed at that server and its last recorded request is cleared.
 * Helpers start the activity and drain the main looper, preset a returning user's consent and
 * permissions, and drive the login dialog. They also reach the game web view, the pay web view and
 * the JavaScript bridge by their place in the layout. Tests that need a returning user call
 * agreeAndGrant before start.
 */
package com.melvilia.gameh5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a phone does, its SDK pointed at the game-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    static GameServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        app = RuntimeEnvironment.getApplication();
        DyApiImpl.getDyApi().changeHost(server.url());
        // Clearing this lets a test assert null afterwards to prove that no request was sent.
        server.lastRequest = null;
    }

    /** A later start: the protocol agreed and the permissions granted. */
    void agreeAndGrant() {
        SPManager.saveValue(app, SPManager.AGREE_USER_PROTOCOL, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    MainActivity start() {
        // setup() drives the activity through create, start and resume; the idle call then runs
        // the work it posted to the main thread, such as dialogs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main thread run, its clock going on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 200 rounds, each advancing the main looper's clock by 50 ms (10 s
        // simulated in all) and sleeping 10 ms so that work on other threads can progress. If the
        // condition still fails, the assert below ends the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        // String.valueOf turns a null message into "null" rather than throwing inside comparisons.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Types into the account login dialog and presses 登录. */
    static void submitLogin(AlertDialog dialog, String account, String password) {
        // This expects the dialog's view to hold the account field at child 0 and the password
        // field at child 1.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(account);
        ((EditText) fields.getChildAt(1)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    void login(MainActivity activity) throws InterruptedException {
        submitLogin(latestDialog(), "player1", "secret123");
        // Login counts as done once the game page URL carries access_token=; String.valueOf covers
        // the case where nothing has loaded yet.
        waitFor(() -> String.valueOf(shadowOf(webView(activity)).getLastLoadedUrl()).contains("access_token="));
    }

    static WebView webView(MainActivity activity) {
        // Child 0 of web_view_layout is the game view; child 1 is the pay view.
        return (WebView) ((RelativeLayout) activity.findViewById(R.id.web_view_layout)).getChildAt(0);
    }

    static WebView payWebView(MainActivity activity) {
        return (WebView) ((RelativeLayout) activity.findViewById(R.id.web_view_layout)).getChildAt(1);
    }

    static MainActivity.JavascriptInterfaceImpl bridge(MainActivity activity) {
        // The bridge is the object registered on the game view under the JavaScript name "dyGame".
        return (MainActivity.JavascriptInterfaceImpl) shadowOf(webView(activity)).getJavascriptInterface("dyGame");
    }
}
