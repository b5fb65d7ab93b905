/*
 * Shares one list of image holders and a public index across callers through a single lazily
 * created instance.
 */
package com.example.cleanerandroid.imagefinder.gallery;

import com.example.cleanerandroid.imagefinder.DuplicateImageFindTask;

import java.util.List;

public class Gallery {

	public int index;
	private static Gallery gallery;
	private List<DuplicateImageFindTask.ImageHolder> mData;

	private Gallery() {
	}

	public static Gallery get() {
		if (gallery == null) {
			gallery = new Gallery();
		}
		return gallery;
	}

	public void setData(List<DuplicateImageFindTask.ImageHolder> list) {
		// Stores the caller's list reference itself, not a copy.
		mData = list;
	}

	public List<DuplicateImageFindTask.ImageHolder> getData() {
		return mData;
	}

}
