/*
 * Each call makes a fresh ActivityManager.MemoryInfo query, so the free and total figures, when
 * read separately, may come from different moments.
 */
package com.example.cleanerandroid.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device RAM figures in bytes.
 */
public class AppUtil {

    public static long getAvailMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills the given object in place.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
