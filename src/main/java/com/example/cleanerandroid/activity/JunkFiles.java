/*
 * Scans the external data folders of other installed packages for non-empty "cache" folders, lists
 * them with their sizes and deletes the selected ones on request. onCreate starts BackgroundTask,
 * whose doInBackground calls clearApplicationData. That walks each package folder through
 * calculateCache and getFileFolderSize to fill junkAppArrayList, and onPostExecute then hands the
 * list to setAdapter. setAdapter shows either the nothing-found view or the selected total from
 * calculateData, which the adapter callback recomputes after each click. The clean button shows a
 * progress view, waits five seconds, deletes and removes the selected entries, then shows the
 * success view.
 */
package com.example.cleanerandroid.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.adapter.JunkAdapter;
import com.example.cleanerandroid.callback.OnClickCallback;
import com.example.cleanerandroid.model.JunkApp;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.utils.Constant;
import com.example.cleanerandroid.utils.SizeFormater;
import com.example.cleanerandroid.view.RippleBackground;
import com.example.cleanerandroid.view.VTextView;

import java.io.File;
import java.util.ArrayList;

public class JunkFiles extends BaseActivity {

    private JunkAdapter junkAdapter;
    /**
     * One entry per package whose cache folder holds more than zero bytes; filled by the
     * background scan, read by the adapter and calculateData, and trimmed by the clean button.
     */
    private ArrayList<JunkApp> junkAppArrayList;
    /**
     * layoutDataView and layoutComplete switch between the list and the nothing-found view;
     * layoutNormal, layoutProgress and layoutSucsess are stepped through during cleaning.
     */
    private LinearLayout layoutDataView,
            layoutNormal,
            layoutComplete,
            layoutProgress,
            layoutSucsess;
    private Button cleanButton;
    private ListView junkListview;
    private ImageView btnBack,
            btnRateApp;
    private LottieAnimationView animation_close;

