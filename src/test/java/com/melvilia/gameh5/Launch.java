package com.melvilia.gameh5;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the app as a phone starts it, against the game-server stand-in; prints the app's log
 * and the dialog on screen. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Launch starts its own server rather than using AppHarness, so it runs on its own.
        GameServer server = GameServer.start();
        DyApiImpl.getDyApi().changeHost(server.url());
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // This prints every log line the app wrote during startup.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        // This is the dialog in front after the first start.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("On screen: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
        server.stop();
    }
}
