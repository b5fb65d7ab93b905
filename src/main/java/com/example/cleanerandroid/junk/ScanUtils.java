/*
 * Reads external storage free and total bytes from StatFs, choosing long or int block getters by
 * API level.
 */
package com.example.cleanerandroid.junk;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class ScanUtils {

	/***
	 * @return the available bytes on the external storage
	 */
	public static double getAvailableStorage() {
		File path = Environment.getExternalStorageDirectory();
		double sdAvailSize;
		StatFs stat = new StatFs(path.getPath());
		// The long getters exist only from JELLY_BEAN_MR2; earlier releases fall back to the int
		// ones.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			sdAvailSize = (double) stat.getAvailableBlocksLong() * (double) stat.getBlockSizeLong();
		} else {
			// Casting first makes the multiply double, so 2,000,000 blocks of 4096 bytes yield
			// 8,192,000,000 rather than an overflowed int.
			sdAvailSize = (double) stat.getAvailableBlocks() * stat.getBlockSize();
		}
		return sdAvailSize;
	}

	/***
	 * @return the total size in bytes of the external storage
	 */
	public static double getTotalStorageSize() {
		double totalMemorySize;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			totalMemorySize = (double) stat.getBlockCountLong() * (double) stat.getBlockSizeLong();
		} else {
			totalMemorySize = (double) stat.getBlockCount() * stat.getBlockSize();
		}
		return totalMemorySize;
	}
}
