package com.melvilia.gameh5.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import com.melvilia.gameh5.BuildConfig;
import com.melvilia.gameh5.DyApplication;
import com.melvilia.gamesdk.c.utils.ChannelUtil;
import com.melvilia.gamesdk.c.utils.PageJumpUtils;

import java.io.File;
import java.io.FileOutputStream;

public class CommonUtils {
    /**
     * The game URL with the app's channel and version as query parameters.
     */
    public static String getUrlWithParams(String url) {
        // appendQueryParameter encodes the values and keeps any query the URL already has. When
        // the MELVILIA_CHANNEL meta-data is missing, the parameter still goes out as an empty
        // channel=.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("channel", ChannelUtil.getMelviLiaSdkChannel(DyApplication.getContext()))
                .appendQueryParameter("version", BuildConfig.VERSION_NAME)
                .build().toString();
    }

    /**
     * The page's scheme and host, as a Referer.
     */
    public static String getReferByUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }

    public static String getAppName() {
        Context context = DyApplication.getContext();
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getAppPackageName() {
        return DyApplication.getContext().getPackageName();
    }

    public static boolean hasSimCard() {
        TelephonyManager telephonyManager = (TelephonyManager) DyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Every other state, such as a locked card or one not yet ready, counts as a card being
        // present.
        return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static void openBrowser(Context context, String url) {
        PageJumpUtils.jump(context, url);
    }

    /**
     * Opens QQ's CRM chat with the customer-service QQ number of the manifest's meta-data KEFU_QQ.
     */
    public static void startQQKeFuCRM(Activity activity) {
        // A missing meta-data value is "", which still opens the chat, with an empty uin.
        String qq = ChannelUtil.getMetaData(activity, "KEFU_QQ");
        try {
            // startActivity throws when no app handles the mqqwpa scheme, and that is taken to
            // mean QQ is not installed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1")));
        } catch (Exception e) {
            ToastUtils.showShort("请先安装QQ！");
        }
    }

    /**
     * The view drawn at the size its last layout pass measured.
     */
    public static Bitmap createBitmap(View view) {
        // Before the first layout the measured size is 0, and createBitmap throws on a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG in the app's picture folder and hands it to the media scanner, so
     * the gallery shows it.
     */
    public static void saveBitmapGallery(Context context, Bitmap bitmap) {
        File dir = new File(PathUtils.getPicturePath());
        // The result of mkdirs is ignored. A folder that cannot be made shows up as the write
        // below failing.
        dir.mkdirs();
        // Millisecond timestamps keep names apart; two saves in the same millisecond would write
        // to one file.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
    }
}
