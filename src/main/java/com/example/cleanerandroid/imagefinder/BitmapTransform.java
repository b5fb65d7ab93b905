/*
 * Picasso transformation that scales a bitmap, keeping its aspect ratio. Landscape images get
 * maxWidth as their width; portrait and square ones get maxHeight as their height.
 */
package com.example.cleanerandroid.imagefinder;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BitmapTransform implements Transformation {

    private final int maxWidth;
    private final int maxHeight;

    public BitmapTransform(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth, targetHeight;
        double aspectRatio;

        // With limits of 800 by 800, a 4000x3000 image has ratio 0.75 and becomes 800x600, and a
        // 3000x4000 image becomes 600x800; smaller sources are scaled up the same way.
        if (source.getWidth() > source.getHeight()) {
            targetWidth = maxWidth;
            aspectRatio = (double) source.getHeight() / (double) source.getWidth();
            targetHeight = (int) (targetWidth * aspectRatio);
        } else {
            targetHeight = maxHeight;
            aspectRatio = (double) source.getWidth() / (double) source.getHeight();
            targetWidth = (int) (targetHeight * aspectRatio);
        }

        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        // Picasso expects the input to be recycled when a new bitmap is returned; when
        // createScaledBitmap hands back the source itself, recycling it would return a dead
        // bitmap.
        if (result != source) {
            source.recycle();
        }
        return result;
    }


    @Override
    public String key() {
        return maxWidth + "x" + maxHeight;
    }
}
