/*
 * Collects app, screen, network, OS and device-ID fields into a map of strings, signs that map
 * with the package name, and returns it as a JSON object string. Every value is a string,
 * including booleans and numbers, which are turned into text by concatenation. Key order in the
 * JSON follows the HashMap, not the order of the put calls.
 */
package com.melvilia.gameh5.utils;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.melvilia.gameh5.BuildConfig;
import com.melvilia.gameh5.DyApplication;
import com.melvilia.gamesdk.c.utils.ChannelUtil;
import com.melvilia.gamesdk.c.utils.DeviceIdUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class DeviceInfoUtils {
    public static String getDeviceInfoJson(){
        HashMap<String,String> keyValues = new HashMap<>();
        try {
            // Null if called before DyApplication.onCreate has run.
            Context context = DyApplication.getContext();
            //获取所有设备ID
            String deviceIds = DeviceIdUtils.getDeviceIds(context);
            keyValues.put("device_ids",deviceIds);
            //游戏名称
            keyValues.put("gameName", CommonUtils.getAppName());
            String packageName = CommonUtils.getAppPackageName();
            //游戏包名
            keyValues.put("gamePackageName",packageName);

            //屏幕分辨率
            keyValues.put("dpi", ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context));
            //当前是否有SIM卡
            keyValues.put("hasSim", "" + CommonUtils.hasSimCard());
            //当前网络类型
            keyValues.put("networkType", "" + NetworkUtils.getNetworkState(context));
            //从开机到现在经过的时间（包括休眠时间）
            keyValues.put("bootTime", "" + SystemClock.elapsedRealtime());
            //操作系统
            keyValues.put("os", "Android");
            //系统版本号
            keyValues.put("systemVersion", Build.VERSION.RELEASE);
            //系统Model
            keyValues.put("systemModel", Build.MODEL);
            //系统品牌
            keyValues.put("deviceBrand", Build.BRAND);
            //游戏渠道号
            keyValues.put("media_id", ChannelUtil.getMelviLiaSdkChannel(context));
            // 获取设备ID
            keyValues.put("androidId", DeviceIdUtils.getAndroidId(context));
            keyValues.put("serial", DeviceIdUtils.getSerial());
            //应用版本号
            keyValues.put("appVersion", BuildConfig.VERSION_NAME);
            // The signature covers every key put above; "sign" is added afterward, so it is not
            // part of its own input.
            String sign = SignUtil.generateSignature(keyValues,packageName);
            keyValues.put("sign", sign);
        }catch (Exception e){
            // Any failure stops filling the map; the keys already put are still returned, without
            // a "sign" entry.
            e.printStackTrace();
        }
        return new JSONObject(keyValues).toString();
    }
}
