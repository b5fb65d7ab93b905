/*
 * Robolectric tests of DataService. Each second it reads the faked TrafficStats totals and stores
 * the change as download and upload speeds in StoredData. It adds the bytes to today's Wi-Fi or
 * mobile usage according to the active network, and shows an ongoing speed notification while
 * Settings turns it on. setUp resets the static service flag and speeds, so tests do not leak into
 * one another. The helpers keep running rx and tx totals that second() raises before a one-second
 * tick.
 */
package com.example.cleanerandroid.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.format.Formatter;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.activity.HomeActivity;
import com.example.cleanerandroid.activity.Settings;
import com.example.cleanerandroid.model.StoredData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Nonzero starting totals let a test push the counters down without going below zero.
     */
    private int rx = 100_000, tx = 50_000;

    @Before
    public void setUp() {
        DataService.service_status = false;
        StoredData.downloadSpeed = 0L;
        StoredData.uploadSpeed = 0L;
        // Pushes the current totals to the faked TrafficStats without changing them.
        counters(0, 0);
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void network(int type) {
        // A negative type stands for no active network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void counters(int down, int up) {
        rx += down;
        tx += up;
        ShadowTrafficStats.setTotalRxBytes(rx);
        ShadowTrafficStats.setTotalTxBytes(tx);
    }

    /** One second passes in which the device receives down and sends up bytes. */
    private void second(int down, int up) {
        counters(down, up);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private long[] today() {
        return DataService.getUsage(app, Calendar.getInstance());
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void homeStartsServiceWhichMeasuresSpeedsAndKeepsTodaysUsage() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DataService.class.getName(), start.getComponent().getClassName());
        ServiceController<DataService> service = Robolectric.buildService(DataService.class, start).create().startCommand(0, 1);
        // startCommand sets the static flag that HomeActivity checks before starting the service.
        assertTrue(DataService.service_status);

        second(4096, 1024);
        assertEquals(4096L, (long) StoredData.downloadSpeed);
        assertEquals(1024L, (long) StoredData.uploadSpeed);
        network(ConnectivityManager.TYPE_MOBILE);
        second(300, 200);
        assertEquals(300L, (long) StoredData.downloadSpeed);
        // Usage is {Wi-Fi, mobile}, counting received and sent bytes alike: 4096 + 1024 = 5120 on
        // Wi-Fi and 300 + 200 = 500 on mobile.
        assertArrayEquals(new long[]{5120, 500}, today());

        // A running service is not started a second time.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());

        service.destroy();
        assertFalse(DataService.service_status);
        // Once the service is destroyed, ticks stop, so the speed stays at the last value, 300.
        second(999, 0);
        assertEquals(300L, (long) StoredData.downloadSpeed);

        // After a restart the day's totals grow from where they were.
        Robolectric.buildService(DataService.class).create().startCommand(0, 2);
        second(1000, 0);
        // The 999 bytes from while it was stopped are not counted, because the new service takes
        // its baseline when it starts. Mobile grows 500 + 1000 = 1500.
        assertArrayEquals(new long[]{5120, 1500}, today());
    }

    @Test
    public void settingsSwitchShowsAndRemovesSpeedNotification() {
        Robolectric.buildService(DataService.class).create().startCommand(0, 1);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        second(2048, 0);
        // The speed notification is off until the switch is turned on.
        assertTrue(notifications().isEmpty());

        settings.findViewById(R.id.btnSwitchNetworkSpeed).performClick();
        second(2048, 512);
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        String text = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // Both speeds appear in the notification text as short sizes followed by "/s".
        assertTrue(text, text.contains(Formatter.formatShortFileSize(app, 2048) + "/s")
                && text.contains(Formatter.formatShortFileSize(app, 512) + "/s"));

        settings.findViewById(R.id.btnSwitchNetworkSpeed).performClick();
        second(2048, 512);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void counterResetAndTrafficOffWifiOrMobileAddNoUsage() {
        Robolectric.buildService(DataService.class).create().startCommand(0, 1);
        // The counters fall, as after a reset. The negative change is shown as 0 and adds no
        // usage.
        second(-60_000, -20_000);
        assertEquals(0L, (long) StoredData.downloadSpeed);
        assertEquals(0L, (long) StoredData.uploadSpeed);

        network(-1);
        // With no active network the speed is still measured, but the 3000 bytes go to neither
        // total. The same holds for the 700 ethernet bytes.
        second(3000, 0);
        assertEquals(3000L, (long) StoredData.downloadSpeed);
        network(ConnectivityManager.TYPE_ETHERNET);
        second(700, 0);
        assertArrayEquals(new long[]{0, 0}, today());

        network(ConnectivityManager.TYPE_WIFI);
        second(10, 0);
        assertArrayEquals(new long[]{10, 0}, today());
    }
}
