package com.example.cleanerandroid.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Started a second after a screen sends the user to a system access page (usage access, modify
 * system settings). It lays a small hint over that page telling which switch to turn on. The hint
 * goes away by itself after a few seconds or when tapped, and the service then stops.
 */
public class HintAlertService extends Service {

    private static final long SHOW_TIME = 5000;

    private WindowManager windowManager;
    private TextView hintView;
    private final Handler handler = new Handler();
    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the overlay grant (asked for by Splash) nothing can be shown over another app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (hintView == null) {
            showHint();
        }
        handler.removeCallbacks(stopRunnable);
        handler.postDelayed(stopRunnable, SHOW_TIME);
        return START_NOT_STICKY;
    }

    private void showHint() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        hintView = new TextView(this);
        hintView.setText("Find \"" + appName + "\" in this list and turn its switch on.");
        hintView.setTextColor(Color.BLACK);
        hintView.setBackgroundColor(Color.WHITE);
        hintView.setTextSize(16);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        hintView.setPadding(padding, padding, padding, padding);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(hintView, params);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(stopRunnable);
        if (hintView != null) {
            windowManager.removeView(hintView);
            hintView = null;
        }
        super.onDestroy();
    }
}
