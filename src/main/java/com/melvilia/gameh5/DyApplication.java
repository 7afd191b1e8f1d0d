/*
 * Application entry point. In onCreate it stores the application context for static access, sets
 * up paths and the ad helper, and configures the game API: host and Mob keys are set first, then
 * init is called. On Android 10 and later it also asks for the OAID asynchronously. A non-empty
 * OAID is written to SPManager under OAID and passed to the game API. Umeng setup is left to
 * initConfigAfterPermissions, which onCreate never calls.
 */
package com.melvilia.gameh5;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.melvilia.dyhelper.open.DyAdHelper;
import com.melvilia.gameh5.utils.DyConfig;
import com.melvilia.gameh5.utils.PathUtils;
import com.melvilia.gameh5.utils.umeng.UmengUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.oaid.api.DeviceID;
import com.melvilia.oaid.api.IGetter;

public class DyApplication extends Application {
    private static final String TAG = "DyApplication";
    /**
     * Set only in onCreate, so getContext returns null before the application has been created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        PathUtils.initPathConfig(this);
        DyAdHelper.getApi().init(this);
        DyApiImpl.getDyApi().changeHost(DyConfig.getGameH5Url(this));
        DyApiImpl.getDyApi().setMobConfig(DyConfig.getMobAppKey(this), DyConfig.getMobAppSecret(this));
        DyApiImpl.getDyApi().init(this);
        try {
            // Q is API level 29; on older releases no OAID lookup is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DyApplication.getThirdOAIDDelay(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Callers choose when Umeng is set up; nothing in onCreate runs this.
     */
    public static void initConfigAfterPermissions(Application application){
        UmengUtils.initConfig(application);
    }

    public static Context getContext() {
        return context;
    }


    /**
     * 获取oaid
     */
    public static void getThirdOAIDDelay(final Context context) {

        try {
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    Log.i("json", "oaid third = " + oaid);
                    // An empty or null result is dropped, leaving any OAID saved earlier in place.
                    if (TextUtils.isEmpty(oaid)) {
                        return;
                    }
                    //保存到sp
                    SPManager.saveValue(context, SPManager.OAID, oaid);
                    DyApiImpl.getDyApi().setOAID(oaid);
                }

                @Override
                public void onOAIDGetError(Exception error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
