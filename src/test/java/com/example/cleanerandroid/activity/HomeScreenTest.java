/*
 * Robolectric tests for the home activity's three tabs, its rate and exit dialogs, the settings
 * screen, the one-tap boost and the RAM and storage info screens. setUp fixes RAM at 1000 MB with
 * 241 MB free and data storage at 1000 blocks with 600 free, so the figures in the assertions
 * follow from these numbers. It also removes the network and runs AsyncTask work inline. tearDown
 * restores the static thermal-file path and network speeds that some tests overwrite. Parts of the
 * screens update from real background threads, so waitFor sleeps and idles the main looper until a
 * condition holds; MediaRows answers media-store queries from a static map.
 */
package com.example.cleanerandroid.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.net.*;
import android.os.*;
import android.widget.*;

import com.example.cleanerandroid.AnimationForBoostActivity;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.fragment.*;
import com.example.cleanerandroid.imagefinder.DuplicateImage;
import com.example.cleanerandroid.model.StoredData;
import com.example.cleanerandroid.notifblock.NotificationActivity;
import com.example.cleanerandroid.utils.*;
import com.example.cleanerandroid.view.OnTapCleanDialog;
import com.example.cleanerandroid.view.circleprogress.ArcProgress;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Robolectric's application, used for system services, settings, permissions and PrefUtils.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The thermal-file path as it was before the test, restored in tearDown.
     */
    private final String thermal = SystemUtils.cpuThermalFile;

    /** The media store's external "audio", "video" and "images" tables. */
    public static class MediaRows extends ContentProvider {
        static final Map<String, List<Object[]>> ROWS = new HashMap<>();

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /**
         * Ignores the projection, selection and sort order, returns the same nine columns every
         * time, and returns an empty cursor for a table with no rows.
         */
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "_size",
                    "duration", "date_added", "album", "album_id", "artist"});
            ROWS.getOrDefault(uri.getPathSegments().get(1), List.of()).forEach(cursor::addRow);
            return cursor;
        }
    }

    @Before
    public void setUp() {
        // AsyncTask background work runs on the calling thread, so only the posted results need
        // the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // No active network is reported during these tests.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // RAM: 1000 MB with 241 MB free (75.9 % used); storage: 1000 blocks with 600 free (40 % used).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1000 MB in bytes; 1L << 20 is one MB.
        memory.totalMem = 1000L << 20;
        memory.availMem = 241L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Total 1000 blocks with 600 free and 600 available; at Robolectric's 4096-byte blocks
        // that is 4,096,000 bytes, shown as 3.91 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 600);
    }

    @After
    public void tearDown() {
        // Some tests change these statics, so they are restored here to keep later tests
        // unaffected.
        SystemUtils.cpuThermalFile = thermal;
        StoredData.downloadSpeed = StoredData.uploadSpeed = 0L;
    }

    /** Lets a store app answer the app's market:// link and returns that link. */
    private Intent installStore() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = store.activityInfo.name = "store";
        // Makes the market link resolve to an activity in the shadow package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        return market;
    }

    /**
     * Runs the activity through create, start, resume and visible.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Finds the view in a Dialog or an Activity, clicks it, then idles the main looper so the work
     * the click posted runs before the caller checks.
     */
    private static void click(Object root, int id) {
        (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the texts of the given views with | in the order of the ids.
     */
    private static String text(Activity activity, int... ids) {
        StringJoiner texts = new StringJoiner("|");
        for (int id : ids) {
            texts.add(((TextView) activity.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /**
     * Tries up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each round so
     * background threads' posts are handled, then fails if the condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Pairs ids[i] with screens[i]; each click must start exactly that screen next.
     */
    private static void assertOpens(Activity home, int[] ids, Class<?>... screens) {
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tabsSwitchAndShowSelection_afterAppsAreScannedUnderTheLoader() {
        Constant.installedApps.clear();
        HomeActivity home = start(HomeActivity.class);
        // The first shown dialog is the loader, already closed once setup returns because the scan
        // ran inline.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertTrue(Constant.installedApps.get(0).getDownloadedAppArrayList().stream()
                .anyMatch(app -> home.getPackageName().equals(app.getPakageName())));
        start(HomeActivity.class);
        // The second start reuses the existing list rather than adding another entry.
        assertEquals(1, Constant.installedApps.size());
        int[] tabs = {R.id.imgHome, R.id.imgMenu, R.id.imgStorageInfo};
        int[][] icons = {{R.drawable.ic_home_normal, R.drawable.ic_home_select},
                {R.drawable.ic_menu_normal, R.drawable.ic_menu_selected},
                {R.drawable.ic_storage_info_normal, R.drawable.ic_storage_info_selected}};
        Class<?>[] fragments = {HomeFragment.class, MenuFragment.class, StorageFragment.class};
        // Visits Menu, Storage, then Home, so every tab is both selected and deselected at least
        // once.
        for (int tab : new int[]{1, 2, 0}) {
            click(home, tabs[tab]);
            assertEquals(fragments[tab], home.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getClass());
            for (int i = 0; i < tabs.length; i++) {
                ImageView icon = home.findViewById(tabs[i]);
                // Column 1 of icons is the selected drawable; only the tab just clicked should use
                // it.
                assertEquals(icons[i][i == tab ? 1 : 0], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void rateDialogComesBackUntilFiveStar_exitDialogNoYesAndClose() {
        start(HomeActivity.class);
        Dialog rate = ShadowDialog.getLatestDialog();
        click(rate, R.id.btnNoThanks);
        assertFalse(rate.isShowing());
        // The store is registered only now, before the five-star tap needs the market link to
        // resolve.
        Intent market = installStore();
        HomeActivity home = start(HomeActivity.class);
        click(ShadowDialog.getLatestDialog(), R.id.btn5StareRate);
        assertTrue(new PrefUtils(app).getBoolean("Rated", false));
        assertTrue(market.filterEquals(shadowOf(home).getNextStartedActivity()));

        home = start(HomeActivity.class);
        // After rating, a new start leaves the rate dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        click(exit, R.id.btnNo);
        // No closes the exit dialog and keeps the activity running.
        assertFalse(exit.isShowing() || home.isFinishing());
        home.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.btnYes);
        assertTrue(market.filterEquals(shadowOf(home).getNextStartedActivity()));
        home.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.closeApp);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeTabArcsClimbToUsedSharesAgainOnResume_andButtonsOpenTheirScreens() throws Exception {
        // Snapshots the live threads so only threads started by the activity are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        org.robolectric.android.controller.ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        HomeActivity home = controller.pause().resume().get();
        timers.addAll(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(t -> !t.getName().startsWith("Timer-"));
        // Four Timer threads are expected across the two resumes, counting only new threads whose
        // names start with Timer-.
        assertEquals(4, timers.size());
        ArcProgress ram = home.findViewById(R.id.arc_process), storage = home.findViewById(R.id.arc_store);
        // RAM is 759 of 1000 MB used, 75.9 %, shown as 75; storage is 400 of 1000 blocks used, 40
        // %.
        waitFor(() -> ram.getProgress() == 75 && storage.getProgress() == 40);
        Thread.sleep(200);
        // Checking again after 200 ms shows the arcs stay at these values rather than moving past
        // them.
        waitFor(() -> ram.getProgress() == 75 && storage.getProgress() == 40);
        // The timers of both resumes have ended.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread timer : timers) {
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
        // Used storage is 400 blocks × 4096 bytes = 1,638,400 bytes, about 1.56 MB, out of 3.91
        // MB.
        assertEquals("1.56 MB/3.91 MB", text(home, R.id.capacity));
        assertOpens(home, new int[]{R.id.btnPhoneBooster, R.id.btnJunkCleaner, R.id.btnBatterySaver,
                        R.id.btnCpuCooler, R.id.btnAppManager, R.id.btnSettings},
                PhoneBooster.class, JunkFiles.class, BatterySaver.class, CPUCooler.class, AppManager.class, Settings.class);
    }

    @Test
    public void menuTabShowsRamStorageCpuAndSpeeds_andTilesOpenTheirScreens() throws Exception {
        File zone = File.createTempFile("thermal", "");
        // 45000 in the thermal file is read as 45 °C, shown as 45 × 9 / 5 + 32 = 113 °F.
        Files.write(zone.toPath(), "45000\n".getBytes());
        SystemUtils.cpuThermalFile = zone.getPath();
        // 1572864 bytes per second is exactly 1.5 MB/s.
        StoredData.downloadSpeed = 1572864L;
        StoredData.uploadSpeed = 512L;
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.imgMenu);
        // Free RAM is 241 / 1024 = 0.24 GB of 1000 / 1024 = 0.98 GB, and free storage is 600 ×
        // 4096 bytes, about 2.34 MB, of 3.91 MB.
        assertEquals("0.24 GB/0.98 GB|2.34 MB/3.91 MB|113 °F", text(home, R.id.txtRamInfo, R.id.txtStorageInfo, R.id.txtTemperatureInfo));
        SeekBar ramBar = home.findViewById(R.id.ramProgressBar), storageBar = home.findViewById(R.id.storageProgressBar);
        // The RAM bar counts free MB against total MB, and the storage bar shows the 60 % free.
        assertEquals("241/1000 60/100", ramBar.getProgress() + "/" + ramBar.getMax() + " " + storageBar.getProgress() + "/" + storageBar.getMax());
        waitFor(() -> text(home, R.id.txtDownloadNetworkSpeed, R.id.txtUploadNetworkSpeed).equals("1.5 MB/s|512 B/s"));
        StoredData.downloadSpeed = 100L;
        // A new stored speed reaches the text without a restart, so the tab keeps reading it while
        // shown.
        waitFor(() -> text(home, R.id.txtDownloadNetworkSpeed).equals("100 B/s"));
        assertOpens(home, new int[]{R.id.btnCleanPhoto, R.id.btnNetworkDetails, R.id.btnBoostRam,
                        R.id.txtCleanStorage, R.id.btnCooldownTemprature, R.id.btnNotificationCleaner},
                DuplicateImage.class, NetworkSpeed.class, RamInformation.class, Storageinformation.class,
                CPUCooler.class, NotificationActivity.class);
    }

    @Test
    public void deviceInfoTabShowsDeviceAndBatteryFigures() {
        android.provider.Settings.Global.putString(app.getContentResolver(), "device_name", "Test phone");
        // Status 2 is BATTERY_STATUS_CHARGING, temperature is in tenths of a degree, and voltage
        // is in mV.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", 2)
                .putExtra("level", 80).putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra("present", true).putExtra("temperature", 315).putExtra("technology", "Li-ion")
                .putExtra("voltage", 4200));
        // As on Android 10+: the phone-state grant is held, yet reading the IMEI is refused.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setReadPhoneStatePermission(false);
        HomeActivity home = start(HomeActivity.class);
        // 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90_061_000));
        click(home, R.id.imgStorageInfo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The IMEI text stays empty when reading it is refused, and 0.0 MP is expected for the
        // back camera here.
        assertEquals("Test phone|" + Build.MODEL + "||" + Build.VERSION.RELEASE + "|0.0 MP|" + Runtime.getRuntime().availableProcessors(),
                text(home, R.id.txtDeviceName, R.id.txtModelName, R.id.txtImeiNo, R.id.txtAndroidVersion, R.id.txtBackCamera, R.id.txtCpuCore));
        assertTrue(text(home, R.id.txtScreenResolution).matches("\\d+x\\d+"));
        assertTrue(text(home, R.id.txtSystemUpTime).startsWith("1 days 1 hours 1 min. "));
        // A temperature of 315 tenths shows as 31°C.
        assertEquals("80%|Charging|Good|31°C|Li-ion|4200mV", text(home, R.id.txtLavel, R.id.txtStatus,
                R.id.txtHelth, R.id.txtTemp, R.id.txtTechnology, R.id.txtVoltage));
    }

    @Test
    public void withoutThermalZoneMenuKeepsItsText_andLeavingMenuStopsItsPolling() throws Exception {
        SystemUtils.cpuThermalFile = new File(app.getCacheDir(), "none").getPath();
        HomeActivity home = start(HomeActivity.class);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        click(home, R.id.imgMenu);
        assertEquals("--", text(home, R.id.txtTemperatureInfo));
        Set<Thread> polling = new HashSet<>(Thread.getAllStackTraces().keySet());
        polling.removeAll(before);
        // Only new threads named started count, so other threads the runtime starts are ignored.
        polling.removeIf(t -> !t.getName().equals("started"));
        assertEquals(1, polling.size());
        click(home, R.id.imgHome);
        Thread thread = polling.iterator().next();
        // Waits up to 10 seconds for the polling thread to end after the Home tab is selected.
        thread.join(10000);
        assertFalse(thread.isAlive());
    }

    /** The two stored preferences, then the two switches. */
    private void assertSwitches(Settings settings, String expected) {
        // Missing preferences read as false.
        PrefUtils prefs = new PrefUtils(app);
        assertEquals(expected, prefs.getBoolean("NOTIFICATION_TOGGLE", false) + " " + prefs.getBoolean("NETWORK_SPEED_NOTIFICATION", false)
                + " " + ((Switch) settings.findViewById(R.id.btnSwitchToggle)).isChecked()
                + " " + ((Switch) settings.findViewById(R.id.btnSwitchNetworkSpeed)).isChecked());
    }

    @Test
    public void settingsSwitchesAndRowsFlipPreferencesInStep_shareAndRate() {
        Settings settings = start(Settings.class);
        assertSwitches(settings, "false false false false");
        click(settings, R.id.btnSwitchToggle);
        // Toggling the notification switch sets only its own preference and switch.
        assertSwitches(settings, "true false true false");
        click(settings, R.id.btnNotificationToggle);
        click(settings, R.id.btnNetworkSpeed);
        // The notification row flips it back to false, and the network row flips the network
        // setting to true.
        assertSwitches(settings, "false true false true");
        click(settings, R.id.btnSwitchNetworkSpeed);
        click(settings, R.id.btnNotificationToggle);
        // After the network switch and the notification row flip both back, a new screen shows the
        // stored values.
        assertSwitches(start(Settings.class), "true false true false");

        click(settings, R.id.btnShare);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text starts with Constant.shareText and may have more after it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(Constant.shareText));
        Intent market = installStore();
        click(settings, R.id.btnRate);
        assertTrue(market.filterEquals(shadowOf(settings).getNextStartedActivity()));
    }

    @Test
    public void oneTapBoostSpinsFanOverRocketScreen_thenBothCloseThemselves() {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the endless fan spin can be idled
        Settings settings = start(Settings.class);
        click(settings, R.id.btnOneTapTo);
        Dialog fan = ShadowDialog.getLatestDialog();
        assertTrue(fan instanceof OnTapCleanDialog && fan.isShowing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AnimationForBoostActivity.class.getName(), next.getComponent().getClassName());

        // Builds the rocket screen from the intent the settings screen started.
        Activity boost = Robolectric.buildActivity(AnimationForBoostActivity.class, next).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(200));
        for (int id : new int[]{R.id.rocket, R.id.cloud, R.id.launcher}) {
            assertNotNull(boost.findViewById(id).getAnimation());
        }
        looper.idleFor(Duration.ofMillis(3900));
        // At 4100 ms the rocket screen is finishing while the fan still shows and no toast has
        // appeared.
        assertTrue(boost.isFinishing() && fan.isShowing() && ShadowToast.shownToastCount() == 0);
        looper.idleFor(Duration.ofMillis(1000));
        assertFalse(fan.isShowing());
        // The toast states the cleaned amount in whole MB.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Clean \\d+ MB"));
    }

    /** Checks the pie is shown, labelled with the texts, centred on free/total storage; returns its slices. */
    private static List<SliceValue> chart(Activity activity, int... labelIds) {
        // The pie's centre text must match Constant.showTotalAvaliable, and its slice labels must
        // match the given label views' texts in order.
        PieChartView chart = activity.findViewById(R.id.chart);
        assertTrue(chart.isShown());
        assertEquals(Constant.showTotalAvaliable(activity), chart.getPieChartData().getCenterText1());
        List<SliceValue> slices = chart.getPieChartData().getValues();
        StringJoiner labels = new StringJoiner("|");
        slices.forEach(slice -> labels.add(new String(slice.getLabelAsChars())));
        assertEquals(text(activity, labelIds), labels.toString());
        return slices;
    }

    @Test
    public void ramInformationShowsRamAndHeapAsTextAndPie() {
        RamInformation ram = start(RamInformation.class);
        // Total and available RAM come from the memory set up in setUp; the runtime maximum uses
        // the same size formatting as the screen.
        assertEquals("1000 MB|241 MB|" + Constant.getStringSizeLengthFile(Runtime.getRuntime().maxMemory()),
                text(ram, R.id.txtTotalMemory, R.id.txtAvailableMemory, R.id.txtRuntimeMaxMemory));
        List<SliceValue> slices = chart(ram, R.id.txtTotalMemory, R.id.txtAvailableMemory,
                R.id.txtRuntimeMaxMemory, R.id.txtRuntimeTotalMemory, R.id.txtRuntimeFreeMemory);
        // The first two slices keep the ratio of total to available RAM, 1000 : 241.
        assertEquals(1000f / 241, slices.get(0).getValue() / slices.get(1).getValue(), 0.001f);
    }

    private static Object[] row(File file, long size, long duration) {
        // Values follow the MatrixCursor column order: _id, _data, _display_name, _size, duration,
        // date_added, album, album_id, artist.
        return new Object[]{1, file.getPath(), file.getName(), size, duration, "0", "album", 1, "artist"};
    }

    private static File write(String name, int bytes) throws Exception {
        // Writes a zero-filled file of the given size under external storage, creating its
        // folders.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), new byte[bytes]).toFile();
    }

    @Test
    public void storageInformationCountsExistingMediaRows_andWalksStorageInBytes() throws Exception {
        File song = write("Music/song.mp3", 10), clip = write("Movies/clip.mp4", 10), photo = write("DCIM/a.jpg", 10);
        write("Download/app.apk", 3000);
        write("Download/paper.pdf", 2048);
        write("Documents/notes/readme.txt", 100);
        write("data.bin", 1024);
        // Only rows whose file exists and that have a duration (audio, video) or a size (images) count.
        MediaRows.ROWS.put("audio", List.of(row(song, 3L << 30, 1000), row(new File(Environment.getExternalStorageDirectory(), "gone.mp3"), 7, 1000), row(song, 9, 0)));
        MediaRows.ROWS.put("video", List.<Object[]>of(row(clip, 1L << 30, 5)));
        // The size-0 image row is skipped, leaving 1 MB of photos.
        MediaRows.ROWS.put("images", List.of(row(photo, 1L << 20, 0), row(photo, 0, 0)));
        // Registers the provider under the media authority, so media-store queries reach it.
        Robolectric.buildContentProvider(MediaRows.class).create("media");

        Storageinformation info = start(Storageinformation.class);
        // The first shown dialog is the loader, closed once the inline scan is done.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        int[] ids = {R.id.txtAudioSize, R.id.txtVideoSize, R.id.txtPhotosSize, R.id.txtApkFileSize,
                R.id.txtDocumentSize, R.id.txtOtherSize};
        // The APK is 3000 bytes, 2.93 KB; documents are 2048 + 100 = 2148 bytes, 2.1 KB; other is
        // data.bin's 1024 bytes, 1 KB.
        assertEquals("3 GB|1 GB|1 MB|2.93 KB|2.1 KB|1 KB", text(info, ids));
        // Gigabyte sizes keep their ratio in the pie (3 GB : 1 GB).
        List<SliceValue> slices = chart(info, ids);
        assertEquals(3f, slices.get(0).getValue() / slices.get(1).getValue(), 0.001f);
    }
}
