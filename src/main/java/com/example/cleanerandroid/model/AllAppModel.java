/*
 * Holds the metadata of one installed app as a mutable bean that callers fill field by field
 * through setters and read back through getters. No constructor sets values, so every int and long
 * starts at 0, every reference at null and enable at false until a setter runs. Setters store
 * their argument as given, with no range check or null check.
 */
package com.example.cleanerandroid.model;

import android.graphics.drawable.Drawable;

/**
 * Equality is Object identity because equals and hashCode are not overridden, so two instances
 * describing the same package stay distinct in lists and sets.
 */
public class AllAppModel {
    /**
     * Kept as a plain int; the setter accepts any value, with no set of allowed codes enforced
     * here.
     */
    private int allowCategory;
    private String dataDir;
    private int minSDKVersion;
    private int targetSDKVersion;
    private int installLocation;
    private String processName;
    private int uid;
    private String pakageName;
    private String lableName;
    private boolean enable;
    private String versionName;
    private int versionCode;
    /**
     * Install and update times are stored as raw long values, with no unit conversion or ordering
     * check between them.
     */
    private long installTime;
    private long updateTime;
    /**
     * Keeps the Drawable reference it was given, since assignment does not copy the image, so
     * every holder of that reference shares one object.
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
