package com.example.cleanerandroid.imagefinder;

import android.content.Context;

public class PlatformUtils {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
