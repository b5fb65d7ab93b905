package com.example.cleanerandroid.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.example.cleanerandroid.model.SDCardInfo;

import java.io.File;

/**
 * Total and free bytes of the internal data partition and of a removable SD card.
 */
public class StorageUtil {

    /**
     * Null unless the external storage is a mounted removable card; emulated external storage
     * lives on the data partition, which getSystemSpaceInfo already counts.
     */
    public static SDCardInfo getSDCardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return null;
        }
        return getSpaceInfo(Environment.getExternalStorageDirectory());
    }

    /**
     * The partition that holds app data ({@link Environment#getDataDirectory()}).
     */
    public static SDCardInfo getSystemSpaceInfo(Context context) {
        return getSpaceInfo(Environment.getDataDirectory());
    }

    private static SDCardInfo getSpaceInfo(File path) {
        StatFs statFs = new StatFs(path.getPath());
        SDCardInfo info = new SDCardInfo();
        info.total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        info.free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        return info;
    }

    /**
     * A byte count as text, e.g. 1610612736 gives "1.5 GB".
     */
    public static String convertStorage(long size) {
        return SizeFormater.formatFileSize(size);
    }
}
