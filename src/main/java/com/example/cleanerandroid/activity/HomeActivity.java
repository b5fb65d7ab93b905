/*
 * Main screen with three bottom tabs (home, menu and storage) that swap a fragment into
 * frameLayout. On creation it starts the ad data task when a connection is reported and selects
 * the home tab. It also starts a background scan that sorts installed packages into user and
 * system apps and stores them as one AppList in Constant.installedApps, with a loader dialog shown
 * meanwhile. DataService is started when its status flag is false, and a rating dialog appears
 * until the "Rated" preference is set. Back opens an exit dialog instead of leaving; only that
 * dialog's close button finishes the activity.
 */
package com.example.cleanerandroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.fragment.HomeFragment;
import com.example.cleanerandroid.fragment.MenuFragment;
import com.example.cleanerandroid.fragment.StorageFragment;
import com.example.cleanerandroid.model.AppList;
import com.example.cleanerandroid.model.DownloadedApp;
import com.example.cleanerandroid.model.SystemApp;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.service.DataService;
import com.example.cleanerandroid.utils.Constant;
import com.example.cleanerandroid.view.VButton;
import com.example.cleanerandroid.view.VTextView;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();

    private FrameLayout frameLayout;

    private ImageView imgHome, imgMenu, imgStorageInfo;

    /**
     * Shared by changeFragment and fragment(): changeFragment stores the class, and fragment()
     * reads it to build a new instance, so fragment() needs fragmentClass set first.
     */
    Fragment fragment;
    Class fragmentClass = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        // The ad data task is started only when isConnected returns true; otherwise nothing is
        // fetched.
        if (Ads_Management.INSTANCE.isConnected(this)) {
            new getAdsManageData().execute();
        }

        findViews();
        // Icon state and fragment are set by separate calls, so this call and each tab click
        // handler pair a tabN call with the matching position.
        tab1();
        changeFragment(0);

        // Runs on every onCreate; each run replaces the AppList in Constant.installedApps.
        new BackgroundTask(HomeActivity.this).execute();

        // The service is started only when DataService.service_status is false.
        if (!DataService.service_status) {
            Intent intent = new Intent(this, DataService.class);
            startService(intent);
        }

        // The dialog appears on every creation until "Rated" is true; only the five-star button
        // sets it, and "No thanks" leaves it unset.
        if (!prefUtils.getBoolean("Rated", false)) {
            rate_Dialog();
        }

    }

    private void findViews() {
        frameLayout = findViewById(R.id.frameLayout);
        imgHome = findViewById(R.id.imgHome);
        imgMenu = findViewById(R.id.imgMenu);
        imgStorageInfo = findViewById(R.id.imgStorageInfo);

        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1();
                changeFragment(0);
            }
        });
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab2();
                changeFragment(1);
            }
        });
        imgStorageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab3();
                changeFragment(2);
            }
        });


    }


    /**
     * Positions other than 0, 1 and 2 match no case, so fragmentClass and the shown fragment stay
     * as they were.
     */
    private void changeFragment(int position) {
        switch (position) {
            case 0:
                fragmentClass = HomeFragment.class;
                fragment();
                break;

            case 1:
                fragmentClass = MenuFragment.class;
                fragment();
                break;

            case 2:
                fragmentClass = StorageFragment.class;
                fragment();
                break;

        }
    }

    /**
     * newInstance needs a public no-argument constructor. If creation throws, the exception is
     * only printed and fragment keeps its earlier value.
     */
    public void fragment() {
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replace removes whatever fragment the frame held, so one tab fragment is shown at a
        // time. Each tap builds a fresh instance, so a tab's earlier state is not kept. Nothing is
        // added to the back stack, so back still goes to onBackPressed.
        fragmentManager.beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    /**
     * tab1, tab2 and tab3 each set all three icons, so exactly one shows the selected drawable.
     */
    public void tab1() {
        imgHome.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_select));
        imgMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_normal));
        imgStorageInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_storage_info_normal));
    }

    public void tab2() {
        imgHome.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_normal));
        imgMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_selected));
        imgStorageInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_storage_info_normal));
    }

    public void tab3() {
        imgHome.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_normal));
        imgMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_normal));
        imgStorageInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_storage_info_selected));
    }

    @Override
    public void onBackPressed() {
        // The default back action is not called, so back never closes the activity by itself.
        exitApp();
    }

