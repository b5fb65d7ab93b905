/*
 * Measures how much storage each app in Constant.installedApps uses, lists the measured apps with
 * their data sizes, and plays a timed boost animation. onCreate either shows the finished state,
 * when the stored boost flag is set and Constant.biggerThanTime accepts the stored time, or calls
 * checkPermission. That path keeps sending the user to the usage access settings until
 * hasUsageStatsPermission holds, and then runs BackgroundTask. The task walks allappmodelArray by
 * the shared position index, appends to dataModelArrayList and adds up totalSize, and at the end
 * fills the counters and the list on the UI thread. The boost button writes PHONE_BOOST_TIME and
 * IS_PHONE_BOOST, which the next onCreate reads.
 */
package com.example.cleanerandroid.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.adapter.AppAdapter;
import com.example.cleanerandroid.callback.OnClickCallback;
import com.example.cleanerandroid.model.CacheDataModel;
import com.example.cleanerandroid.model.DownloadedApp;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.service.HintAlertService;
import com.example.cleanerandroid.utils.Constant;
import com.example.cleanerandroid.utils.SizeFormater;
import com.example.cleanerandroid.view.RippleBackground;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhoneBooster extends BaseActivity {

    private static final String TAG = "AppDataCleanActivity";
    private ImageView btnBack, btnRateApp;
    private RecyclerView recyclerView;
    private Button btnBoostApp;
    private LinearLayout layoutNormal, layoutProgress, layoutSucsess, layoutComplete, layoutDataView;
    private TextView txtTotalSize,txtTotalapp;
    private LottieAnimationView animation_close;
    /**
     * Filled once in onCreate from the first entry of Constant.installedApps, and read by index
     * during the scan.
     */
    ArrayList<DownloadedApp> allappmodelArray = new ArrayList<>();
    /**
     * Gets one entry per measured app and is handed to AppAdapter as the list it shows.
     */
    ArrayList<CacheDataModel> dataModelArrayList = new ArrayList<>();

    private AppAdapter appAdapter;
    /**
     * Index of the next app to measure. The recursive calls and the pre-O observer callbacks share
     * it. It is only ever increased in this class, so a second BackgroundTask run on the same
     * activity starts from the index the first run reached.
     */
    int position = 0;
    /**
     * Sum of data bytes only, not cache or app bytes. For example, two apps with 10 MB and 5 MB of
     * data give 15 MB, which SizeFormater formats at the end of the scan.
     */
    long totalSize = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appdata_clean);
        // Requires Constant.installedApps to hold an entry at index 0 before this screen opens.
        allappmodelArray.addAll(Constant.installedApps.get(0).getDownloadedAppArrayList());
        Ads_Management.INSTANCE.showGoogleBannerAds(PhoneBooster.this);
        findViews();
        // A stored boost that Constant.biggerThanTime accepts shows the completion view and skips
        // the scan. Otherwise the flag is cleared, so later opens scan as usual.
        if (prefUtils.getBoolean("IS_PHONE_BOOST", false)) {
            String phoneBoostTime = prefUtils.getString("PHONE_BOOST_TIME");
            Log.e(TAG, "boostTime: " + phoneBoostTime + "-> " + Constant.getCurrentTime());
            if (Constant.biggerThanTime(Constant.getCurrentTime(), phoneBoostTime)) {
                layoutDataView.setVisibility(View.GONE);
                layoutComplete.setVisibility(View.VISIBLE);
                Constant.startAnimation(false, "done_phone_boost_success.json", findViewById(R.id.animation_view_3), PhoneBooster.this);
            } else {
                prefUtils.putBoolean("IS_PHONE_BOOST", false);
                checkPermission();
            }
        } else {
            checkPermission();
        }
    }


    /**
     * Request code for the usage access settings page. onActivityResult matches on it.
     */
    public static final int APP_USAGE_PERMISSION = 2222;

    /**
     * Settings.canDrawOverlays exists only from API 23, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == APP_USAGE_PERMISSION) {
            // Leaving the usage access page without granting it closes this screen instead of
            // opening the page again.
            if (!hasUsageStatsPermission(PhoneBooster.this)) {
                finish();
                return;
            }
            // Usage access is granted at this point, so both branches start a scan. The else
            // branch also resets the layouts and may start the hint service through
            // checkPermission.
            if (android.provider.Settings.canDrawOverlays(PhoneBooster.this)) {
                appusagePermission();
            } else {
                checkPermission();
            }
        }
    }

    private void launchMainService() {
        // Runs only on API 23 and up, and only while the preference still holds its default of
        // true. The flag is cleared inside the delayed runnable, so the hint service starts after
        // one second, and only once until something sets the preference back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prefUtils.getBoolean("PHONE_BOOSTER_ALERT_DIALOG", true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prefUtils.putBoolean("PHONE_BOOSTER_ALERT_DIALOG", false);
                    Intent intent = new Intent(PhoneBooster.this, HintAlertService.class);
                    startService(intent);
                }
            }, 1000);
        }
    }


    /**
     * Brings back the list layout before permission handling, so a return from the settings page
     * starts from the list state.
     */
    public void checkPermission() {
        layoutSucsess.setVisibility(View.GONE);
        layoutNormal.setVisibility(View.VISIBLE);
        appusagePermission();
        launchMainService();
    }

    public void appusagePermission() {
        // NO_HISTORY keeps the settings page out of the back stack. Its result comes back through
        // onActivityResult with APP_USAGE_PERMISSION.
        if (!hasUsageStatsPermission(PhoneBooster.this)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS).
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, APP_USAGE_PERMISSION);
        } else {
            // Each call starts a new task, which continues from the current value of position.
            new BackgroundTask(PhoneBooster.this).execute();
        }
    }

    /**
     * Shows the loader dialog on the UI thread, runs getDataSize on a worker thread, and dismisses
     * the dialog when doInBackground returns.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {
        private Activity activity;

        public BackgroundTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            Constant.showLoaderDialog(activity);
        }

        @Override
        protected void onPostExecute(Void result) {
            Constant.dismissDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // On API 26 and up the whole walk finishes inside this call. On older versions each
            // next step runs from the size observer callback.
            getDataSize();
            return null;
        }

        // Measures one app at a time and recurses until the list is done, then fills the UI.
        public void getDataSize() {
            // The scan continues while position is below size: with 3 apps it measures indexes
            // 0, 1 and 2, then fills the UI. With no apps it goes straight to the completion branch.
            if (position < allappmodelArray.size()) {
                final String packageName = allappmodelArray.get(position).getPakageName();
                final String appName = allappmodelArray.get(position).getLableName();
                // On API 26 and up the sizes come from a synchronous StorageStatsManager query for
                // the current user.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                    StorageStatsManager storageStatsManager = (StorageStatsManager) getSystemService(STORAGE_STATS_SERVICE);
                    List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
                    UserHandle myUserHandle = android.os.Process.myUserHandle();
                    UUID uuid = null;
                    // Only the primary (internal) volume is kept: the apps are not on removable
                    // cards, whose short ids are no UUIDs. A null volume UUID is mapped to
                    // StorageManager.UUID_DEFAULT, because UUID.fromString cannot take null.
                    for (StorageVolume storageVolume : storageVolumes) {
                        String sUuid = storageVolume.getUuid();
                        if (!storageVolume.isPrimary()) {
                            continue;
                        }
                        if (sUuid == null) {
                            uuid = StorageManager.UUID_DEFAULT;
                        } else {
                            uuid = UUID.fromString(sUuid);
                        }
                    }
                    try {
                        StorageStats queryStatsForPackage = storageStatsManager.queryStatsForPackage(uuid, packageName, myUserHandle);
                        // Every package that answers is listed here, even with zero data bytes,
                        // unlike the older path below.
                        dataModelArrayList.add(new CacheDataModel(appName, packageName, queryStatsForPackage.getCacheBytes(), queryStatsForPackage.getDataBytes(), queryStatsForPackage.getAppBytes()));
                        totalSize = totalSize + queryStatsForPackage.getDataBytes();
                        Log.e("AppLog", "getAppBytes:" + packageName + Formatter.formatShortFileSize(getApplicationContext(), queryStatsForPackage.getAppBytes()) +
                                " getCacheBytes:" + Formatter.formatShortFileSize(getApplicationContext(), queryStatsForPackage.getCacheBytes()) +
                                " getDataBytes:" + Formatter.formatShortFileSize(getApplicationContext(), queryStatsForPackage.getDataBytes()));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        Log.e(TAG, "getDataSize:NameNotFoundException " + e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "getDataSize:IOException " + e.getMessage());
                    }
                    // A package that cannot be measured is left out, and the scan goes on.
                    // Advance before recursing, or the same package would be queried forever.
                    // The recursion depth grows by one per app.
                    position++;
                    getDataSize();
                } else {
                    // Below API 26 the sizes come from the hidden
                    // PackageManager.getPackageSizeInfo, called through reflection. Its answer
                    // arrives in onGetStatsCompleted, which advances position and recurses, so
                    // each package is requested only after the previous one has answered.
                    PackageManager pm = PhoneBooster.this.getPackageManager();
                    try {
                        Method getPacakgeSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                        try {
                            getPacakgeSizeInfoMethod.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                                    Log.e(TAG, position + "appName:  " + appName + "  packageName  " + pStats.packageName + "  cacheSize  " + pStats.cacheSize + "  dataSize  " + pStats.dataSize + "  codeSize  " + pStats.codeSize);
                                    // On this path only apps with data are listed. A package
                                    // reporting a dataSize of 0 is skipped, but position still
                                    // advances.
                                    if (pStats.dataSize > 0) {
                                        totalSize = totalSize + pStats.dataSize;
                                        dataModelArrayList.add(new CacheDataModel(appName, pStats.packageName, pStats.cacheSize, pStats.dataSize, pStats.codeSize));
                                    }
                                    position++;
                                    getDataSize();
                                }
                            });
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e(TAG, "getDataSize:Complate ");
                // This branch can run on the AsyncTask worker or on the thread that delivers the
                // observer callback, so all view changes are posted to the UI thread.
                PhoneBooster.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both counters show how many apps were listed, which can be fewer than
                        // the number scanned.
                        btnBoostApp.setText("BOOST " + dataModelArrayList.size());
                        txtTotalapp.setText(dataModelArrayList.size() + " apps");
                        txtTotalSize.setText(SizeFormater.formatFileSize(totalSize));
                        setAdapter();
                    }
                });
            }
        }


    }

    /**
     * Binds the views and sets their click handlers. onCreate calls it before checkPermission,
     * which uses layoutSucsess and layoutNormal.
     */
    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        txtTotalapp = findViewById(R.id.txtTotalapp);
        txtTotalSize = findViewById(R.id.txtTotalSize);
        recyclerView = findViewById(R.id.recyclerView);
        btnBoostApp = findViewById(R.id.btnBoostApp);
        layoutNormal = findViewById(R.id.layoutNormal);
        layoutProgress = findViewById(R.id.layoutProgress);
        layoutSucsess = findViewById(R.id.layoutSucsess);
        layoutComplete = findViewById(R.id.layoutComplete);
        layoutDataView = findViewById(R.id.layoutDataView);
        btnRateApp = findViewById(R.id.btnRateApp);
        animation_close = findViewById(R.id.animation_close);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Shows the progress layout at once and swaps to the success layout 3000 ms later. The
        // boost time and flag are written only when that delayed runnable runs.
        btnBoostApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RippleBackground) findViewById(R.id.content)).startRippleAnimation();
                layoutNormal.setVisibility(View.GONE);
                layoutSucsess.setVisibility(View.GONE);
                layoutProgress.setVisibility(View.VISIBLE);
                Constant.startAnimation(false, "delete_junk_file.json", findViewById(R.id.animation_view_1), PhoneBooster.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onCreate reads this value back and compares it with the current time
                        // through Constant.biggerThanTime.
                        prefUtils.putString("PHONE_BOOST_TIME", Constant.getNext2MiunteTime());
                        prefUtils.putBoolean("IS_PHONE_BOOST", true);
                        layoutNormal.setVisibility(View.GONE);
                        layoutProgress.setVisibility(View.GONE);
                        layoutSucsess.setVisibility(View.VISIBLE);
                        Constant.startAnimation(false, "done_phone_boost_success.json", findViewById(R.id.animation_view_2), PhoneBooster.this);


                        Constant.startAnimation(true, "close_dialog_animation.json", animation_close, PhoneBooster.this);
                    }
                }, 3000);
            }
        });

        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toGooglePlay();
            }
        });
        // Tapping the close animation shown after a boost ends this screen.
        animation_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Builds a new adapter over dataModelArrayList each time it is called, so the list shows the
     * scan results gathered so far.
     */
    public void setAdapter() {
        appAdapter = new AppAdapter(PhoneBooster.this, dataModelArrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(appAdapter);
        appAdapter.setItemClickCallback(new OnClickCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onClickCallBack(ArrayList<String> arrayList, Integer position, String data, Activity activity) {
                // data is used as the package name. For "com.example.app" the URI becomes
                // package:com.example.app, which opens that app's system details page.
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", data, null);
                i.setData(uri);
                startActivity(i);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes back, and then the call still falls through to super, whose result
        // is returned.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Below Lollipop it always returns false, so appusagePermission opens the settings page there
     * every time. For MODE_DEFAULT it falls back to checking the PACKAGE_USAGE_STATS permission;
     * for any other mode only MODE_ALLOWED counts as granted.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        boolean granted;
        if (mode == AppOpsManager.MODE_DEFAULT) {
            granted = (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        }
        return granted;
    }

    /**
     * Adds nothing to the base onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
