/*
 * A sticky service that, every second on the main looper, reads the device-wide TrafficStats
 * counters and turns the change since the previous sample into bytes per second in StoredData. It
 * adds the same bytes to a per-day Wi-Fi or mobile total in the data_usage preferences, which
 * getUsage reads back. It then shows or cancels the speed notification according to the
 * NETWORK_SPEED_NOTIFICATION setting. onCreate takes the first sample and schedules the first
 * tick; onDestroy stops the ticks and removes the notification.
 */
package com.example.cleanerandroid.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;

import com.example.cleanerandroid.model.StoredData;
import com.example.cleanerandroid.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Once a second turns the device's total byte counters into StoredData's speeds, adds the bytes
 * to today's Wi-Fi or mobile usage, and shows or removes the speed notification.
 */
public class DataService extends Service {
    /**
     * True from onCreate until onDestroy, so other code can check whether the service is running.
     */
    public static boolean service_status = false;

    private static final String USAGE_PREFS = "data_usage";
    /**
     * Suffixes added to the day key, giving keys of the form yyyy-MM-dd_wifi and
     * yyyy-MM-dd_mobile.
     */
    private static final String WIFI = "_wifi", MOBILE = "_mobile";
    private static final String CHANNEL_ID = "network_speed";
    private static final int NOTIFICATION_ID = 7001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PrefUtils prefUtils;
    /**
     * The previous sample, used as the baseline for the next difference.
     */
    private long lastRx, lastTx, lastTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            // Reschedules itself, so ticks go on until onDestroy removes this runnable; each
            // period is 1000 ms plus the time update takes.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        service_status = true;
        prefUtils = new PrefUtils(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "Network speed", NotificationManager.IMPORTANCE_LOW));
        }
        // The baseline is taken here so that the first tick counts only the last second, not every
        // byte since boot.
        lastRx = TrafficStats.getTotalRxBytes();
        lastTx = TrafficStats.getTotalTxBytes();
        lastTime = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service after killing it, and onCreate then takes a fresh
        // baseline.
        return START_STICKY;
    }

    private void update() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        long now = SystemClock.elapsedRealtime();
        // Counters restart from zero when an interface resets; such a drop counts as no traffic.
        long rxBytes = Math.max(0, rx - lastRx);
        long txBytes = Math.max(0, tx - lastTx);
        // Scales the difference to one second, e.g. 300000 bytes over 1200 ms gives
        // 300000*1000/1200 = 250000 bytes/s.
        StoredData.downloadSpeed = rxBytes * 1000 / (now - lastTime);
        StoredData.uploadSpeed = txBytes * 1000 / (now - lastTime);
        lastRx = rx;
        lastTx = tx;
        lastTime = now;
        // Usage counts both directions together.
        addUsage(rxBytes + txBytes);
        showNotification();
    }

    private void addUsage(long bytes) {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the bytes are not counted.
        if (info == null) {
            return;
        }
        String key = dayKey(Calendar.getInstance());
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            key += WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            key += MOBILE;
        } else {
            // Traffic on any other network type is not counted.
            return;
        }
        SharedPreferences usage = getSharedPreferences(USAGE_PREFS, MODE_PRIVATE);
        // Read, add and write back; apply saves in the background.
        usage.edit().putLong(key, usage.getLong(key, 0) + bytes).apply();
    }

    /**
     * Bytes used on the given day: {Wi-Fi, mobile}.
     */
    public static long[] getUsage(Context context, Calendar day) {
        SharedPreferences usage = context.getSharedPreferences(USAGE_PREFS, MODE_PRIVATE);
        String key = dayKey(day);
        // A day with nothing stored reads as 0.
        return new long[]{usage.getLong(key + WIFI, 0), usage.getLong(key + MOBILE, 0)};
    }

    private static String dayKey(Calendar day) {
        // Locale.US keeps the key's digits the same whatever the device locale, so getUsage finds
        // what addUsage wrote.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The setting is read on every tick, so switching it takes effect within a second without
        // restarting the service.
        if (prefUtils.getBoolean("NETWORK_SPEED_NOTIFICATION", false)) {
            // Posting under the same id replaces the notification each second; setOnlyAlertOnce
            // keeps these updates silent.
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("Network speed")
                    .setContentText("Download " + Formatter.formatShortFileSize(this, StoredData.downloadSpeed)
                            + "/s   Upload " + Formatter.formatShortFileSize(this, StoredData.uploadSpeed) + "/s")
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .build());
        } else {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void onDestroy() {
        // The tick is removed before the cancel, so no later tick can post the notification again.
        handler.removeCallbacks(tick);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        service_status = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
