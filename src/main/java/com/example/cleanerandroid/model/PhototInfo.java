/*
 * Plain holder filled through setters. Only the path and size have getters, while the creation
 * time and name are only set.
 */
package com.example.cleanerandroid.model;

/**
 * One image row of the MediaStore. size is in bytes.
 */
public class PhototInfo {
    private String photoPath;
    /**
     * The creation time is kept as text and is not parsed here.
     */
    private String createTime;
    private String photoName;
    /**
     * The size is a long so that files of more than 2 GB fit.
     */
    private long size;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
