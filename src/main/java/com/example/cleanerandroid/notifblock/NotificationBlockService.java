package com.example.cleanerandroid.notifblock;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.example.cleanerandroid.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * While the Settings switch NOTIFICATION_TOGGLE is on, takes each new notification of another app
 * off the shade and keeps its app, title and text, as a JSON array in the app's preferences, for
 * NotificationActivity's list. While the switch is off it leaves notifications alone.
 */
public class NotificationBlockService extends NotificationListenerService {

    static final String BLOCKED_NOTIFICATIONS = "BLOCKED_NOTIFICATIONS";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        PrefUtils prefUtils = new PrefUtils(this);
        if (!prefUtils.getBoolean("NOTIFICATION_TOGGLE", false)
                || getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable()) {
            return;
        }
        cancelNotification(sbn.getKey());

        Bundle extras = sbn.getNotification().extras;
        JSONArray blocked = getBlocked(prefUtils);
        try {
            JSONObject item = new JSONObject();
            item.put("app", getAppLabel(this, sbn.getPackageName()));
            item.put("title", String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, "")));
            item.put("text", String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, "")));
            blocked.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefUtils.putString(BLOCKED_NOTIFICATIONS, blocked.toString());
    }

    /**
     * The kept notifications, oldest first; an empty array when none are kept.
     */
    static JSONArray getBlocked(PrefUtils prefUtils) {
        String json = prefUtils.getString(BLOCKED_NOTIFICATIONS);
        try {
            return json.isEmpty() ? new JSONArray() : new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