    private VTextView txtSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);
        junkAppArrayList = new ArrayList<>();

        Ads_Management.INSTANCE.loadFacebookNativeBanner(this);
        // The scan starts before findViews runs, yet setAdapter still finds the views assigned,
        // because onPostExecute is delivered on the main thread and cannot run until onCreate has
        // returned.
        new JunkFiles.BackgroundTask(JunkFiles.this).execute();
        findViews();

    }

    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        txtSize = findViewById(R.id.txtSize);
        junkListview = findViewById(R.id.junk_listview);
        cleanButton = findViewById(R.id.clean_button);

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

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RippleBackground rippleBackground = findViewById(R.id.content);
                rippleBackground.startRippleAnimation();

                layoutNormal.setVisibility(View.GONE);
                layoutSucsess.setVisibility(View.GONE);
                layoutProgress.setVisibility(View.VISIBLE);
                Constant.startAnimation(false, "delete_junk_file.json", findViewById(R.id.animation_view_1), JunkFiles.this);
                // The Handler is created on the main thread, so after the 5000 ms wait the
                // deletion loop below runs on the main thread while the progress animation plays
                // in the meantime.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // Removing an item shifts the next one into index i, so only advance when nothing was removed
                        for (int i = 0; i < junkAppArrayList.size(); ) {
                            JunkApp junkApp = junkAppArrayList.get(i);
                            if (junkApp.status) {
                                junkApp.deleteFiles(junkApp.cacheDirectory);
                                junkAppArrayList.remove(i);
                            } else {
                                i++;
                            }
                        }
                        // Only unselected entries remain at this point, so the refresh drops the
                        // cleaned rows from the list.
                        junkAdapter.notifyDataSetChanged();
                        layoutNormal.setVisibility(View.GONE);
                        layoutProgress.setVisibility(View.GONE);
                        layoutSucsess.setVisibility(View.VISIBLE);

                        Constant.startAnimation(false, "done_phone_boost_success.json", findViewById(R.id.animation_view_2), JunkFiles.this);
                        // animation_close is the view whose click listener below finishes the
                        // activity.
                        Constant.startAnimation(true, "close_dialog_animation.json", animation_close, JunkFiles.this);

                    }
                }, 5000);

            }
        });
        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGooglePlay();
            }
        });
        animation_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void setAdapter() {
        junkAdapter = new JunkAdapter(this, junkAppArrayList);
        junkListview.setAdapter(junkAdapter);
        // The callback's arguments are ignored; any click reported by the adapter recomputes the
        // total, so selection changes update txtSize.
        junkAdapter.setItemClickCallback(new OnClickCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onClickCallBack(ArrayList<String> allowed_id, Integer position, String type, Activity activity) {
                calculateData();
            }
        });
        // An empty scan result replaces the list with the completion view; otherwise the selected
        // total is shown.
        if (junkAppArrayList.size() == 0) {
            layoutDataView.setVisibility(View.GONE);
            layoutComplete.setVisibility(View.VISIBLE);
            Constant.startAnimation(false, "done_phone_boost_success.json", findViewById(R.id.animation_view_3), JunkFiles.this);

        } else {
            calculateData();
        }
    }

    /**
     * onPreExecute shows the loader on the main thread, doInBackground runs the scan off it, and
     * onPostExecute dismisses the loader and builds the list; the activity field is used only for
     * the loader.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {

        Activity activity;

        public BackgroundTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            Constant.showLoaderDialog(activity);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Constant.dismissDialog();
            setAdapter();
        }

        @Override
        protected Void doInBackground(Void... params) {
            clearApplicationData(getApplicationContext());
            return null;
        }
    }

    public void clearApplicationData(Context context) {

        // With no external cache directory nothing is scanned, the list stays empty and setAdapter
        // shows the completion view.
        if (context.getExternalCacheDir() != null) {

            // Walk up from this app's external cache to the directory holding every app's data folder
            File ownDataDir = new File(context.getExternalCacheDir().getParent());

            // For a cache path such as
            // /storage/emulated/0/Android/data/com.example.cleanerandroid/cache, the first parent
            // is the package folder and this second parent is Android/data.
            File allDataDir = new File(ownDataDir.getParent());
            String[] packageFolders = allDataDir.list();
            if (packageFolders == null) {
                return;
            }

            for (int i = 0; i < packageFolders.length; i++) {
                // The app's own folder is skipped so its cache never appears in the list.
                if (packageFolders[i].equals(getPackageName()))
                    continue;
                calculateCache(new File(allDataDir.toString() + "/" + packageFolders[i]), packageFolders[i]);

            }

        }
    }

    /**
     * Only a child named exactly "cache" counts. For example, a package folder whose cache totals
     * 4096 bytes adds an entry with len 4096, while a cache of 0 bytes adds nothing.
     */
    public void calculateCache(File cachePath, String pakageName) {

        if (cachePath != null && cachePath.isDirectory()) {
            String[] children = cachePath.list();
            // As above, list() returns null for a folder that cannot be read; it has no cache to
            // offer.
            if (children == null) {
                return;
            }

            for (int i = 0; i < children.length; i++) {
                if (children[i].equals("cache")) {
                    final long len = getFileFolderSize(new File(cachePath.toString() + "/cache"));
                    if (len != 0) {
                        junkAppArrayList.add(new JunkApp(getApplicationContext(), pakageName, len, new File(cachePath.toString() + "/cache")));

                    }

                }
            }

        }

    }

    /**
     * Recursive total in bytes that also adds each directory's own length(). For example, files of
     * 100 and 250 bytes plus a subfolder holding 50 bytes give 400 plus the directories' lengths.
     * A path that is neither a file nor a directory gives 0, and so do the contents of a
     * directory that cannot be listed.
     */
    public long getFileFolderSize(File dir) {

        long size = 0;

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.isFile()) {
                    size += file.length();
                } else {
                    size += getFileFolderSize(file);
                }

            }
            size += dir.length();
        } else if (dir.isFile()) {
            size += dir.length();
        }
        return size;

    }

    /**
     * Sums size over entries whose status is true; both branches advance i, so each entry is
     * visited once. Selected entries of 1048576 and 524288 bytes, for example, give 1572864, which
     * SizeFormater turns into the text for txtSize.
     */
    public void calculateData() {
        long totalSum = 0;
        for (int i = 0; i < junkAppArrayList.size(); ) {
            JunkApp junkApp = junkAppArrayList.get(i);
            if (junkApp.status) {
                totalSum = totalSum + junkApp.size;
                i++;
            } else {
                i++;
            }

        }
        junkAdapter.notifyDataSetChanged();
        txtSize.setText(SizeFormater.formatFileSize(totalSum));
    }

}
