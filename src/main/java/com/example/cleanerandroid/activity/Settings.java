/*
 * Settings screen that mirrors two boolean preferences, NOTIFICATION_TOGGLE and
 * NETWORK_SPEED_NOTIFICATION, in two switches, and links to one-tap boost, sharing and rating.
 * checkSwitch sets both switches from the stored values after findViews has bound them. Tapping a
 * row or its switch calls the same toggle method, which flips the preference and then sets the
 * switch to match. A native ad is loaded last.
 */
package com.example.cleanerandroid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.utils.Constant;

public class Settings extends BaseActivity {
    private ImageView btnBack;
    private LinearLayout btnNotificationToggle, btnNetworkSpeed, btnOneTapTo, btnShare, btnHelp, btnRate;
    /**
     * Each switch always shows the current value of its preference. Only checkSwitch and the two
     * toggle methods set them.
     */
    private Switch btnSwitchToggle, btnSwitchNetworkSpeed;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        findViews();
        // Must run after findViews, because it uses both switch fields. A missing preference reads
        // as false, so both switches start unchecked.
        checkSwitch();
        Ads_Management.INSTANCE.loadNativeAd(this);
    }


    public void checkSwitch() {
        if (prefUtils.getBoolean("NOTIFICATION_TOGGLE", false)) {
            btnSwitchToggle.setChecked(true);
        } else {
            btnSwitchToggle.setChecked(false);

        }
        if (prefUtils.getBoolean("NETWORK_SPEED_NOTIFICATION", false)) {
            btnSwitchNetworkSpeed.setChecked(true);
        } else {
            btnSwitchNetworkSpeed.setChecked(false);
        }

    }

    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        btnNotificationToggle = findViewById(R.id.btnNotificationToggle);
        btnNetworkSpeed = findViewById(R.id.btnNetworkSpeed);
        btnOneTapTo = findViewById(R.id.btnOneTapTo);
        btnShare = findViewById(R.id.btnShare);
        btnHelp = findViewById(R.id.btnHelp);
        btnRate = findViewById(R.id.btnRate);
        btnSwitchToggle = findViewById(R.id.btnSwitchToggle);
        btnSwitchNetworkSpeed = findViewById(R.id.btnSwitchNetworkSpeed);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnOneTapTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.oneTapToBoost(Settings.this);

            }
        });

        // The row and its switch share notificationToggle, so a tap on either one flips the
        // preference once.
        btnNotificationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationToggle();

            }
        });
        // The Switch flips its own checked state before this runs. For example, from false the tap
        // shows checked, the toggle writes true, and then sets checked to true, so both agree.
        btnSwitchToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationToggle();

            }
        });
        btnNetworkSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkNotification();

            }
        });

        // Same pattern as the notification switch, using the network speed preference.
        btnSwitchNetworkSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkNotification();

            }
        });



        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toShare();
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toGooglePlay();
            }
        });


    }

    /**
     * Reads the stored value, writes its opposite, and sets the switch to that new value. The
     * preference, not the switch state, decides the result.
     */
    private void networkNotification() {
        if (prefUtils.getBoolean("NETWORK_SPEED_NOTIFICATION", false)) {
            prefUtils.putBoolean("NETWORK_SPEED_NOTIFICATION", false);
            btnSwitchNetworkSpeed.setChecked(false);

        } else {
            prefUtils.putBoolean("NETWORK_SPEED_NOTIFICATION", true);
            btnSwitchNetworkSpeed.setChecked(true);
        }
    }

    /**
     * Same read, flip and set order as networkNotification, applied to NOTIFICATION_TOGGLE and
     * btnSwitchToggle.
     */
    private void notificationToggle() {
        if (prefUtils.getBoolean("NOTIFICATION_TOGGLE", false)) {
            prefUtils.putBoolean("NOTIFICATION_TOGGLE", false);
            btnSwitchToggle.setChecked(false);
        } else {
            prefUtils.putBoolean("NOTIFICATION_TOGGLE", true);
            btnSwitchToggle.setChecked(true);
        }
    }

    /**
     * Returns this activity itself.
     */
    public Activity getActivity() {
        return Settings.this;
    }
}
