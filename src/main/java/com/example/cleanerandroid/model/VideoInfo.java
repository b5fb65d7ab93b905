package com.example.cleanerandroid.model;

/**
 * One video row of the MediaStore. The path and name use the same names as AudioInfo. size is in
 * bytes, duration in milliseconds.
 */
public class VideoInfo {
    private long duration;
    private String audioPath;
    private String createTime;
    private String audioName;
    private String album;
    private String artist;
    private long size;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
