/*
 * Describes one app's size figures for a cache listing, plus a selection flag that a list can
 * toggle. The constructor takes the app name, the package and three sizes, and isSelected is not
 * among its arguments, so every new instance starts unselected (false).
 */
package com.example.cleanerandroid.model;

public class CacheDataModel {
    String appName;
    String pakage;
    long cacheSize;
    long dataSize;
    long codeSize;
    long externalCacheSize;
    long externalDataSize;
    long externalCodeSize;
    long externalMediaSize;
    long externalObbSize;
    boolean isSelected;


    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The only setter in this class; name, package and sizes are set through the constructor
     * alone.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Sizes are stored exactly as passed, with no check that they are non-negative.
     */
    public CacheDataModel(String appName, String pakage,long cacheSize,long dataSize,long codeSize) {
        this.appName = appName;
        this.pakage = pakage;
        this.cacheSize = cacheSize;
        this.dataSize = dataSize;
        this.codeSize = codeSize;
        this.externalCacheSize = externalCacheSize;
        this.externalDataSize = externalDataSize;
        this.externalCodeSize = externalCodeSize;
        this.externalMediaSize = externalMediaSize;
        this.externalObbSize = externalObbSize;
    }

    public String getPakage() {
        return pakage;
    }

    public String getAppName() {
        return appName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public long getExternalCacheSize() {
        return externalCacheSize;
    }

    public long getExternalDataSize() {
        return externalDataSize;
    }

    public long getExternalCodeSize() {
        return externalCodeSize;
    }

    public long getExternalMediaSize() {
        return externalMediaSize;
    }

    public long getExternalObbSize() {
        return externalObbSize;
    }
}