// ====================== exit dialog ===========================

    public void exitApp() {

        // No title bar, and touches outside do not close the dialog. The transparent window
        // background lets the layout's own shape show.
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_app);


        VTextView btnYes = dialog.findViewById(R.id.btnYes);

        ImageView btnNo = dialog.findViewById(R.id.btnNo);

        VTextView closeApp = dialog.findViewById(R.id.closeApp);

        NativeAdLayout nativeAdLayout = dialog.findViewById(R.id.native_ad_container);

        // The native ad load starts before show, into the container inside the dialog layout.
        Ads_Management.INSTANCE.loadNativeAdDialog(HomeActivity.this, nativeAdLayout);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The Yes button dismisses the dialog and calls toGooglePlay without finishing, so
                // the activity stays open behind it.
                toGooglePlay();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        closeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissing before finish closes the dialog before its activity goes away.
                finish();
            }
        });

        dialog.show();
    }

    public void rate_Dialog() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rate_dialog);


        VButton btn5StarRate = dialog.findViewById(R.id.btn5StareRate);
        VButton btnNoThanks = dialog.findViewById(R.id.btnNoThanks);

        btn5StarRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is saved before toGooglePlay runs, so the rating dialog is skipped on
                // the next creation.
                prefUtils.putBoolean("Rated", true);
                toGooglePlay();

            }
        });

        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    private class BackgroundTask extends AsyncTask<Void, Void, Void> {

        /**
         * Kept so the loader dialog can be attached to this activity in onPreExecute.
         */
        Activity activity;

        public BackgroundTask(Activity mActivity) {
            this.activity = mActivity;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the scan starts, and closed in onPostExecute once
            // the scan has returned.
            Constant.showLoaderDialog(activity);
        }

        @Override
        protected void onPostExecute(Void result) {
            Constant.dismissDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<DownloadedApp> downloadedAppsList = new ArrayList<>();
            ArrayList<SystemApp> systemAppsList = new ArrayList<>();

            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Flags 0 return the basic PackageInfo fields, which include the version, first
            // install and last update times read below.
            List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);

            for (int j = 0; j < installedPackages.size(); j++) {

                PackageInfo packageInfo = installedPackages.get(j);
                // Constant.isSystemPackage decides which list, and which model type, each package
                // goes into.
                if (!Constant.isSystemPackage(packageInfo)) {

                    // Each package has its own try block, and add is the last step, so a package
                    // whose icon or label loading throws is left out and the scan continues.
                    try {
                        /*downloaded apps*/
                        DownloadedApp app = new DownloadedApp();

                        app.setDataDir(packageInfo.applicationInfo.dataDir);
                        app.setInstallLocation(packageInfo.installLocation);
                        app.setProcessName(packageInfo.applicationInfo.processName);
                        app.setUid(packageInfo.applicationInfo.uid);
                        app.setIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                        app.setPakageName(packageInfo.applicationInfo.packageName);
                        app.setLableName(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                        app.setEnable(packageInfo.applicationInfo.enabled);

                        app.setVersionName(packageInfo.versionName);
                        app.setVersionCode(packageInfo.versionCode);
                        app.setInstallTime(packageInfo.firstInstallTime);
                        app.setUpdateTime(packageInfo.lastUpdateTime);
                        downloadedAppsList.add(app);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        /*system apps*/
                        SystemApp system = new SystemApp();

                        system.setDataDir(packageInfo.applicationInfo.dataDir);
                        system.setInstallLocation(packageInfo.installLocation);
                        system.setProcessName(packageInfo.applicationInfo.processName);
                        system.setUid(packageInfo.applicationInfo.uid);
                        system.setIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                        system.setPakageName(packageInfo.applicationInfo.packageName);
                        system.setLableName(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                        system.setEnable(packageInfo.applicationInfo.enabled);

                        system.setVersionName(packageInfo.versionName);
                        system.setVersionCode(packageInfo.versionCode);
                        system.setInstallTime(packageInfo.firstInstallTime);
                        system.setUpdateTime(packageInfo.lastUpdateTime);
                        systemAppsList.add(system);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Both lists are wrapped in a single AppList even when one or both are empty. A later
            // scan replaces it in place, so readers always find exactly one.
            AppList lists = new AppList(downloadedAppsList, systemAppsList);
            if (Constant.installedApps.isEmpty()) {
                Constant.installedApps.add(lists);
            } else {
                Constant.installedApps.set(0, lists);
            }
            return null;
        }
    }
}
