/*
 * Pairs a float value with a suffix string, both public fields.
 */
package com.example.cleanerandroid.model;

public class StorageSize {

    public float value;
    public String suffix;
}
