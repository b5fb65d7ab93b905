package com.example.cleanerandroid.model;

/**
 * One video row of the MediaStore. It has the fields of AudioInfo under the same names (the
 * callers set the path and name through setAudioPath and setAudioName); albumId stays unused.
 */
public class VideoInfo extends AudioInfo {
}
