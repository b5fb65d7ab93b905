package com.example.cleanerandroid.imagefinder;

import com.example.cleanerandroid.utils.SizeFormater;

public class StringUtils {

    /** Byte count as text, e.g. 1536 gives "1.5 KB". */
    public static String convertFileSize(long size) {
        return SizeFormater.formatFileSize(size);
    }
}
