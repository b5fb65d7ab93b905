package com.example.cleanerandroid.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.example.cleanerandroid.AnimationForBoostActivity;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.model.AppList;
import com.example.cleanerandroid.model.DownloadedApp;
import com.example.cleanerandroid.model.SDCardInfo;
import com.example.cleanerandroid.model.SystemApp;
import com.example.cleanerandroid.view.OnTapCleanDialog;

import java.text.DecimalFormat;

import java.util.ArrayList;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Values and helpers shared by the screens.
 */
public class Constant {

    // ---- home: preference keys, shared helpers, info screens ----

    // Preference keys and values: "type" holds the ad network to try next (facebook or google);
    // Priority and NativePriority hold the figures fetched by BaseActivity.getAdsManageData.
    public static final String type = "type";
    public static final String facebook = "facebook";
    public static final String google = "google";
    public static final String Priority = "Priority";
    public static final String NativePriority = "NativePriority";

    public static final String shareText = "Clean junk, boost RAM and cool down your phone with this app.";

    /** Rows of MenuAdapter: row 0 has the toggle switch, row 1 the temperature-unit switch. */
    public static final String[] menuName = {"Notification Toggle", "Temperature Unit", "One Tap Boost", "Share", "Rate Us", "Help"};

    /** Filled by HomeActivity: one AppList (downloaded and system apps) per scan. */
    public static ArrayList<AppList> installedApps = new ArrayList<>();

    private static ProgressDialog loaderDialog;

    /**
     * Scans the installed user apps into one AppList (its system list stays empty: AppManager, the
     * caller, lists only the user apps) and returns a list holding just that AppList.
     */
    public static ArrayList<AppList> getInstalledApps(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        ArrayList<DownloadedApp> downloadedApps = new ArrayList<>();
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            if (isSystemPackage(packageInfo)) {
                continue;
            }
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            DownloadedApp app = new DownloadedApp();
            app.setDataDir(appInfo.dataDir);
            app.setInstallLocation(packageInfo.installLocation);
            app.setProcessName(appInfo.processName);
            app.setUid(appInfo.uid);
            app.setIcon(appInfo.loadIcon(pm));
            app.setPakageName(appInfo.packageName);
            app.setLableName(appInfo.loadLabel(pm).toString());
            app.setEnable(appInfo.enabled);
            app.setVersionName(packageInfo.versionName);
            app.setVersionCode(packageInfo.versionCode);
            app.setInstallTime(packageInfo.firstInstallTime);
            app.setUpdateTime(packageInfo.lastUpdateTime);
            downloadedApps.add(app);
        }
        ArrayList<AppList> lists = new ArrayList<>();
        lists.add(new AppList(downloadedApps, new ArrayList<SystemApp>()));
        return lists;
    }

    public static boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Shows the one shared loader dialog on this activity; a loader still showing is closed first.
     */
    public static void showLoaderDialog(Activity activity) {
        dismissDialog();
        loaderDialog = new ProgressDialog(activity);
        loaderDialog.setMessage("Please wait...");
        loaderDialog.setCancelable(false);
        loaderDialog.show();
    }

    /** Closes the shared loader dialog; nothing happens when none is showing. */
    public static void dismissDialog() {
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
        }
        loaderDialog = null;
    }

    /** A byte count as text, e.g. 1572864 gives "1.5 MB". */
    public static String getStringSizeLengthFile(long size) {
        return SizeFormater.formatFileSize(size);
    }

    /** Free and total space of the internal data partition as "free/total", e.g. "12.5 GB/64 GB". */
    public static String showTotalAvaliable(Context context) {
        SDCardInfo info = StorageUtil.getSystemSpaceInfo(context);
        return getStringSizeLengthFile(info.free) + "/" + getStringSizeLengthFile(info.total);
    }

    /** Total RAM in MB. */
    public static long totalRamMemorySize(Context context) {
        return AppUtil.getTotalMemory(context) / (1024 * 1024);
    }

    /** Available RAM in MB. */
    public static long freeRamMemorySize(Context context) {
        return AppUtil.getAvailMemory(context) / (1024 * 1024);
    }

    /** MB as GB text, e.g. 1536 gives "1.5 GB". */
    public static String mbToGB(long mb) {
        return new DecimalFormat("#.##").format(mb / 1024.0) + " GB";
    }

    /**
     * Free share of the internal data partition in percent (0 to 100), for the Menu tab's storage
     * bar with its default max of 100. 0 when the size cannot be read.
     */
    public static long getAvailableInternalMemorySize(Context context) {
        SDCardInfo info = StorageUtil.getSystemSpaceInfo(context);
        if (info.total == 0) {
            return 0;
        }
        return info.free * 100 / info.total;
    }

    /**
     * Plays the Lottie file json from the assets in the view, on the activity's main thread; loop
     * true repeats it until the caller cancels it.
     */
    public static void startAnimation(final boolean loop, final String json, final LottieAnimationView animationView, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animationView.setAnimation(json);
                animationView.setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
                animationView.playAnimation();
            }
        });
    }

    /**
     * Settings' "one tap boost": the spinning fan overlay (it closes itself after 5 s) over the
     * rocket animation screen (it closes itself after 4 s).
     */
    public static void oneTapToBoost(Activity activity) {
        new OnTapCleanDialog(activity, android.R.style.Theme_Translucent_NoTitleBar).show();
        activity.startActivity(new Intent(activity, AnimationForBoostActivity.class));
    }

    // ---- cleaning: booster, app manager, junk cleaner ----

    // Times are kept as text in this form, so that a stored time can be read back and compared.
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
    }

    /**
     * The time two minutes from now, in the same form as getCurrentTime().
     */
    public static String getNext2MiunteTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(System.currentTimeMillis() + 2 * 60 * 1000));
    }

    /**
     * True while the stored time is still ahead of the current one. A time that cannot be read
     * (for example an empty stored value) gives false.
     */
    public static boolean biggerThanTime(String current, String stored) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        try {
            return format.parse(stored).after(format.parse(current));
        } catch (ParseException e) {
            return false;
        }
    }

    // ---- battery-cpu: battery saver and device switches ----

    /** Labels of the Battery Saver rows; BatteryCleanerAdapter ties each position to its switch. */
    public static ArrayList<String> getbatteryArray() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("Mobile Data");
        list.add("Brightness");
        list.add("WIFI");
        list.add("Location");
        return list;
    }

    public static int[] batteryboostimage = {R.drawable.ic_battery_mobile_data, R.drawable.ic_battery_brightness,
            R.drawable.ic_battery_wifi, R.drawable.ic_battery_location};

    /** Type of the connected active network: 0 mobile, 1 Wi-Fi, -1 none or another type. */
    public static int getDataConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 0;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        }
        return -1;
    }

    /** Screen brightness setting, 0 to 255 (0 when it cannot be read). */
    public static int getBrithness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * Dims this window at once, then stores the value (0 to 255) as the manual system brightness,
     * which needs the write-settings grant.
     */
    public static void setBrithness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
        try {
            ContentResolver cr = activity.getContentResolver();
            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        }
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
    }

    /** Only apps with the phone-state privilege may switch mobile data; others are refused. */
    public static void setMobileDataState(boolean enabled, Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.getClass().getMethod("setDataEnabled", boolean.class).invoke(tm, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** From Android 10 the system ignores this for ordinary apps. */
    public static void setWiFiOff(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Apps cannot switch location off themselves, so the location settings page is opened. */
    public static void disableGPS(Activity activity) {
        if (isLocationEnabled(activity)) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
