/*
 * Turns on JavaScript and DOM storage (localStorage) for a given WebView; all other settings keep
 * their defaults.
 */
package com.melvilia.gameh5.utils;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class UIUtils {
    public static void setWebViewSettings(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
