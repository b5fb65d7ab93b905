/*
 * Bundles a list of downloaded apps and a list of system apps into one value.
 */
package com.example.cleanerandroid.model;

import java.util.ArrayList;

public class AppList {
    ArrayList<DownloadedApp> downloadedAppArrayList = new ArrayList<>();
    ArrayList<SystemApp> systemAppArrayList = new ArrayList<>();

    /**
     * Replaces the empty default lists with the caller's references, so a null argument makes its
     * getter return null, and later changes to a passed list show through here.
     */
    public AppList(ArrayList<DownloadedApp> downloadedAppArrayList, ArrayList<SystemApp> systemAppArrayList) {
        this.downloadedAppArrayList = downloadedAppArrayList;
        this.systemAppArrayList = systemAppArrayList;
    }

    public ArrayList<DownloadedApp> getDownloadedAppArrayList() {
        return downloadedAppArrayList;
    }

    public ArrayList<SystemApp> getSystemAppArrayList() {
        return systemAppArrayList;
    }
}
