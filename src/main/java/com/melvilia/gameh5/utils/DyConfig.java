/*
 * Gives the game page's address from the build configuration, and the Mob app key and secret from
 * the manifest's meta-data.
 */
package com.melvilia.gameh5.utils;

import android.content.Context;

import com.melvilia.gameh5.BuildConfig;
import com.melvilia.gamesdk.c.utils.ChannelUtil;

public class DyConfig {
    public static String getGameH5Url(Context context) {
        return BuildConfig.h5_url;
    }

    public static String getMobAppKey(Context context) {
        // An absent entry gives "" rather than null, because ChannelUtil.getMetaData returns ""
        // then.
        return ChannelUtil.getMetaData(context, "Mob-AppKey");
    }

    public static String getMobAppSecret(Context context) {
        return ChannelUtil.getMetaData(context, "Mob-AppSecret");
    }
}
