/*
 * Tests the CPU cooler screen under Robolectric. The test writes a time-in-state file and a
 * thermal file into the temp directory, with names unique to the process. FileApp hands the
 * activity a CpuStateMonitor bound to that file. Background tasks run inline and frames follow the
 * paused clock, so each test advances time itself before reading the rows. The tests cover the fan
 * animation and the frequency table with deep sleep. They cover refresh, reset and restore from
 * the menu, and that the offsets persist across an app restart. They also cover a refresh still
 * pending across rotation, a missing state file, and offsets counted from a reset.
 */
package com.example.cleanerandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.cleanerandroid.MyApp;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.utils.CpuStateMonitor;
import com.example.cleanerandroid.utils.SystemUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPUCoolerTest.FileApp.class)
public class CPUCoolerTest {

    /**
     * Including the process id keeps this file apart from test processes running at the same time.
     */
    static final File STATE_FILE = new File(System.getProperty("java.io.tmpdir"),
            "time_in_state-" + ProcessHandle.current().pid());
    static final File THERMAL_FILE = new File(STATE_FILE.getPath() + "-temp");
    /**
     * Saved so tearDown can restore the static path. A test that redirects the path would
     * otherwise change it for later tests.
     */
    static final String DEVICE_THERMAL_FILE = SystemUtils.cpuThermalFile;

    /** The app, with its monitor reading a file that the test writes instead of the device's. */
    public static class FileApp extends MyApp {
        /**
         * One monitor per app instance, reading the test's file. The activity gets it through
         * getCpuStateMonitor.
         */
        final CpuStateMonitor monitor = new CpuStateMonitor(STATE_FILE.getPath());

        @Override
        public CpuStateMonitor getCpuStateMonitor() {
            return monitor;
        }

        /** Another start of the app on the same preferences. */
        static FileApp restart(Context base) {
            // Calls attachBaseContext and then onCreate, the order the system uses, so the new app
            // object reads the saved offsets as a fresh start would.
            FileApp app = new FileApp();
            app.attachBaseContext(base);
            app.onCreate();
            return app;
        }
    }

    static void write(String content) throws IOException {
        write(STATE_FILE, content);
    }

    static void write(File file, String content) throws IOException {
        // FileWriter truncates the file, so each write replaces the whole content.
        try (FileWriter out = new FileWriter(file)) {
            out.write(content);
        }
    }

    @After
    public void tearDown() {
        // Removes both files and restores the thermal path after every test, so no state carries
        // into the next test.
        STATE_FILE.delete();
        THERMAL_FILE.delete();
        SystemUtils.cpuThermalFile = DEVICE_THERMAL_FILE;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Each row as "freq duration percent bar". */
    private static String rows(CPUCooler activity) {
        // Rows are read straight from the state container's children, in display order.
        LinearLayout states = activity.findViewById(R.id.ui_states_view);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < states.getChildCount(); i++) {
            View row = states.getChildAt(i);
            out.append(text(row, R.id.ui_freq_text)).append(' ').append(text(row, R.id.ui_duration_text)).append(' ')
                    .append(text(row, R.id.ui_percentage_text)).append(' ')
                    .append(((ProgressBar) row.findViewById(R.id.ui_bar)).getProgress()).append(';');
        }
        return out.toString();
    }

    private static CPUCooler start() {
        // Runs AsyncTask background work inline on the calling thread, so a refresh has finished
        // by the time it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the endless fan spin can be idled
        CPUCooler activity = Robolectric.buildActivity(CPUCooler.class).setup().get();
        // 100 ms lets results posted to the main looper reach the views.
        idle(100);
        return activity;
    }

