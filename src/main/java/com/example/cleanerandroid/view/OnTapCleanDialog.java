/*
 * Shows a borderless overlay window with a spinning fan image, then after five seconds shows a
 * toast with a random megabyte figure and closes. All the work starts in the constructor: it sets
 * up the window, inflates the layout, starts a chain of fan turns and posts a delayed task that
 * stops the spin and dismisses the dialog.
 */
package com.example.cleanerandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.cleanerandroid.R;

import java.util.Random;

public class OnTapCleanDialog extends Dialog{
    public OnTapCleanDialog(Context context, int themeResId) {
        super(context, themeResId);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // From Android O on, apps may only use TYPE_APPLICATION_OVERLAY for overlay windows, so
        // the older system type is kept for earlier versions.
        window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);


        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.one_tap_boost);
        setCanceledOnTouchOutside(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        final ImageView fan = findViewById(R.id.fan);
        // Passes itself as the end action, so each 500 ms turn starts the next one, and the spin
        // keeps going until the delayed dismiss below cancels it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                fan.animate().rotationBy(360).withEndAction(this).setDuration(500)
                        .setInterpolator(new LinearInterpolator()).start();
            }
        };
        // Starts the first turn. The linear interpolator keeps the speed steady, so chained turns
        // join without easing at each 360.
        fan.animate().rotationBy(360).withEndAction(runnable).setDuration(500)
                .setInterpolator(new LinearInterpolator()).start();

        // Bound to the looper of the thread that builds the dialog, so the 5000 ms task runs on
        // that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Clean" + " " + getRandomNumber() + " MB", Toast.LENGTH_LONG).show();
                // A cancelled turn does not run its end action, so the spin stops here.
                fan.animate().cancel();
                dismiss();
            }
        }, 5000);


    }

    public int getRandomNumber() {
        // nextInt(500) yields 0 to 499, so the toast reads between 0 and 499 MB.
        Random random = new Random();
        return random.nextInt(500);
    }
}
