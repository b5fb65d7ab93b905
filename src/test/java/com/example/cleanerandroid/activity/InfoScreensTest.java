package com.example.cleanerandroid.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.example.cleanerandroid.AnimationForBoostActivity;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.utils.*;
import com.example.cleanerandroid.view.OnTapCleanDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import lecho.lib.hellocharts.model.*;
import lecho.lib.hellocharts.view.PieChartView;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The media store's external tables ("audio", "video", "images"), one row list each. */
    public static class MediaRows extends ContentProvider {
        static final Map<String, List<Object[]>> ROWS = new HashMap<>();

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "_size",
                    "duration", "date_added", "album", "album_id", "artist"});
            ROWS.getOrDefault(uri.getPathSegments().get(1), List.of()).forEach(cursor::addRow);
            return cursor;
        }
    }

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertSwitches(Settings settings, boolean notifications, boolean speed) {
        PrefUtils prefs = new PrefUtils(app);
        assertEquals(notifications, prefs.getBoolean("NOTIFICATION_TOGGLE", false));
        assertEquals(speed, prefs.getBoolean("NETWORK_SPEED_NOTIFICATION", false));
        assertEquals(notifications, ((Switch) settings.findViewById(R.id.btnSwitchToggle)).isChecked());
        assertEquals(speed, ((Switch) settings.findViewById(R.id.btnSwitchNetworkSpeed)).isChecked());
    }

    @Test
    public void settingsSwitchesAndRowsFlipPreferencesInStep_shareAndRate() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertSwitches(settings, false, false);
        settings.findViewById(R.id.btnSwitchToggle).performClick();
        assertSwitches(settings, true, false);
        settings.findViewById(R.id.btnNotificationToggle).performClick();
        settings.findViewById(R.id.btnNetworkSpeed).performClick();
        assertSwitches(settings, false, true);
        settings.findViewById(R.id.btnSwitchNetworkSpeed).performClick();
        settings.findViewById(R.id.btnNotificationToggle).performClick();
        assertSwitches(Robolectric.buildActivity(Settings.class).setup().get(), true, false);

        settings.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(Constant.shareText));
        Intent market = HomeScreenTest.installStore(app);
        settings.findViewById(R.id.btnRate).performClick();
        assertTrue(market.filterEquals(shadowOf(settings).getNextStartedActivity()));
    }

    @Test
    public void oneTapBoostSpinsFanOverRocketScreen_thenBothCloseThemselves() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.btnOneTapTo).performClick();
        Dialog fan = ShadowDialog.getLatestDialog();
        assertTrue(fan instanceof OnTapCleanDialog && fan.isShowing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AnimationForBoostActivity.class.getName(), next.getComponent().getClassName());

        Activity boost = Robolectric.buildActivity(AnimationForBoostActivity.class, next).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(200));
        for (int id : new int[]{R.id.rocket, R.id.cloud, R.id.launcher}) {
            assertNotNull(boost.findViewById(id).getAnimation());
        }
        looper.idleFor(Duration.ofMillis(3900));
        assertTrue(boost.isFinishing() && fan.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        looper.idleFor(Duration.ofMillis(1000));
        assertFalse(fan.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Clean \\d+ MB"));
    }

    /** Checks the chart is shown, labelled with the texts and centred on the free/total storage. */
    private static List<SliceValue> chart(Activity activity, int... labelIds) {
        PieChartView chart = activity.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        PieChartData data = chart.getPieChartData();
        assertEquals(Constant.showTotalAvaliable(activity), data.getCenterText1());
        List<SliceValue> slices = data.getValues();
        assertEquals(labelIds.length, slices.size());
        for (int i = 0; i < labelIds.length; i++) {
            assertEquals(text(activity, labelIds[i]), new String(slices.get(i).getLabelAsChars()));
        }
        return slices;
    }

    @Test
    public void ramInformationShowsRamAndHeapAsTextAndPie() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        RamInformation ram = Robolectric.buildActivity(RamInformation.class).setup().get();
        assertEquals("4 GB", text(ram, R.id.txtTotalMemory));
        assertEquals("1 GB", text(ram, R.id.txtAvailableMemory));
        assertEquals(Constant.getStringSizeLengthFile(Runtime.getRuntime().maxMemory()), text(ram, R.id.txtRuntimeMaxMemory));
        List<SliceValue> slices = chart(ram, R.id.txtTotalMemory, R.id.txtAvailableMemory,
                R.id.txtRuntimeMaxMemory, R.id.txtRuntimeTotalMemory, R.id.txtRuntimeFreeMemory);
        assertEquals(4f, slices.get(0).getValue() / slices.get(1).getValue(), 0.001f);
    }

    private static Object[] row(File file, long size, long duration) {
        return new Object[]{1, file.getPath(), file.getName(), size, duration, "0", "album", 1, "artist"};
    }

    private static File write(String name, int bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    @Test
    public void storageInformationCountsExistingMediaRows_andWalksStorageInBytes() throws Exception {
        File song = write("Music/song.mp3", 10), clip = write("Movies/clip.mp4", 10), photo = write("DCIM/a.jpg", 10);
        write("Download/app.apk", 3000);
        write("Download/paper.pdf", 2048);
        write("Documents/notes/readme.txt", 100);
        write("Download/data.bin", 1024);
        // Only rows whose file exists and that have a duration (audio, video) or a size (images) count.
        MediaRows.ROWS.put("audio", List.of(row(song, 4L << 30, 1000), row(new File(song.getParent(), "gone.mp3"), 7, 1000), row(song, 9, 0)));
        MediaRows.ROWS.put("video", List.of(row(clip, 2L << 30, 5)));
        MediaRows.ROWS.put("images", List.of(row(photo, 1L << 20, 0), row(photo, 0, 0)));
        Robolectric.buildContentProvider(MediaRows.class).create("media");

        Storageinformation info = Robolectric.buildActivity(Storageinformation.class).setup().get();
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        int[] ids = {R.id.txtAudioSize, R.id.txtVideoSize, R.id.txtPhotosSize, R.id.txtApkFileSize,
                R.id.txtDocumentSize, R.id.txtOtherSize};
        String[] sizes = {"4 GB", "2 GB", "1 MB", "2.93 KB", "2.1 KB", "1 KB"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(sizes[i], text(info, ids[i]));
        }
        // Gigabyte sizes keep their ratio in the pie (4 GB : 2 GB).
        List<SliceValue> slices = chart(info, ids);
        assertEquals(2f, slices.get(0).getValue() / slices.get(1).getValue(), 0.001f);
    }
}
