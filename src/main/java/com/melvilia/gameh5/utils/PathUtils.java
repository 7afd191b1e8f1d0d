package com.melvilia.gameh5.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {
    private static String picturePath;

    /**
     * The app's picture folder: one named after the package in the shared Pictures folder, where
     * the gallery sees it.
     */
    public static void initPathConfig(Context context) {
        // Set once per run. The folder itself is only made when a picture is saved.
        picturePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getPackageName()).getAbsolutePath();
    }

    /**
     * Null until initPathConfig has run.
     */
    public static String getPicturePath() {
        return picturePath;
    }
}
