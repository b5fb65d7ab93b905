/*
 * Gathers per-category storage sizes and the media lists behind them for one result. The six size
 * fields are public, so callers may write them directly or through setters, and both paths change
 * the same field. Nothing here adds up the categories, so any total must be computed by the caller
 * from all six sizes.
 */
package com.example.cleanerandroid.model;

import java.util.ArrayList;

public class StorageData {


    public long apkSize;
    public long audioSize;
    public long videoSize;
    public long photoSize;
    public long docummnetSize;
    public long otherSize;
    /**
     * The three lists stay null until their setters run, so readers must handle a null list and
     * not only an empty one.
     */
    ArrayList<AudioInfo>audioInfoArrayList;
    ArrayList<VideoInfo>videoInfoArrayList;
    ArrayList<PhototInfo>phototInfoArrayList;

    public ArrayList<AudioInfo> getAudioInfoArrayList() {
        return audioInfoArrayList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through the getter.
     */
    public void setAudioInfoArrayList(ArrayList<AudioInfo> audioInfoArrayList) {
        this.audioInfoArrayList = audioInfoArrayList;
    }

    public ArrayList<VideoInfo> getVideoInfoArrayList() {
        return videoInfoArrayList;
    }

    public void setVideoInfoArrayList(ArrayList<VideoInfo> videoInfoArrayList) {
        this.videoInfoArrayList = videoInfoArrayList;
    }

    public ArrayList<PhototInfo> getPhototInfoArrayList() {
        return phototInfoArrayList;
    }

    public void setPhototInfoArrayList(ArrayList<PhototInfo> phototInfoArrayList) {
        this.phototInfoArrayList = phototInfoArrayList;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public long getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public long getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(long photoSize) {
        this.photoSize = photoSize;
    }

    public long getDocummnetSize() {
        return docummnetSize;
    }

    public void setDocummnetSize(long docummnetSize) {
        this.docummnetSize = docummnetSize;
    }

    public long getOtherSize() {
        return otherSize;
    }

    public void setOtherSize(long otherSize) {
        this.otherSize = otherSize;
    }

}
