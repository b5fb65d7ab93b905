/*
 * Robolectric tests that drive the phone booster, junk cleaner and app manager screens, the
 * one-tap dialog and the hint overlay service through their views, backed by shadow package,
 * storage-stats, storage and app-ops services. setUp clears the static Constant.installedApps,
 * registers an internal volume and a removable card, gives the app's own package storage stats,
 * and makes AsyncTask background work run inline. Because of that, each test reaches results by
 * idling the main looper for a set time. Tests that need apps seed Constant.installedApps or
 * preferences before building a screen, since the screens read that shared state when they start.
 */
package com.example.cleanerandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.model.AppList;
import com.example.cleanerandroid.model.DownloadedApp;
import com.example.cleanerandroid.model.JunkApp;
import com.example.cleanerandroid.service.HintAlertService;
import com.example.cleanerandroid.utils.Constant;
import com.example.cleanerandroid.utils.PrefUtils;
import com.example.cleanerandroid.utils.SizeFormater;
import com.example.cleanerandroid.view.OnTapCleanDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Phone booster, junk cleaner, app manager and the access hint overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class CleaningTest {

    /**
     * Robolectric's application, used for every system service, the package manager and PrefUtils
     * in these tests.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The scans' AsyncTasks run their background part at once; results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Constant.installedApps is static and would otherwise keep entries from an earlier test,
        // so it is emptied before each one.
        Constant.installedApps.clear();
        // The primary volume is rooted at the app's files folder and has a null fsUuid, unlike the
        // card registered next.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", app.getFilesDir(), "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).setFsUuid(null).build());
        // A removable card listed after internal storage, with the short id such cards have.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sd", new File("/storage/1A2B-3C4D"), "SD card", Process.myUserHandle(), "mounted").setIsPrimary(false).setIsRemovable(true).setFsUuid("1A2B-3C4D").build());
        // Gives the app's own package 1000 data bytes under the default volume, so stats queries
        // for it succeed.
        addStats(app.getPackageName(), 1000);
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything that falls due, including
     * delayed posts and AsyncTask results.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sets the usage-stats app-op for this app's uid and package; tests pass MODE_IGNORED or
     * MODE_ALLOWED.
     */
    private void usageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Registers a StorageStats with only dataBytes set, on the default volume for the current
     * user.
     */
    private void addStats(String pkg, long dataBytes) {
        StorageStats stats = new StorageStats();
        stats.dataBytes = dataBytes;
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /**
     * Adds a labelled package to the shadow package manager and returns a DownloadedApp with the
     * same package and label, for tests that seed Constant.installedApps; a negative size such as
     * -1 leaves the package with no stats.
     */
    private DownloadedApp install(String pkg, String label, long dataBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (dataBytes >= 0) { // else its stats cannot be queried
            addStats(pkg, dataBytes);
        }
        DownloadedApp downloaded = new DownloadedApp();
        downloaded.setPakageName(pkg);
        downloaded.setLableName(label);
        return downloaded;
    }

    /** The first view under root whose TextView with the given id shows the text, walking up to the row. */
    private static View row(View root, int id, String text) {
        // Matches by both id and exact text, then climbs to the enclosing cardView, so callers get
        // the whole row and can find its checkbox or buttons.
        if (root.getId() == id && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (v.getId() != R.id.cardView) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Searches depth-first through children in order, so the first match wins; null means no
        // row shows that text, which the app manager test uses to prove a row is gone.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the shown text of a TextView by id as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void withoutUsageAccessBoosterAndAppManagerOpenTheSystemPageThenTheHint() {
        usageAccess(AppOpsManager.MODE_IGNORED);
        // An empty AppList gives the screens an entry to read without any apps in it.
        Constant.installedApps.add(new AppList(new ArrayList<>(), new ArrayList<>()));
        for (Class<? extends BaseActivity> screen : Arrays.asList(PhoneBooster.class, AppManager.class)) {
            new PrefUtils(app).putBoolean("PHONE_BOOSTER_ALERT_DIALOG", true);
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
            // Right after the settings page opens, no service has been started yet; idling 1000 ms
            // then brings the hint service start.
            assertNull(shadowOf(app).getNextStartedService());
            idle(1000);
            assertEquals(HintAlertService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            // Coming back without granting access closes the screen instead of reopening the page.
            shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void boosterListsEveryAppBoostsAndShowsCompleteForTwoMinutes() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        ArrayList<DownloadedApp> apps = new ArrayList<>();
        apps.add(install("com.test.alpha", "Alpha", 3000));
        apps.add(install("com.test.beta", "Beta", 5000));
        Constant.installedApps.add(new AppList(apps, new ArrayList<>()));

        PhoneBooster booster = Robolectric.buildActivity(PhoneBooster.class).setup().get();
        // Lets the scan's posted results reach the views.
        idle(100);
        assertEquals("BOOST 2", text(booster, R.id.btnBoostApp));
        assertEquals("2 apps", text(booster, R.id.txtTotalapp));
        // The total is the sum of both apps' data bytes: 3000 + 5000 = 8000.
        assertEquals(SizeFormater.formatFileSize(8000), text(booster, R.id.txtTotalSize));
        row(booster.findViewById(R.id.recyclerView), R.id.txtAppName, "Beta").performClick();
        Intent details = shadowOf(booster).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details intent carries the tapped row's package as a package: URI.
        assertEquals("package:com.test.beta", details.getDataString());

        booster.findViewById(R.id.btnBoostApp).performClick();
        assertTrue(shown(booster, R.id.layoutProgress));
        // After 3000 ms the progress layout has given way to the success layout.
        idle(3000);
        assertTrue(shown(booster, R.id.layoutSucsess));
        assertFalse(shown(booster, R.id.layoutProgress));

        // A screen built right after the boost skips the data view and shows the complete layout.
        PhoneBooster again = Robolectric.buildActivity(PhoneBooster.class).setup().get();
        assertTrue(shown(again, R.id.layoutComplete));
        assertFalse(shown(again, R.id.layoutDataView));

        // Two minutes later the stored time has passed.
        new PrefUtils(app).putString("PHONE_BOOST_TIME", "2000-01-01 00:00:00");
        // With a stored time in the past, the screen scans again and lists both apps.
        PhoneBooster later = Robolectric.buildActivity(PhoneBooster.class).setup().get();
        idle(100);
        assertFalse(shown(later, R.id.layoutComplete));
        assertEquals("BOOST 2", text(later, R.id.btnBoostApp));
    }

    /**
     * Writes a zero-filled file of the given size at dataDir/path, creating its parent folders,
     * and returns it.
     */
    private static File junk(File dataDir, String path, int bytes) throws IOException {
        File file = new File(dataDir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void junkCleanerListsUnchecksAndCleansCacheFolders() throws IOException {
        // getExternalCacheDir() is <data>/<package>/cache, so going up twice gives the folder that
        // holds every package's data folder.
        File dataDir = app.getExternalCacheDir().getParentFile().getParentFile();
        File one = junk(dataDir, "com.test.one/cache/a.bin", 100);
        File two = junk(dataDir, "com.test.two/cache/sub/b.bin", 250);
        junk(dataDir, "com.test.nocache/files/c.bin", 70);
        junk(dataDir, app.getPackageName() + "/cache/own.bin", 40);

        JunkFiles cleaner = Robolectric.buildActivity(JunkFiles.class).setup().get();
        idle(100);
        ListView list = cleaner.findViewById(R.id.junk_listview);
        // Only com.test.one and com.test.two are expected: com.test.nocache has no cache folder
        // and the app's own package is left out.
        assertEquals(2, list.getAdapter().getCount());
        long total = 0;
        for (int i = 0; i < 2; i++) {
            JunkApp item = (JunkApp) list.getAdapter().getItem(i);
            assertTrue(item.status);
            // The total is built from the items' own sizes, so this check does not depend on how
            // folder sizes are measured.
            total += item.size;
        }
        assertEquals(SizeFormater.formatFileSize(total), text(cleaner, R.id.txtSize));

        View rowTwo = row(list, R.id.txtPakageName, "com.test.two");
        rowTwo.findViewById(R.id.checkbox).performClick();
        // getPositionForView maps the found row back to its adapter item, whose status the
        // checkbox click turned off.
        JunkApp kept = (JunkApp) list.getAdapter().getItem(list.getPositionForView(rowTwo));
        assertFalse(kept.status);
        // The header total drops by exactly the unchecked item's size.
        assertEquals(SizeFormater.formatFileSize(total - kept.size), text(cleaner, R.id.txtSize));

        row(list, R.id.txtPakageName, "com.test.one").performClick();
        assertEquals("package:com.test.one", shadowOf(cleaner).getNextStartedActivity().getDataString());

        cleaner.findViewById(R.id.clean_button).performClick();
        assertTrue(shown(cleaner, R.id.layoutProgress));
        // After 5000 ms the clean has finished and the success layout shows.
        idle(5000);
        assertTrue(shown(cleaner, R.id.layoutSucsess));
        assertFalse(one.exists());
        // The file is deleted but its cache folder stays in place.
        assertTrue(one.getParentFile().isDirectory());
        // The unchecked package's file is left alone, and only its row stays in the list.
        assertTrue(two.exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void junkCleanerWithNothingFoundShowsComplete_andSkipsFoldersItCannotList() {
        JunkFiles cleaner = Robolectric.buildActivity(JunkFiles.class).setup().get();
        idle(100);
        assertTrue(shown(cleaner, R.id.layoutComplete));
        assertFalse(shown(cleaner, R.id.layoutDataView));

        // A folder that cannot be read lists as null.
        File locked = new File(app.getCacheDir(), "locked") {
            // Both listing calls return null, as the platform does for a folder it cannot read.
            @Override public String[] list() { return null; }
            @Override public File[] listFiles() { return null; }
        };
        locked.mkdirs();
        // Expected to return without throwing even though the folder lists as null.
        cleaner.calculateCache(locked, "locked");
        // For an unlistable folder the size falls back to the folder's own length.
        assertEquals(locked.length(), cleaner.getFileFolderSize(locked));
    }

    @Test
    public void appManagerListsUserAppsAndRescansAfterUninstall() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        install("com.test.alpha", "Alpha", 3000);
        install("com.test.beta", "Beta", 5000);
        // Gives the scan a package whose stats cannot be queried.
        install("com.test.unknown", "Unknown", -1);

        ActivityController<AppManager> controller = Robolectric.buildActivity(AppManager.class).create();
        // After create alone, before start, the scanner layout is already visible.
        assertTrue(shown(controller.get(), R.id.layoutFindApp));
        // The looping scanner animation keeps Robolectric's clock moving until the list replaces it.
        AppManager manager = controller.start().resume().visible().get();
        idle(2600);
        assertTrue(shown(manager, R.id.mainViewLayuout));
        assertFalse(shown(manager, R.id.layoutFindApp));
        // The count is read rather than fixed; the test checks only that it drops by one after the
        // uninstall.
        int count = AppManager.userAppAdapter.getItemCount();
        // In these rows txtDataSize holds the package name, so it is used to find Alpha's row.
        View alpha = row(manager.findViewById(R.id.recyclerView), R.id.txtDataSize, "com.test.alpha");
        assertEquals("Alpha", ((TextView) alpha.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(SizeFormater.formatFileSize(3000), ((TextView) alpha.findViewById(R.id.txtSize)).getText().toString());

        alpha.findViewById(R.id.btnUninstalled).performClick();
        Intent uninstall = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.test.alpha", uninstall.getDataString());

        // The package leaves the shadow package manager before the result arrives, so the rescan
        // no longer finds it.
        shadowOf(app.getPackageManager()).deletePackage("com.test.alpha");
        shadowOf(manager).receiveResult(uninstall, Activity.RESULT_OK, null);
        idle(2600);
        // The rescan after RESULT_OK is given 2600 ms, the same time the first scan needed.
        assertEquals(count - 1, AppManager.userAppAdapter.getItemCount());
        assertNull(row(manager.findViewById(R.id.recyclerView), R.id.txtDataSize, "com.test.alpha"));
    }

    @Test
    public void oneTapDialogStopsTheFanWhenItCloses() {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so an endless spin can be idled
        OnTapCleanDialog dialog = new OnTapCleanDialog(Robolectric.buildActivity(JunkFiles.class).setup().get(),
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.show();
        View fan = dialog.findViewById(R.id.fan);
        idle(5000);
        assertFalse(dialog.isShowing());
        float rotation = fan.getRotation();
        idle(250);
        // No rotation change over a further 250 ms shows the spin has stopped.
        assertEquals(rotation, fan.getRotation(), 0f);
    }

    @Test
    public void hintOverlayShowsAndStopsByItselfOrOnTap() {
        ShadowSettings.setCanDrawOverlays(true);
        // startCommand passes flags 0 and start id 1.
        ServiceController<HintAlertService> tapped = Robolectric.buildService(HintAlertService.class).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        assertEquals(1, windows.getViews().size());
        assertTrue(((TextView) windows.getViews().get(0)).getText().toString().contains("Cleaner"));
        windows.getViews().get(0).performClick();
        assertTrue(shadowOf(tapped.get()).isStoppedBySelf());
        tapped.destroy();
        // Destroying the service takes its view off the window manager.
        assertEquals(0, windows.getViews().size());

        ServiceController<HintAlertService> waited = Robolectric.buildService(HintAlertService.class).create().startCommand(0, 1);
        idle(4000);
        // At 4000 ms the overlay is still running; the next 1500 ms pass the self-stop point.
        assertFalse(shadowOf(waited.get()).isStoppedBySelf());
        idle(1500);
        assertTrue(shadowOf(waited.get()).isStoppedBySelf());
    }

    @Test
    public void boostTimeIsAheadOnlyWhileTheStoredTimeIsLater() {
        // Two minutes later across a day and year boundary counts as later.
        assertTrue(Constant.biggerThanTime("2024-12-31 23:59:30", "2025-01-01 00:01:30"));
        // Equal times do not count as later.
        assertFalse(Constant.biggerThanTime("2025-01-01 12:00:00", "2025-01-01 12:00:00"));
        // In a fresh test no boost time has been stored, and that stored value does not count as
        // later than now.
        assertFalse(Constant.biggerThanTime(Constant.getCurrentTime(), new PrefUtils(app).getString("PHONE_BOOST_TIME")));
    }

    @Test
    public void junkAppFallsBackToThePackageAndDeletesOnlyTheFolderContents() throws IOException {
        File cache = new File(app.getCacheDir(), "gone.app/cache");
        File nested = junk(cache, "deep/inner/x.bin", 10);
        junk(cache, "y.bin", 20);
        JunkApp junkApp = new JunkApp(app, "gone.app", 30, cache);
        assertEquals("gone.app", junkApp.appName);
        junkApp.deleteFiles(cache);
        assertFalse(nested.exists());
        // The folder is still there after deleteFiles and lists no entries.
        assertTrue(cache.isDirectory());
        assertEquals(0, cache.list().length);
        // A folder that does not exist is expected to be passed over without throwing.
        junkApp.deleteFiles(new File(cache, "missing"));
    }
}
