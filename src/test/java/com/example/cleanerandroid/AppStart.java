/*
 * Walks the app from Splash to HomeActivity under Robolectric with native graphics. Each loop step
 * advances the main looper 3 seconds and takes the next activity that the current one started. An
 * overlay-permission request is answered as granted. A PermissionsActivity gets its requested
 * permissions granted and the result reported back to it. Any other started activity is created
 * and becomes the current one. The loop ends after ten steps or on reaching HomeActivity. The test
 * then prints every visible non-empty text in the window and saves the window, drawn into a
 * bitmap, as a PNG.
 */
package com.example.cleanerandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cleanerandroid.activity.Splash;
import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app under Robolectric from its launcher activity, the way a user does: it grants the
 * permissions and the overlay when asked, waits out the splash, prints each activity it reaches and
 * the texts of the Home tab, and writes a screenshot to target/home.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("activity: " + current.getClass().getName());
        // Ten steps bound the walk, so a screen that never leads to HomeActivity ends the loop
        // instead of spinning. Steps that start nothing still count toward the ten.
        for (int step = 0; step < 10 && !current.getClass().getSimpleName().equals("HomeActivity"); step++) {
            // Lets timed work, such as the splash delay, run before the test looks for a started
            // activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
                System.out.println("allow overlay");
                // Robolectric only records the settings intent. The test grants the overlay itself
                // and hands the result to the activity that asked, which stays current.
                ShadowSettings.setCanDrawOverlays(true);
                shadowOf(current).receiveResult(next, Activity.RESULT_OK, null);
                continue;
            }
            // Builds the activity named by the intent's component and passes the intent itself, so
            // its extras reach the new activity.
            Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            System.out.println("activity: " + started.getClass().getName());
            if (started instanceof PermissionsActivity) {
                String[] asked = shadowOf(started).getLastRequestedPermission().requestedPermissions;
                System.out.println("grant " + Arrays.toString(asked));
                // Grants the permissions at application level, then delivers the result callback
                // with the same request code, as the system does after the user allows.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                int[] results = new int[asked.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                started.onRequestPermissionsResult(
                        shadowOf(started).getLastRequestedPermission().requestCode, asked, results);
                // The permissions activity never becomes current. The next step again looks at
                // what the previous activity starts.
                continue;
            }
            current = started;
        }
        // A last idle lets the Home screen finish its own timed updates before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = current.getWindow().getDecorView();
        System.out.println("texts on the Home tab:");
        printTexts(root);

        // The bitmap takes the decor view's laid-out size. The output goes under target, whose
        // directories are created if absent.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Invisible or gone subtrees are skipped whole, so texts in hidden views are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
