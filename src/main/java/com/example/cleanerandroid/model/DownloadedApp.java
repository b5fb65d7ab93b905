/*
 * Carries the same fields and accessors as AllAppModel, as the element type of the downloaded-app
 * list that AppList holds. Callers build it with the no-argument constructor and then fill it
 * through setters. Any field left unset keeps its Java default of 0, null or false.
 */
package com.example.cleanerandroid.model;

import android.graphics.drawable.Drawable;

/**
 * Equality is Object identity because equals and hashCode are not overridden, so duplicates by
 * package are not merged by collections.
 */
public class DownloadedApp {

    /**
     * Present here and in AllAppModel but not in SystemApp, so code that copies between these
     * types must drop this field for SystemApp.
     */
    private int allowCategory;
    private String dataDir;
    private int minSDKVersion;
    private int targetSDKVersion;
    private int installLocation; //Install Location Auto,external,Internal
    private String processName;
    private int uid;
    private String pakageName;
    private String lableName;
    private boolean enable; // its enable or disable
    private String versionName;
    private int versionCode;
    /**
     * Both times are raw long values, with no conversion or check that the update comes after the
     * install.
     */
    private long installTime;
    private long updateTime;
    /**
     * Holds the given Drawable reference; the image object is shared, not copied.
     */
    private Drawable icon;


    public int getAllowCategory() {
        return allowCategory;
    }

    public void setAllowCategory(int allowCategory) {
        this.allowCategory = allowCategory;
    }

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public int getMinSDKVersion() {
        return minSDKVersion;
    }

    public void setMinSDKVersion(int minSDKVersion) {
        this.minSDKVersion = minSDKVersion;
    }

    public int getTargetSDKVersion() {
        return targetSDKVersion;
    }

    public void setTargetSDKVersion(int targetSDKVersion) {
        this.targetSDKVersion = targetSDKVersion;
    }

    public int getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(int installLocation) {
        this.installLocation = installLocation;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPakageName() {
        return pakageName;
    }

    public void setPakageName(String pakageName) {
        this.pakageName = pakageName;
    }

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Only records the flag; changing it does not enable or disable anything by itself.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }



}
