package com.example.cleanerandroid.utils;

/**
 * Checks on text values.
 */
public class Validation {

    /**
     * False for null, empty or only blank text.
     */
    public static boolean isRequiredField(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
