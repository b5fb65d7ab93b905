package com.example.cleanerandroid.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.*;
import android.widget.*;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.fragment.*;
import com.example.cleanerandroid.imagefinder.DuplicateImage;
import com.example.cleanerandroid.model.*;
import com.example.cleanerandroid.notifblock.NotificationActivity;
import com.example.cleanerandroid.utils.*;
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

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String thermal = SystemUtils.cpuThermalFile;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Constant.installedApps.clear();
        // RAM: 1000 MB with 241 MB free (75.9 % used); storage: 1000 blocks with 600 free (40 % used).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000L << 20;
        memory.availMem = 241L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 600);
    }

    @After
    public void tearDown() {
        SystemUtils.cpuThermalFile = thermal;
        StoredData.downloadSpeed = 0L;
        StoredData.uploadSpeed = 0L;
    }

    /** Lets a store app answer the app's market:// link and returns that link. */
    static Intent installStore(Application app) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        return market;
    }

    private static HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertTab(HomeActivity home, int tab, Class<?> fragment, int... icons) {
        home.findViewById(tab).performClick();
        idle();
        assertEquals(fragment, home.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getClass());
        int[] ids = {R.id.imgHome, R.id.imgMenu, R.id.imgStorageInfo};
        for (int i = 0; i < ids.length; i++) {
            ImageView view = home.findViewById(ids[i]);
            assertEquals(icons[i], shadowOf(view.getDrawable()).getCreatedFromResId());
        }
    }

    private static void assertOpens(HomeActivity home, int[] ids, Class<?>... screens) {
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            idle();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tabsSwitchAndShowSelection_afterAppsAreScannedUnderTheLoader() {
        HomeActivity home = start();
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        boolean found = false;
        for (DownloadedApp app : Constant.installedApps.get(0).getDownloadedAppArrayList()) {
            found |= home.getPackageName().equals(app.getPakageName());
        }
        assertTrue(found);
        assertTab(home, R.id.imgMenu, MenuFragment.class, R.drawable.ic_home_normal, R.drawable.ic_menu_selected, R.drawable.ic_storage_info_normal);
        assertTab(home, R.id.imgStorageInfo, StorageFragment.class, R.drawable.ic_home_normal, R.drawable.ic_menu_normal, R.drawable.ic_storage_info_selected);
        assertTab(home, R.id.imgHome, HomeFragment.class, R.drawable.ic_home_select, R.drawable.ic_menu_normal, R.drawable.ic_storage_info_normal);
    }

    @Test
    public void rateDialogComesBackUntilFiveStar_exitDialogNoYesAndClose() {
        HomeActivity home = start();
        Dialog rate = ShadowDialog.getLatestDialog();
        click(rate, R.id.btnNoThanks);
        assertFalse(rate.isShowing());
        Intent market = installStore(app);
        home = start();
        click(ShadowDialog.getLatestDialog(), R.id.btn5StareRate);
        assertTrue(new PrefUtils(app).getBoolean("Rated", false));
        assertTrue(market.filterEquals(shadowOf(home).getNextStartedActivity()));

        home = start();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNull(exit.findViewById(R.id.btn5StareRate));
        click(exit, R.id.btnNo);
        assertFalse(exit.isShowing() || home.isFinishing());
        home.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.btnYes);
        assertTrue(market.filterEquals(shadowOf(home).getNextStartedActivity()));
        home.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.closeApp);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeTabArcsClimbToUsedShares_andButtonsOpenTheirScreens() throws Exception {
        HomeActivity home = start();
        ArcProgress ram = home.findViewById(R.id.arc_process), storage = home.findViewById(R.id.arc_store);
        waitFor(() -> ram.getProgress() == 75 && storage.getProgress() == 40);
        Thread.sleep(200);
        idle();
        assertEquals(75, ram.getProgress());
        assertEquals(40, storage.getProgress());
        assertEquals("1.56 MB/3.91 MB", text(home, R.id.capacity));
        assertOpens(home, new int[]{R.id.btnPhoneBooster, R.id.btnJunkCleaner, R.id.btnBatterySaver,
                        R.id.btnCpuCooler, R.id.btnAppManager, R.id.btnSettings},
                PhoneBooster.class, JunkFiles.class, BatterySaver.class, CPUCooler.class, AppManager.class, Settings.class);
    }

    @Test
    public void menuTabShowsRamStorageCpuAndSpeeds_andTilesOpenTheirScreens() throws Exception {
        File zone = File.createTempFile("thermal", "");
        Files.write(zone.toPath(), "45000\n".getBytes());
        SystemUtils.cpuThermalFile = zone.getPath();
        StoredData.downloadSpeed = 1572864L;
        StoredData.uploadSpeed = 512L;
        HomeActivity home = start();
        home.findViewById(R.id.imgMenu).performClick();
        idle();
        assertEquals("0.24 GB/0.98 GB", text(home, R.id.txtRamInfo));
        SeekBar ramBar = home.findViewById(R.id.ramProgressBar);
        assertEquals(241 * 1000, ramBar.getProgress() * ramBar.getMax());
        assertEquals("2.34 MB/3.91 MB", text(home, R.id.txtStorageInfo));
        assertEquals(60, ((SeekBar) home.findViewById(R.id.storageProgressBar)).getProgress());
        assertEquals("113 °F", text(home, R.id.txtTemperatureInfo));
        waitFor(() -> text(home, R.id.txtDownloadNetworkSpeed).equals("1.5 MB/s"));
        assertEquals("512 B/s", text(home, R.id.txtUploadNetworkSpeed));
        StoredData.downloadSpeed = 100L;
        waitFor(() -> text(home, R.id.txtDownloadNetworkSpeed).equals("100 B/s"));
        assertOpens(home, new int[]{R.id.btnCleanPhoto, R.id.btnNetworkDetails, R.id.btnBoostRam,
                        R.id.txtCleanStorage, R.id.btnCooldownTemprature, R.id.btnNotificationCleaner},
                DuplicateImage.class, NetworkSpeed.class, RamInformation.class, Storageinformation.class,
                CPUCooler.class, NotificationActivity.class);
    }

    @Test
    public void deviceInfoTabShowsDeviceAndBatteryFigures() {
        android.provider.Settings.Global.putString(app.getContentResolver(), "device_name", "Test phone");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", 2)
                .putExtra("level", 80).putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra("present", true).putExtra("temperature", 315).putExtra("technology", "Li-ion")
                .putExtra("voltage", 4200));
        HomeActivity home = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90_061_000));
        home.findViewById(R.id.imgStorageInfo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("Test phone", text(home, R.id.txtDeviceName));
        assertEquals(Build.MODEL, text(home, R.id.txtModelName));
        assertEquals("", text(home, R.id.txtImeiNo));
        assertTrue(text(home, R.id.txtScreenResolution).matches("\\d+x\\d+"));
        assertEquals(Build.VERSION.RELEASE, text(home, R.id.txtAndroidVersion));
        assertEquals("0.0 MP", text(home, R.id.txtBackCamera));
        assertEquals("" + Runtime.getRuntime().availableProcessors(), text(home, R.id.txtCpuCore));
        assertTrue(text(home, R.id.txtSystemUpTime).startsWith("1 days 1 hours 1 min. "));
        String battery = text(home, R.id.txtLavel) + text(home, R.id.txtStatus) + text(home, R.id.txtHelth)
                + text(home, R.id.txtTemp) + text(home, R.id.txtTechnology) + text(home, R.id.txtVoltage);
        assertEquals("80%ChargingGood31°CLi-ion4200mV", battery);
    }

    @Test
    public void withoutThermalZoneMenuKeepsItsText_andLeavingMenuStopsItsPolling() throws Exception {
        SystemUtils.cpuThermalFile = new File(app.getCacheDir(), "none").getPath();
        HomeActivity home = start();
        Set<Thread> polling = new HashSet<>(Thread.getAllStackTraces().keySet());
        home.findViewById(R.id.imgMenu).performClick();
        idle();
        assertEquals("--", text(home, R.id.txtTemperatureInfo));
        Set<Thread> before = polling;
        polling = new HashSet<>(Thread.getAllStackTraces().keySet());
        polling.removeAll(before);
        polling.removeIf(t -> !t.getName().equals("started"));
        assertEquals(1, polling.size());
        home.findViewById(R.id.imgHome).performClick();
        idle();
        Thread thread = polling.iterator().next();
        thread.join(3000);
        assertFalse(thread.isAlive());
    }
}
