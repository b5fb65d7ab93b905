package com.example.cleanerandroid.utils;

import java.text.DecimalFormat;

/**
 * Turns a byte count into a short text with the largest fitting unit.
 */
public class SizeFormater {

    /**
     * For example, 512 gives "512 B", 1536 gives "1.5 KB" and 1572864 gives "1.5 MB".
     */
    public static String formatFileSize(long bytes) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024L * 1024) {
            return df.format(bytes / 1024.0) + " KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + " MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + " GB";
    }
}
