/*
 * Battery screen: a receiver for the sticky ACTION_BATTERY_CHANGED broadcast fills a circular
 * level dial and labels for temperature, voltage and health, while a list built from
 * Constant.getbatteryArray appears after a one-second loader. Tapping boost swaps the normal
 * layout for a progress layout, removes list data about once a second for five seconds, then shows
 * a success layout with the time since boot. When write-settings access is missing, each resume
 * can open the system settings page, at most once per screen instance. On API 23 and up it also
 * starts HintAlertService a second later while a preference flag is still true, and that run
 * clears the flag. The receiver is registered in onCreate and released in onDestroy.
 */
package com.example.cleanerandroid.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.adapter.BatteryCleanerAdapter;
import com.example.cleanerandroid.callback.OnClickCallback;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.service.HintAlertService;
import com.example.cleanerandroid.utils.Constant;
import com.example.cleanerandroid.view.RippleBackground;
import com.example.cleanerandroid.view.circleprogress.CircleSeekBar;

import java.util.ArrayList;

public class BatterySaver extends BaseActivity {

    private ImageView btnBack;
    private CircleSeekBar batteryProgress;
    private TextView txtRemainTime, tvPercentage, txtTemperature, txtStatus, txtVoltage;
    /**
     * Last computed battery percentage, 0 until the first battery broadcast arrives.
     */
    private int mProgressStatus = 0;
    private RecyclerView recyclerView;
    /**
     * Assigned only in setAdapter, which runs one second after findViews; the boost timer's onTick
     * calls into it, so it must exist by then.
     */
    public BatteryCleanerAdapter batteryCleanerAdapter;
    private Button btnBoostBattery;
    private LinearLayout layoutNormal, layoutProgress, layoutSucsess;
    private ImageView btnRateApp;
    private static final String TAG = "BatterySaver";
    private LottieAnimationView animation_close;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);

        setContentView(R.layout.battery_saver);
        findViews();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and the labels fill in without waiting for a change.
        registerReceiver(mBroadcastReceiver, intentFilter);

        Ads_Management.INSTANCE.showGoogleBannerAds(this);
    }

    // Below API 23 the install-time WRITE_SETTINGS permission is enough, so no grant is asked for.
    public boolean canWriteSettings = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    /**
     * Set the first time checkPermission sends the user to system settings, so coming back to this
     * screen does not open that page again.
     */
    private boolean writeSettingsRequested;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result re-runs the permission check and the service launch, whatever the request or
        // result code.
        super.onActivityResult(requestCode, resultCode, data);
        checkPermission();
        launchMainService();
    }

    /**
     * Posts the service start for one second later, on API 23 and up only, while the
     * BATTERY_SAVER_ALERT_DIALOG pref is true; it reads as true when never set. The flag is
     * cleared inside the delayed runnable, not here, so calls made before it fires still see true.
     */
    private void launchMainService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (prefUtils.getBoolean("BATTERY_SAVER_ALERT_DIALOG", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prefUtils.putBoolean("BATTERY_SAVER_ALERT_DIALOG", false);
                        Intent i = new Intent(BatterySaver.this, HintAlertService.class);
                        startService(i);
                    }
                }, 1000);

            }
        }
    }


    /**
     * Called from onResume and onActivityResult. isChangeBrithnessSettings also refreshes
     * canWriteSettings as a side effect, and below API 23 it returns true, so nothing here runs.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermission() {
        // Without the write-settings grant, the system settings screen is opened once per opening of
        // this screen; a user who comes back without granting stays here.
        if (!isChangeBrithnessSettings() && !writeSettingsRequested) {
            writeSettingsRequested = true;
            requestWriteSettings();
            // Fired right after the settings page is opened, so the service start does not wait
            // for the user's choice there.
            launchMainService();
        }
    }

    /**
     * Besides binding views, this wires every click handler and starts the loader. The adapter,
     * and with it the list, exists only after the one-second delayed runnable below has run.
     */
    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        batteryProgress = findViewById(R.id.circular);
        txtRemainTime = findViewById(R.id.txtRemainTime);
        tvPercentage = findViewById(R.id.tv_percentage);
        txtTemperature = findViewById(R.id.txtTemperature);
        txtStatus = findViewById(R.id.txtStatus);
        txtVoltage = findViewById(R.id.txtVoltage);
        recyclerView = findViewById(R.id.recyclerView);
        btnBoostBattery = findViewById(R.id.btnBoostBattery);
        layoutNormal = findViewById(R.id.layoutNormal);
        layoutProgress = findViewById(R.id.layoutProgress);
        layoutSucsess = findViewById(R.id.layoutSucsess);
        btnRateApp = findViewById(R.id.btnRateApp);
        animation_close = findViewById(R.id.animation_close);

        // The dial takes the same typeface that BaseActivity gives tab labels.
        batteryProgress.setTypeface(getNormalFont());
        btnBoostBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Start Animation
                RippleBackground rippleBackground = findViewById(R.id.content);
                // R.id.content must be a RippleBackground; any other view type makes the
                // assignment above throw ClassCastException.
                rippleBackground.startRippleAnimation();

                // Hide Layout and boost task here
                layoutNormal.setVisibility(View.GONE);
                layoutSucsess.setVisibility(View.GONE);
                // The three layouts act as states; on tap only the progress layout is left
                // visible.
                layoutProgress.setVisibility(View.VISIBLE);

                //AnimationView Started
                Constant.startAnimation(false, "battery_saver.json", findViewById(R.id.animation_view_1), BatterySaver.this);

                //Timer to show done layout
                new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // Relies on the adapter that setAdapter creates.
                        batteryCleanerAdapter.removeData();
                    }

                    @Override
                    public void onFinish() {
                        // getremainingTime measures time since device boot, and that text is what
                        // this label shows.
                        txtRemainTime.setText("" + getremainingTime());
                        layoutNormal.setVisibility(View.GONE);
                        layoutProgress.setVisibility(View.GONE);
                        layoutSucsess.setVisibility(View.VISIBLE);

                        //Play Sucess Animation
                        Constant.startAnimation(false, "done_phone_boost_success.json", findViewById(R.id.animation_view_2), BatterySaver.this);
                        // animation_close also finishes the screen when tapped; see its listener
                        // below.
                        Constant.startAnimation(true, "close_dialog_animation.json", animation_close, BatterySaver.this);
                    }
                }.start();
            }
        });

        // Show loder View
        Constant.showLoaderDialog(this);
        // The loader shown above is dismissed and the list is built one second later, on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constant.dismissDialog();
                setAdapter();
            }
        }, 1000);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store page only when some app can handle it; see
                // BaseActivity.toGooglePlay.
                toGooglePlay();
            }
        });

        animation_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds the adapter from Constant.getbatteryArray and attaches it with a vertical divider.
     * addItemDecoration adds rather than replaces, so a second call would stack another divider.
     */
    public void setAdapter() {
        batteryCleanerAdapter = new BatteryCleanerAdapter(this, Constant.getbatteryArray());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(batteryCleanerAdapter);

        batteryCleanerAdapter.setItemClickCallback(new OnClickCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onClickCallBack(ArrayList<String> dataSet, Integer position, String mFlag, Activity context) {

            }
        });
    }


    /**
     * Formats SystemClock.elapsedRealtime, the milliseconds since boot including deep sleep, by
     * taking off days, hours, minutes and seconds in turn. A unit appears only when the remainder
     * is strictly greater than one unit. Example: 90061000 ms gives 1 day with 3661000 left, then
     * 1 hour with 61000 left, then 1 min with 1000 left; 1000 is not greater than 1000, so seconds
     * are dropped, giving "1 days 1 hours 1 min. ". One second or less gives an empty string.
     */
    public String getremainingTime() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        //Convert milliseconds to days, hours, minutes and seconds
        StringBuilder recordingTime = new StringBuilder();
        if (elapsedRealtime > DateUtils.DAY_IN_MILLIS) {
            recordingTime.append(elapsedRealtime / DateUtils.DAY_IN_MILLIS);
            recordingTime.append(" days ");
            elapsedRealtime = elapsedRealtime % DateUtils.DAY_IN_MILLIS;
        }
        if (elapsedRealtime > DateUtils.HOUR_IN_MILLIS) {
            recordingTime.append(elapsedRealtime / DateUtils.HOUR_IN_MILLIS);
            recordingTime.append(" hours ");
            elapsedRealtime = elapsedRealtime % DateUtils.HOUR_IN_MILLIS;
        }
        if (elapsedRealtime > DateUtils.MINUTE_IN_MILLIS) {
            recordingTime.append(elapsedRealtime / DateUtils.MINUTE_IN_MILLIS);
            recordingTime.append(" min. ");
            elapsedRealtime = elapsedRealtime % DateUtils.MINUTE_IN_MILLIS;
        }
        if (elapsedRealtime > DateUtils.SECOND_IN_MILLIS) {
            recordingTime.append(elapsedRealtime / DateUtils.SECOND_IN_MILLIS);
            recordingTime.append(" sec.");
            elapsedRealtime = elapsedRealtime % DateUtils.SECOND_IN_MILLIS;
        }
        return recordingTime.toString();
    }

    /**
     * On API 23 and up it asks Settings.System.canWrite and stores the answer in canWriteSettings;
     * below 23 it returns the field's initial true.
     */
    public boolean isChangeBrithnessSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWriteSettings = Settings.System.canWrite(getApplicationContext());
        }
        return canWriteSettings;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestWriteSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return from the settings page as well; writeSettingsRequested keeps the
        // page from opening again.
        checkPermission();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Both default to -1 when the extras are absent, which divides to 1.0 and shows 100%.
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            // Example: level 45 of scale 100 gives 0.45 and then 45; level 2 of scale 3 gives 66,
            // not 67, because the int cast truncates.
            float levelFraction = ((float) level / (float) scale);
            mProgressStatus = (int) (levelFraction * 100.0f);
            tvPercentage.setText(mProgressStatus + "%");
            tvPercentage.setVisibility(View.VISIBLE);
            batteryProgress.updateProgress(mProgressStatus, true);
            batteryProgress.setProgressDisplay(mProgressStatus);

            // The extra is in tenths of a degree Celsius, so 312 becomes 31.2 °C; a missing extra
            // shows 0.0 °C.
            float temp = ((float) intent.getIntExtra(BatteryManager
                    .EXTRA_TEMPERATURE, 0) / 10);
            txtTemperature.setText(temp + " °C");
            // The extra is in millivolts, so 4123 becomes 4.123 volt after scaling by 0.001 and
            // the float cast.
            double millivolts = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            double voltage = 0.001 * millivolts;
            txtVoltage.setText((float) voltage + " volt");

            // Holds the EXTRA_HEALTH value. A value that matches none of the checks below leaves
            // txtStatus showing whatever it showed before.
            int status = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

            if (status == BatteryManager.BATTERY_HEALTH_COLD)
                txtStatus.setText("Cold");
            if (status == BatteryManager.BATTERY_HEALTH_DEAD)
                txtStatus.setText("Dead");
            if (status == BatteryManager.BATTERY_HEALTH_GOOD)
                txtStatus.setText("Good");
            if (status == BatteryManager.BATTERY_HEALTH_OVERHEAT)
                txtStatus.setText("Over Heat");
            if (status == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
                txtStatus.setText("Over Voltage");
            if (status == BatteryManager.BATTERY_HEALTH_UNKNOWN)
                txtStatus.setText("Unknown");
            if (status == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
                txtStatus.setText("Unspecified failure");

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so battery broadcasts stop updating the views
        // of a destroyed screen.
        unregisterReceiver(mBroadcastReceiver);
    }

}
