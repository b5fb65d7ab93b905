/*
 * Robolectric tests of the notification cleaner. The home menu's tile opens NotificationActivity.
 * Without listener access, that activity sends the user to the listener settings and finishes.
 * With access, it lists the notifications NotificationBlockService has stored, and the clean
 * button empties the list. The service test checks that, only while the NOTIFICATION_TOGGLE
 * preference is on, notifications from other apps are removed from the shade and stored, while
 * this app's own notifications stay.
 */
package com.example.cleanerandroid.notifblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.activity.HomeActivity;
import com.example.cleanerandroid.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefUtils prefs = new PrefUtils(app);
    /**
     * Gives each posted notification its own id, so the keys never collide.
     */
    private int nextId;

    /**
     * Runs main-looper work due within two seconds, for steps that the menu and the clicks post
     * with a delay.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Puts a notification of pkg on the shade and returns it as the system hands it to the listener. */
    private StatusBarNotification post(NotificationBlockService service, String pkg, String title, String text) {
        Notification notification = new Notification.Builder(app, "chat").setContentTitle(title)
                .setContentText(text).setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // The notification is added to the faked shade. Its returned key is then used to fetch the
        // StatusBarNotification object the system would pass to onNotificationPosted. An
        // AssertionError naming the key is thrown if it is not found.
        String key = shadowOf(service).addActiveNotification(pkg, ++nextId, notification);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                return sbn;
            }
        }
        throw new AssertionError(key);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void menuTileOpensCleanerThatAsksForAccessThenListsAndCleans() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgMenu).performClick();
        idle();
        home.findViewById(R.id.btnNotificationCleaner).performClick();
        idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());

        // First launch without access: the screen opens the listener settings action and finishes.
        NotificationActivity denied = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(denied).getNextStartedActivity().getAction());
        assertTrue(denied.isFinishing());

        // Listing the service component in enabled_notification_listeners grants access, so a
        // second launch from the same intent shows the list, which starts empty.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationBlockService.class).flattenToString());
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, open).setup();
        NotificationActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.listNotifications);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtEmpty).getVisibility());

        // Installs a package labelled "Chat", so the row can show the app's label instead of its
        // package name.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.other.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        prefs.putBoolean("NOTIFICATION_TOGGLE", true);
        NotificationBlockService service = Robolectric.buildService(NotificationBlockService.class).create().get();
        service.onNotificationPosted(post(service, "com.other.chat", "Anna", "See you at 5"));

        // Pause and resume make the screen reload the stored notifications. The adapter is fetched
        // again afterwards rather than reused.
        controller.pause().resume();
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("Chat", text(row, R.id.txtApp));
        assertEquals("Anna", text(row, R.id.txtTitle));
        assertEquals("See you at 5", text(row, R.id.txtText));
        assertEquals(View.GONE, screen.findViewById(R.id.txtEmpty).getVisibility());

        screen.findViewById(R.id.btnClean).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void listenerTakesOtherAppsNotificationsOnlyWhileToggleIsOn() throws Exception {
        NotificationBlockService service = Robolectric.buildService(NotificationBlockService.class).create().get();
        StatusBarNotification mail = post(service, "com.other.mail", "Inbox", "2 new");
        service.onNotificationPosted(mail);
        // With the toggle off, the mail notification stays on the shade and nothing is stored.
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(0, NotificationBlockService.getBlocked(prefs).length());

        prefs.putBoolean("NOTIFICATION_TOGGLE", true);
        // This app's own notification is left in place even with the toggle on, so there are 2
        // active notifications.
        service.onNotificationPosted(post(service, app.getPackageName(), "Speed", "1 KB/s"));
        assertEquals(2, service.getActiveNotifications().length);
        // Posting mail again with the toggle on removes it from the shade and stores it as one
        // JSON entry whose "app" is its package.
        service.onNotificationPosted(mail);
        StatusBarNotification[] left = service.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals(app.getPackageName(), left[0].getPackageName());

        assertEquals(1, NotificationBlockService.getBlocked(prefs).length());
        JSONObject kept = NotificationBlockService.getBlocked(prefs).getJSONObject(0);
        assertEquals("com.other.mail", kept.getString("app"));
    }
}
