/*
 * Robolectric tests for the NetworkSpeed screen, run against the static speeds in StoredData and
 * the faked TrafficStats counters. The meter tab is checked to add one download point and one
 * upload point per second to a two-line chart, to keep only the newest thirty points, and to stop
 * adding points while paused. The history tab is checked to list one row per day of the month,
 * filled from what a running DataService recorded. Further tests check that the destroyed screen
 * can be garbage collected, and that a late full-screen ad opens the target screen exactly once.
 */
package com.example.cleanerandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.model.StoredData;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.service.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by n seconds, running every task that falls due in that
     * time, including the screen's once-a-second chart updates.
     */
    private static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /**
     * Asserts that the chart has exactly two lines before it returns the points of one: index 0 is
     * download and index 1 is upload.
     */
    private static List<PointValue> values(NetworkSpeed screen, int line) {
        List<Line> lines = ((LineChartView) screen.findViewById(R.id.speedChart)).getLineChartData().getLines();
        assertEquals(2, lines.size());
        return lines.get(line).getValues();
    }

    @Test
    public void meterTabChartsOneSpeedSampleEachSecond() {
        // The speeds are in bytes per second and the chart plots them divided by 1024, so 3072
        // becomes 3 and 512 becomes 0.5.
        StoredData.downloadSpeed = 2048L;
        StoredData.uploadSpeed = 512L;
        NetworkSpeed screen = Robolectric.buildActivity(NetworkSpeed.class).setup().get();
        // The count is taken after setup, so the one-second tick below is the only thing that can
        // add a point.
        int before = values(screen, 0).size();
        StoredData.downloadSpeed = 3072L;
        seconds(1);
        List<PointValue> download = values(screen, 0), upload = values(screen, 1);
        assertEquals(before + 1, download.size());
        assertEquals(3f, download.get(download.size() - 1).getY(), 0.001f);
        assertEquals(0.5f, upload.get(upload.size() - 1).getY(), 0.001f);
    }

    @Test
    public void chartKeepsTheLastThirtySamplesAndStopsWhenPaused() {
        ActivityController<NetworkSpeed> controller = Robolectric.buildActivity(NetworkSpeed.class).setup();
        // Forty ticks would add forty points, but only the last 30 are kept. Their x values run in
        // steps of one, so the last minus the first is 29.
        seconds(40);
        List<PointValue> download = values(controller.get(), 0);
        assertEquals(30, download.size());
        float last = download.get(29).getX();
        assertEquals(29f, last - download.get(0).getX(), 0.001f);
        // After pause, five more seconds pass, but the 30th point still has the same x. No new
        // point was appended and nothing shifted.
        controller.pause();
        seconds(5);
        assertEquals(last, values(controller.get(), 0).get(29).getX(), 0.001f);
    }

    @Test
    public void historyTabListsEachDayOfThisMonthWithItsUsage() {
        // Today's Wi-Fi usage comes from the running service.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The service reads its baseline at creation. Only the later +4096 received bytes on Wi-Fi
        // are counted, and sent bytes stay at 0.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        Robolectric.buildService(DataService.class).create();
        ShadowTrafficStats.setTotalRxBytes(1000 + 4096);
        seconds(1);

        NetworkSpeed screen = Robolectric.buildActivity(NetworkSpeed.class).setup().get();
        // The click switches to the history tab, and its icon changes to the pressed drawable.
        screen.findViewById(R.id.tabHistory).performClick();
        seconds(1);
        assertEquals(R.drawable.ic_info_press,
                shadowOf(((ImageView) screen.findViewById(R.id.tabHistory)).getDrawable()).getCreatedFromResId());

        RecyclerView list = screen.findViewById(R.id.dataList);
        Calendar day = Calendar.getInstance();
        int today = day.get(Calendar.DAY_OF_MONTH);
        // There is one row for each day from the 1st up to today, so on the 12th there are 12
        // rows.
        assertEquals(today, list.getAdapter().getItemCount());
        day.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(day.getTime()),
                text(list.getChildAt(0), R.id.id_date));

        // The last row is scrolled into view and the looper is idled so that it is laid out.
        // Without this, findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(today - 1);
        seconds(1);
        View row = list.findViewHolderForAdapterPosition(today - 1).itemView;
        // Today's row shows the 4096 Wi-Fi bytes, no mobile bytes, and a total equal to their sum.
        assertEquals(Formatter.formatShortFileSize(app, 4096), text(row, R.id.id_wifi));
        assertEquals(Formatter.formatShortFileSize(app, 0), text(row, R.id.mobile));
        assertEquals(Formatter.formatShortFileSize(app, 4096), text(row, R.id.total));
    }

    @Test
    public void historyListLetsGoOfAClosedScreen() {
        ActivityController<NetworkSpeed> controller = Robolectric.buildActivity(NetworkSpeed.class).setup();
        controller.get().findViewById(R.id.tabHistory).performClick();
        seconds(1);
        // Only a weak reference is kept. Once the activity is destroyed and the controller is
        // dropped, repeated collection must clear it if nothing in the history list still holds
        // the screen.
        WeakReference<NetworkSpeed> screen = new WeakReference<>(controller.get());
        controller.pause().stop().destroy();
        controller = null;
        for (int i = 0; i < 10 && screen.get() != null; i++) System.gc();
        assertNull(screen.get());
    }

    @Test
    public void interstitialThatLoadsAfterItsTimeoutOpensTheScreenOnce() {
        NetworkSpeed from = Robolectric.buildActivity(NetworkSpeed.class).setup().get();
        // Runs the same check for both ad loaders. Google times out after 15 seconds and Facebook
        // after 30.
        for (boolean google : new boolean[]{true, false}) {
            if (google) Ads_Management.INSTANCE.loadGoogleFullScreenAds(from, NetworkSpeed.class.getName());
            else Ads_Management.INSTANCE.loadFacebookFullScreenAds(from, NetworkSpeed.class.getName());
            // The load is still pending when its 15 or 30 second timeout is due.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(google ? 15 : 30));
            // Running the due timeout starts NetworkSpeed even though the ad never loaded.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(NetworkSpeed.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
            // One more second passes with no further start. A later load or callback must not open
            // the screen again.
            seconds(1);
            assertNull(shadowOf(from).getNextStartedActivity());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
