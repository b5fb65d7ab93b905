package com.example.cleanerandroid.imagefinder;

import java.util.Locale;

public class StringUtils {

    /**
     * Byte count as text with one decimal in the largest fitting unit, e.g. 1536 gives "1.5 KB".
     */
    public static String convertFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return size + " B";
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
