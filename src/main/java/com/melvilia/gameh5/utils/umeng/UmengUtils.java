/*
 * Starts Umeng's common SDK for the application, using the channel fixed in the build
 * configuration.
 */
package com.melvilia.gameh5.utils.umeng;

import android.app.Application;

import com.melvilia.gameh5.BuildConfig;
import com.umeng.commonsdk.UMConfigure;

public class UmengUtils {
    public static void initConfig(Application application) {
        UMConfigure.init(application, BuildConfig.umengChannel);
    }
}
