/*
 * Base for scans that return storage items, giving subclasses a shared PackageManager and helpers
 * listing installed apps or their package names.
 */
package com.example.cleanerandroid.junk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ScanTask {

	protected final PackageManager packageManager;

	public ScanTask(PackageManager packageManager) {
		this.packageManager = packageManager;
	}

	public abstract List<? extends StorageItem> run();

	protected List<ApplicationInfo> getInstalledApplications() {
		// GET_META_DATA asks for each app's meta-data bundle as well.
		return packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
	}

	protected List<String> getPackagesOfInstalledApplications() {
		// Names keep the order the package manager returns.
		List<ApplicationInfo> appInfos = getInstalledApplications();
		List<String> packageNameList = new ArrayList<>();

		for (ApplicationInfo applicationInfo : appInfos) {
			packageNameList.add(applicationInfo.packageName);
		}

		return packageNameList;
	}

}
