/*
 * Shows a full-screen animated splash image, then walks the user through runtime permission
 * prompts and the overlay permission before opening HomeActivity. Control flows in a chain.
 * onCreate starts a timer, and its onFinish calls requestPermission. The onGranted callback calls
 * chekOverly. That method either opens HomeActivity or sends the user to the overlay settings
 * page, whose result comes back through onActivityResult and runs chekOverly again. The timer
 * field is shared by onCreate, which starts it, and onDestroy, which cancels it.
 */
package com.example.cleanerandroid.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.utils.Constant;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

public class Splash extends BaseActivity {

    private static final String TAG = "Splash";
    /**
     * Passed to startActivityForResult for the overlay settings page. onActivityResult never
     * compares it, so any returning result re-runs chekOverly.
     */
    public static final int PERM_REQUEST_CODE_DRAW_OVERLAYS = 1111;
    private CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the splash
        // layout is first shown without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        prefUtils.putString(Constant.type, Constant.facebook);
        final ImageView plan = findViewById(R.id.imgPlan);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
        plan.setAnimation(animation);
        // The timer runs for 2900 ms with 1000 ms ticks. onTick is empty, so only onFinish
        // matters: it hides the image and starts the permission flow. onDestroy cancels it if the
        // splash closes first.
        timer = new CountDownTimer(2900, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {
                plan.setVisibility(View.GONE);
                requestPermission();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * HomeActivity is opened, and the splash finished, when the overlay permission is held (always
     * below API 23). Otherwise the system overlay settings page for this package opens, and its
     * result returns through onActivityResult.
     */
    public void chekOverly() {
        // Settings.canDrawOverlays exists only from API 23. The version test short-circuits first,
        // so older releases go straight to HomeActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, PERM_REQUEST_CODE_DRAW_OVERLAYS);
        }else {
            startActivity(new Intent(Splash.this, HomeActivity.class));
            finish();
        }
    }
    private void requestPermission() {

        // All five permissions are checked in one call. The two null arguments are passed as-is to
        // the permissions library. Only onGranted moves the flow on to the overlay check.
        Permissions.check(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                null, null,
                new PermissionHandler() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onGranted() {
                        chekOverly();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        super.onDenied(context, deniedPermissions);
                        // If any permission is still denied, the whole set is requested again.
                        // This path repeats until every permission is granted and never opens
                        // HomeActivity itself.
                        if (deniedPermissions.size() > 0) {
                            requestPermission();
                        } else {
                            Log.e(TAG, "onDenied: ");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @android.support.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Runs whatever requestCode and resultCode are. If overlays are now allowed, HomeActivity
         // opens and the splash finishes. If not, the settings page opens again.
         chekOverly();
    }
}
