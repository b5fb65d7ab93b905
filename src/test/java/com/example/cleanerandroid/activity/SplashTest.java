/*
 * Robolectric tests of the Splash screen's start-up path. Splash waits 3000 ms and then opens the
 * permissions library's PermissionsActivity for the five permissions in ASKED. answerPermissions
 * plays that activity's part and feeds back a result for each permission. The tests check the next
 * step: HomeActivity when all five are granted and overlays are allowed, the overlay settings page
 * when overlays are not allowed, and a new permission request when any permission is denied.
 */
package com.example.cleanerandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Same order as the request. The index of each entry matches the index in the results array
     * passed to answerPermissions.
     */
    private static final String[] ASKED = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /** Starts Splash, waits out its timer and answers the permission request with the results. */
    private Splash answerPermissions(int[] results) {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Nothing may be started before the 3000 ms timer runs out.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        PermissionsActivity dialog = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // This pulls the system permission request that PermissionsActivity issued off its
        // started-activity queue.
        shadowOf(dialog).getNextStartedActivity(); // the system's permission request
        assertEquals(ASKED.length, shadowOf(dialog).getLastRequestedPermission().requestedPermissions.length);

        Application app = RuntimeEnvironment.getApplication();
        // The faked application is granted exactly the permissions that results marks as granted,
        // so permission checks agree with the reported result.
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(ASKED[i]);
            }
        }
        dialog.onRequestPermissionsResult(shadowOf(dialog).getLastRequestedPermission().requestCode, ASKED, results);
        // Runs the callbacks that the result posted, so Splash has started its next activity by
        // the time the method returns.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void allGrantedWithOverlayOpensHome() {
        ShadowSettings.setCanDrawOverlays(true);
        // 0 is PackageManager.PERMISSION_GRANTED, so all five are granted.
        Splash splash = answerPermissions(new int[]{0, 0, 0, 0, 0});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutOverlayOpensItsSettingsPage() {
        ShadowSettings.setCanDrawOverlays(false);
        Splash splash = answerPermissions(new int[]{0, 0, 0, 0, 0});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
    }

    @Test
    public void oneDeniedAsksAgainInsteadOfHome() {
        ShadowSettings.setCanDrawOverlays(true);
        // CAMERA, at index 2, is denied. Splash asks again, and only that one intent is queued.
        Splash splash = answerPermissions(new int[]{0, 0, PackageManager.PERMISSION_DENIED, 0, 0});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
