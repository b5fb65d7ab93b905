/*
 * Wraps the private cleaner_prefs SharedPreferences file with typed getters and setters. Every
 * write goes through apply, so it is saved in the background while readers see the new value at
 * once.
 */
package com.example.cleanerandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PrefUtils {

    private static final String PREF_NAME = "cleaner_prefs";
    private final SharedPreferences preferences;

    public PrefUtils(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as the empty string, never null, which
        // NotificationBlockService.getBlocked tests with isEmpty.
        return preferences.getString(key, "");
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
