package com.example.cleanerandroid.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.example.cleanerandroid.utils.SizeFormater;

import java.io.File;

/**
 * One app's cache folder found by the junk cleaner. It starts checked, so a clean deletes it
 * unless the user unchecks it.
 */
public class JunkApp {

    public boolean status = true;
    public long size;
    public File cacheDirectory;
    public String appName;
    public String appPackage;
    public String junkSize;
    public Drawable appImageIcon;

    /**
     * The folder's owner may no longer be installed: then the package stands in for the label and
     * the system's default icon is shown.
     */
    public JunkApp(Context context, String pakage, long size, File cacheDirectory) {
        this.appPackage = pakage;
        this.size = size;
        this.cacheDirectory = cacheDirectory;
        this.junkSize = SizeFormater.formatFileSize(size);
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pakage, 0);
            appName = info.loadLabel(pm).toString();
            appImageIcon = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            appName = pakage;
            appImageIcon = pm.getDefaultActivityIcon();
        }
    }

    /**
     * Deletes everything inside the folder (sub-folders included) and keeps the folder itself.
     */
    public void deleteFiles(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file);
            }
            file.delete();
        }
    }
}
