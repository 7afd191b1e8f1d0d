/*
 * Shows short toasts through the context kept by DyApiImpl, so it relies on DyApiImpl.init having
 * run.
 */
package com.melvilia.gamesdk.c.utils;

import android.widget.Toast;

import com.melvilia.gamesdk.openapi.DyApiImpl;

public class ToastUtils {
    public static void showShort(String text) {
        Toast.makeText(DyApiImpl.getDyApi().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
