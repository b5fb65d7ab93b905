package com.example.cleanerandroid.model;

/**
 * The latest speeds measured by DataService, in bytes per second.
 */
public class StoredData {
    public static Long downloadSpeed = 0L;
    public static Long uploadSpeed = 0L;
}
