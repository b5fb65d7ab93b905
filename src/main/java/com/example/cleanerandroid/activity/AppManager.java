/*
 * Lists installed apps with their storage sizes and lets the user uninstall one. onCreate shows a
 * scanning animation and calls appusagePermission, which either sends the user to the usage access
 * settings or starts the icon animations and setAdapter. setAdapter builds a new adapter and runs
 * MyTask, whose background step reloads the app list and runs getDataSize one package at a time.
 * When the packages are used up, the collected CacheDataModel list is handed to the adapter on the
 * UI thread. position, totalSize and the two lists are shared across these steps and reset at the
 * start of each scan, and onActivityResult restarts the sequence whenever the settings or
 * uninstall screen returns.
 */
package com.example.cleanerandroid.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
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
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.adapter.UserAppAdapter;
import com.example.cleanerandroid.callback.OnClickCallback;
import com.example.cleanerandroid.model.CacheDataModel;
import com.example.cleanerandroid.model.DownloadedApp;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.service.HintAlertService;
import com.example.cleanerandroid.utils.Constant;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppManager extends BaseActivity {
    public static final String TAG = "AppManager";
    public static final int APP_USAGE_PERMISSION = 2222;
    /**
     * Set to the current instance in onCreate. Like userAppAdapter and systemAppArrayList it is
     * static, so each new AppManager instance overwrites the value.
     */
    public static Activity activity;
    private ImageView btnBack;
    RecyclerView recyclerView;
    LinearLayout mainViewLayuout, layoutFindApp;
    public static UserAppAdapter userAppAdapter;
    LottieAnimationView lottieAnimationView;
    public static ArrayList<DownloadedApp> systemAppArrayList = new ArrayList<>();
    ArrayList<CacheDataModel> dataModelArrayList = new ArrayList<>();
    /**
     * position is the index of the next package in systemAppArrayList for getDataSize, and
     * totalSize is the sum of data bytes collected so far. MyTask resets both to zero before each
     * scan.
     */
    int  position = 0;
    long totalSize = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_manage);
        activity = AppManager.this;
        findViews();
        // The result list stays hidden and the finding layout stays shown until MyTask's
        // onPostExecute swaps them.
        mainViewLayuout.setVisibility(View.GONE);
        layoutFindApp.setVisibility(View.VISIBLE);

        lottieAnimationView = findViewById(R.id.animation_view_1);
        // This runs after findViews and the Lottie lookup because its granted branch uses
        // lottieAnimationView and, through setAdapter, recyclerView.
        appusagePermission();

    }

    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        recyclerView = findViewById(R.id.recyclerView);
        mainViewLayuout = findViewById(R.id.mainViewLayuout);
        layoutFindApp = findViewById(R.id.layoutFindApp);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Queries one package per call, then advances position and calls itself again. When the
     * condition fails, the collected list goes to the adapter: with 5 apps, indexes 0 to 4 are
     * queried.
     */
    public void getDataSize() {
        Log.e(TAG, "getDataSize: " + systemAppArrayList.size());
        if (position < systemAppArrayList.size()) {
            // appName is captured here, so the older branch's callback stores the name of the
            // package it asked about even after position has moved on.
            String packageName = systemAppArrayList.get(position).getPakageName();
            String appName = systemAppArrayList.get(position).getLableName();
            // API 26+: query per-package storage stats on the primary (internal) storage volume
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                UserHandle myUserHandle = android.os.Process.myUserHandle();
                StorageManager storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
                StorageStatsManager storageStatsManager = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
                // If no primary volume is found, appVolumeUuid stays null and is passed as it is
                // to queryStatsForPackage.
                UUID appVolumeUuid = null;
                List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
                for (StorageVolume sv : storageVolumes) {
                    String svUuid = sv.getUuid();
                    // Removable cards are skipped: their short ids are no UUIDs, and the apps are
                    // not on them. A volume with a null UUID maps to StorageManager.UUID_DEFAULT.
                    if (!sv.isPrimary()) {
                        continue;
                    }
                    appVolumeUuid = svUuid == null ? StorageManager.UUID_DEFAULT : UUID.fromString(svUuid);
                }
                try {
                    StorageStats myStorageStats = storageStatsManager.queryStatsForPackage(appVolumeUuid, packageName, myUserHandle);
                    // On this branch every package that answers is added, even one with zero data
                    // bytes. The older branch below keeps only packages whose dataSize is above
                    // zero.
                    dataModelArrayList.add(new CacheDataModel(appName, packageName, myStorageStats.getCacheBytes(), myStorageStats.getDataBytes(), myStorageStats.getAppBytes()));
                    // totalSize sums data bytes only: apps with 10 MB and 5 MB of data give 15 MB,
                    // whatever their cache or code sizes.
                    this.totalSize += myStorageStats.getDataBytes();
                    Log.e("AppLog", "getAppBytes:" + packageName + android.text.format.Formatter.formatShortFileSize(getApplicationContext(), myStorageStats.getAppBytes()) + " getCacheBytes:" + android.text.format.Formatter.formatShortFileSize(getApplicationContext(), myStorageStats.getCacheBytes()) + " getDataBytes:" + android.text.format.Formatter.formatShortFileSize(getApplicationContext(), myStorageStats.getDataBytes()));

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Log.e(TAG, "getDataSize: " + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "getDataSize: " + e.getMessage());
                }
                // A package that cannot be queried (say, just uninstalled) is left out, and the
                // scan goes on. This call is synchronous, so the stack grows by one getDataSize
                // frame for each package.
                position++;
                getDataSize();
            } else {
                // Before API 26, getPackageSizeInfo is found on the PackageManager by reflection
                // and called with an observer. The scan advances from that observer's callback,
                // not from this method.
                PackageManager pm = getPackageManager();
                Method getPackageSizeInfoMethod = null;
                try {
                    getPackageSizeInfoMethod = pm.getClass().getMethod(
                            "getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                    try {
                        // onGetStatsCompleted is delivered later through the observer, so
                        // position++ and the next getDataSize call both run from inside the
                        // callback.
                        getPackageSizeInfoMethod.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                                Log.e(TAG, position + "appName:  " + appName + "  packageName  " + pStats.packageName + "  cacheSize  " + pStats.cacheSize + "  dataSize  " + pStats.dataSize + "  codeSize  " + pStats.codeSize);
                                // A package that reports zero data bytes is neither counted nor
                                // listed, but position still advances past it.
                                if (pStats.dataSize > 0) {
                                    totalSize += pStats.dataSize;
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
            Log.e(TAG, "getDataSize: ");
            // The scan can end on MyTask's background thread or on the thread that delivers the
            // observer callback, so the adapter update is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userAppAdapter.addData(dataModelArrayList);
                }
            });
        }
    }

    public void setAdapter() {

        // Each call builds a new adapter and stores it in the static field that getDataSize later
        // fills.
        userAppAdapter = new UserAppAdapter(AppManager.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each return from the uninstall screen comes here again; the divider is added only once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        recyclerView.setAdapter(userAppAdapter);

        // MyTask starts only after the adapter is set, because getDataSize ends by calling addData
        // on userAppAdapter.
        new MyTask(AppManager.this).execute("");

        Ads_Management.INSTANCE.showGoogleBannerAds(this);

        // The callback receives the package name of the tapped row and asks the system to
        // uninstall that package.
        userAppAdapter.setItemClickCallback(new OnClickCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onClickCallBack(ArrayList<String> data, Integer position, String packagename, Activity activity1) {
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.parse("package:" + packagename));
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                // The uninstall screen returns under request code 2233. onActivityResult calls
                // appusagePermission, which sets up the adapter and scans again.
                AppManager.this.startActivityForResult(intent, 2233);
            }
        });
    }

    /**
     * Runs the scan off the main thread. doInBackground resets the shared state, reloads
     * systemAppArrayList from the first entry returned by Constant.getInstalledApps and calls
     * getDataSize. onPostExecute then reveals the list.
     */
    public class MyTask extends AsyncTask<String, Integer, String> {
        Activity activity;

        public MyTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Clearing and zeroing here makes each scan start fresh, so a rescan after an
            // uninstall keeps no earlier entries, index or total.
            systemAppArrayList.clear();
            position = 0;
            totalSize = 0;
            dataModelArrayList.clear();
            systemAppArrayList.addAll(Constant.getInstalledApps(activity).get(0).getDownloadedAppArrayList());
            getDataSize();
            return "this";
        }

        @Override
        protected void onPostExecute(String s) {
            // The 2500 ms delay counts from the end of doInBackground. On API 26+ the recursive
            // scan has finished by then, while on older releases observer callbacks may still be
            // arriving.
            super.onPostExecute(s);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lottieAnimationView.cancelAnimation();
                    layoutFindApp.setVisibility(View.GONE);
                    mainViewLayuout.setVisibility(View.VISIBLE);
                }
            }, 2500);
        }
    }

    public void appusagePermission() {
        // Without usage access, the hint service may be scheduled and the usage access settings
        // open. Their result comes back to onActivityResult under APP_USAGE_PERMISSION.
        if (!hasUsageStatsPermission(AppManager.this)) {
            launchMainService();
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY), APP_USAGE_PERMISSION);
        } else {
            Constant.startAnimation(true, "app_scanner.json", lottieAnimationView,this);

            ImageView fb = findViewById(R.id.imgFacebook);
            ImageView insta = findViewById(R.id.imgInstagram);
            ImageView messanger = findViewById(R.id.imgMessanger);
            ImageView twitter = findViewById(R.id.imgTwitter);
            ImageView whatsapop = findViewById(R.id.imgWhatsapp);

            // The five social icons blink one after another, started 100, 300, 600, 900 and 1200
            // ms after this call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fb.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_animation));
                }
            }, 100);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    insta.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_animation));
                }
            }, 300);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    messanger.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_animation));
                }
            }, 600);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    twitter.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_animation));
                }
            }, 900);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    whatsapop.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_animation));
                }
            }, 1200);

            // setAdapter runs right away, so the scan proceeds while the icons are still blinking.
            setAdapter();
        }
    }

    private void launchMainService() {
        // The hint runs only on API 23+ and only while the PHONE_BOOSTER_ALERT_DIALOG preference
        // is true, which is its default when unset. The flag is cleared just before
        // HintAlertService starts 1000 ms later, so later calls skip the hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && prefUtils.getBoolean("PHONE_BOOSTER_ALERT_DIALOG", true)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    prefUtils.putBoolean("PHONE_BOOSTER_ALERT_DIALOG", false);
                    Intent intent = new Intent(AppManager.this, HintAlertService.class);
                    AppManager.this.startService(intent);
                }
            }, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning result checks usage access again, so granting it in settings leads
        // straight into the scan. Leaving the settings without granting it closes this screen
        // instead of opening the settings again.
        if (requestCode == APP_USAGE_PERMISSION && !hasUsageStatsPermission(AppManager.this)) {
            finish();
            return;
        }
        appusagePermission();
    }

    /**
     * Reads the usage stats app-op for this package. MODE_ALLOWED gives true, MODE_DEFAULT falls
     * back to the PACKAGE_USAGE_STATS permission check, and any other mode gives false. Below API
     * 21 the result is always false, so appusagePermission opens the settings there on every call.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only logs package added and removed broadcasts. It does not change the app list or the
     * adapter.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Log.e(TAG, "onReceive: ");
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                Log.e(TAG, "onReceive: ");
            }
        }
    }
}