    @Test
    public void fanSpinsThenMainViewListsTimeInStateWithDeepSleep() throws IOException {
        // Each line is a frequency in kHz and a time in hundredths of a second. 3000 at 1200000 is
        // 30 s at 1200 MHz.
        write("300000 0\n1200000 3000\n1500000 1000\n");
        // 45000 is 45 °C, which is shown as 113 °F.
        write(THERMAL_FILE, "45000\n");
        SystemUtils.cpuThermalFile = THERMAL_FILE.getPath();
        // 20 s of simulated deep sleep shows up as the Deep Sleep row.
        ShadowSystemClock.simulateDeepSleep(Duration.ofSeconds(20));
        CPUCooler activity = start();
        assertEquals("113 \u00b0F", text(activity, R.id.txtTemperature));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutFindApp).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainViewLayuout).getVisibility());
        // After 0.7 s the fan image has turned. After 5 s in all, the fan layout gives way to the
        // table.
        idle(700);
        assertTrue(activity.findViewById(R.id.centerImage).getRotation() > 0);
        // In the table, percentages are rounded down: 10 s of 60 s shows as 16, and the bar uses
        // the same number.
        idle(4300);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutFindApp).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainViewLayuout).getVisibility());

        // 1200 MHz 30 s, 1500 MHz 10 s, deep sleep 20 s: 60 s in all; 300 MHz never used.
        assertEquals("1200 MHz 0:00:30 50% 50;1500 MHz 0:00:10 16% 16;Deep Sleep 0:00:20 33% 33;", rows(activity));
        assertEquals("0:01:00", text(activity, R.id.ui_total_state_time));
        // Frequencies with no time at all are listed here instead of as rows.
        assertEquals("300 MHz", text(activity, R.id.ui_additional_states));
        assertEquals(View.GONE, activity.findViewById(R.id.ui_states_warning).getVisibility());
        // The kernel line is whatever /proc/version holds on the machine running the test.
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/version"))) {
            assertEquals(in.readLine(), text(activity, R.id.ui_kernel_string));
        }
    }

    @Test
    public void menuRefreshesResetsAndRestoresTheTimes() throws Exception {
        write("1200000 3000\n");
        CPUCooler activity = start();
        // A single state takes the whole total, so it shows 100%.
        assertEquals("1200 MHz 0:00:30 100% 100;", rows(activity));
        assertTrue(activity.getSupportActionBar().isShowing());
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // The menu holds three items: refresh, reset and restore.
        assertEquals(3, menu.size());

        write("1200000 6000\n");
        // Refresh rereads the file. 6000 hundredths is one minute.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        idle(100);
        assertEquals("1200 MHz 0:01:00 100% 100;", rows(activity));

        shadowOf(activity).clickMenuItem(R.id.menu_reset);
        // Reset stores the current times as offsets, so every state drops to zero and no row is
        // left. Both known states, including Deep Sleep, move to the unused list.
        assertEquals("", rows(activity));
        assertEquals("0:00:00", text(activity, R.id.ui_total_state_time));
        assertEquals("1200 MHz, Deep Sleep", text(activity, R.id.ui_additional_states));

        write("1200000 6500\n");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        idle(100);
        // 6500 minus the 6000 offset leaves 500 hundredths, or 5 s.
        assertEquals("1200 MHz 0:00:05 100% 100;", rows(activity));

        // The offsets outlive a restart of the app.
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // A freshly started app sees the same offset and reports 6500 - 6000 = 500.
        CpuStateMonitor restarted = FileApp.restart(base).monitor;
        restarted.updateStates();
        assertEquals(500, restarted.getStates().get(0).duration);

        // Restore drops the offsets, so the full 6500 shows as 1:05. A second restart confirms
        // this was saved too.
        shadowOf(activity).clickMenuItem(R.id.menu_restore);
        assertEquals("1200 MHz 0:01:05 100% 100;", rows(activity));
        restarted = FileApp.restart(base).monitor;
        restarted.updateStates();
        assertEquals(6500, restarted.getStates().get(0).duration);
    }

    @Test
    public void rotatedWhileTheFirstRefreshRunsRefreshesAgain() throws IOException {
        write("1200000 3000\n");
        java.util.List<Runnable> background = new java.util.ArrayList<>();
        // Background tasks are queued here instead of run, so the first activity's refresh is
        // still pending when that activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ShadowChoreographer.setPaused(true);
        Bundle state = new Bundle();
        // The first activity goes through the full teardown with its state saved, as on a
        // rotation.
        Robolectric.buildActivity(CPUCooler.class).setup().pause().stop().saveInstanceState(state).destroy();
        CPUCooler activity = Robolectric.buildActivity(CPUCooler.class).setup(state).get();
        // The queued work runs only after the new activity exists, and the new activity must still
        // show the rows.
        background.forEach(Runnable::run);
        idle(100);
        assertEquals("1200 MHz 0:00:30 100% 100;", rows(activity));
    }

    @Test
    public void withoutTimeInStateShowsTheWarningAndResetIsRefused() throws Exception {
        // With no state file there is no time-in-state data to read.
        STATE_FILE.delete();
        CPUCooler activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ui_states_warning).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ui_total_state_time).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ui_states_view).getVisibility());
        // Reset with no data changes nothing, so the warning stays visible.
        shadowOf(activity).clickMenuItem(R.id.menu_reset);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ui_states_warning).getVisibility());
    }

    @Test
    public void offsetsCountFromReset() throws Exception {
        // 100 + 400 hundredths, plus 5 s of deep sleep counted as 500, gives the total of 1000.
        write("300000 100\n1200000 400\n");
        ShadowSystemClock.simulateDeepSleep(Duration.ofSeconds(5));
        CpuStateMonitor monitor = new CpuStateMonitor(STATE_FILE.getPath());
        monitor.updateStates();
        assertEquals(1000, monitor.getTotalStateTime());
        // Takes the offsets here. Later totals count only growth from this point.
        monitor.setOffsets();

        write("300000 150\n1200000 400\n");
        ShadowSystemClock.simulateDeepSleep(Duration.ofSeconds(1));
        monitor.updateStates();
        // Since the reset, 300 MHz grew by 50, 1200 MHz by 0, and deep sleep by 1 s (100), for a
        // total of 150.
        assertEquals(50 + 0 + 100, monitor.getTotalStateTime());
    }
}
