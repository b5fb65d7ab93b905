/*
 * Tests the BatterySaver screen under Robolectric on a 360x800 dp screen. setUp posts a sticky
 * battery broadcast and turns on brightness, location, mobile data and Wi-Fi, giving the screen
 * four drains to list. The tests advance the paused main looper in small steps, then read texts
 * and visibilities. They check the figures shown from the broadcast. They check the boost, which
 * switches off drains one per second and then shows a success view. They also check that a missing
 * write-settings grant opens its settings page and a hint service only once.
 */
package com.example.cleanerandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.service.HintAlertService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BatterySaverTest {

    /**
     * The same application object the activities see, so settings, services and broadcasts set up
     * here reach them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the endless ripple can be idled
        // Level 3 of scale 4 is shown as 75%. A temperature of 312 tenths of a degree shows as
        // 31.2 °C, and 4200 mV shows as 4.2 volt.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 4)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        app.sendStickyBroadcast(battery);
        // A brightness of 200 appears as "High" in the drain list.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(true);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
    }

    /** In steps, so that the layout passes between the timed tasks run too. */
    private static void idle(long ms) {
        // Splits the wait into slices of at most 100 ms, so idle(250) runs 100, 100 and 50 ms.
        for (long step = 0; step < ms; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - step)));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Reads only the rows currently attached to the list, each as "type=status;", in on-screen
     * order.
     */
    private static String rowStatuses(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(text(list.getChildAt(i), R.id.txtType)).append('=')
                    .append(text(list.getChildAt(i), R.id.txtStatus)).append(';');
        }
        return out.toString();
    }

    @Test
    public void showsBatteryBroadcastAndListsTheFourDrains() {
        BatterySaver activity = Robolectric.buildActivity(BatterySaver.class).setup().get();
        idle(1500);

        assertEquals("75%", text(activity, R.id.tv_percentage));
        assertEquals("31.2 °C", text(activity, R.id.txtTemperature));
        assertEquals("4.2 volt", text(activity, R.id.txtVoltage));
        assertEquals("Good", text(activity, R.id.txtStatus));
        // Wi-Fi is enabled but not connected, so its row says "Not connected." while the other
        // three report their drain as on.
        assertEquals("Mobile Data=Mobile Network.;Brightness=High;WIFI=Not connected.;Location=Location On.;",
                rowStatuses(activity.findViewById(R.id.recyclerView)));
        // The write-settings grant is there: neither its page nor the hint is opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void boostSwitchesOffOneDrainASecondThenShowsSuccess() {
        BatterySaver activity = Robolectric.buildActivity(BatterySaver.class).setup().get();
        idle(1100);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // After the click, the progress layout replaces the normal one, and the Location row is
        // already gone from the list.
        activity.findViewById(R.id.btnBoostBattery).performClick();
        idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNormal).getVisibility());
        // Four drains minus Location leaves three rows.
        assertEquals(3, list.getAdapter().getItemCount());
        // Location cannot be switched off by an app: its settings page is opened instead.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Each further second removes one drain in turn: Wi-Fi, then brightness (set to 30), then
        // mobile data. Each is checked through the system service or setting the activity changed.
        idle(1000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(app.getSystemService(WifiManager.class).isWifiEnabled());
        idle(1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(30, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        idle(1000);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(app.getSystemService(TelephonyManager.class).isDataEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutProgress).getVisibility());

        // About two seconds after the list empties, the success layout replaces the progress
        // layout.
        idle(2000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSucsess).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProgress).getVisibility());
        // The clock started 0.1 s before the activity, and the test ran 6.2 s since.
        assertEquals("6 sec.", text(activity, R.id.txtRemainTime));
    }

    @Test
    public void withoutWriteSettingsOpensThatPageAndTheHintOnce() {
        // Setting MODE_ERRORED for the write-settings op makes the app lack that grant in this
        // test only.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // The controller is kept so the activity can be paused and resumed, as when the user comes
        // back from the settings page.
        ActivityController<BatterySaver> controller = Robolectric.buildActivity(BatterySaver.class).setup();
        idle(1100);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        assertEquals(HintAlertService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Back from that page without the grant: the screen stays usable.
        controller.pause().resume();
        idle(1100);
        // The page and the hint were already opened once, so this resume must start neither of
        // them again.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
