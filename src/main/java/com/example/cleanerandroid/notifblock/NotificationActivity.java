/*
 * Reads the blocked list through NotificationBlockService.getBlocked using the activity's
 * prefUtils, and shows each entry's app, title and text through a SimpleAdapter. The access check
 * runs in onResume, so it repeats every time the screen comes to the front. Without access, the
 * activity opens the system settings and finishes, so the list is never drawn. The clean button
 * writes an empty string under BLOCKED_NOTIFICATIONS and rebuilds the list through the same
 * getBlocked call.
 */
package com.example.cleanerandroid.notifblock;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.activity.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the notifications NotificationBlockService took off the shade, with a clean button that
 * clears the list. Without notification access it sends the user to the system page that grants
 * it and closes, so the user opens it again once access is given.
 */
public class NotificationActivity extends BaseActivity {

    private ListView listNotifications;
    private TextView txtEmpty;
    private Button btnClean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
        listNotifications = findViewById(R.id.listNotifications);
        txtEmpty = findViewById(R.id.txtEmpty);
        btnClean = findViewById(R.id.btnClean);

        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing writes to the same key that getBlocked reads, and showList then
                // rebuilds the rows from it.
                prefUtils.putString(NotificationBlockService.BLOCKED_NOTIFICATIONS, "");
                showList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume also catches access that was revoked while the screen was
        // paused.
        if (!hasNotificationAccess()) {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            finish();
            return;
        }
        showList();
    }

    private boolean hasNotificationAccess() {
        // This system setting holds the enabled notification listeners as flattened component
        // names separated by colons.
        String enabled = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String component = new ComponentName(this, NotificationBlockService.class).flattenToString();
        // The setting is null when no listener has ever been enabled. contains matches this
        // service's flattened name anywhere in the list.
        return enabled != null && enabled.contains(component);
    }

    private void showList() {
        JSONArray blocked = NotificationBlockService.getBlocked(prefUtils);
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < blocked.length(); i++) {
            JSONObject item = blocked.optJSONObject(i);
            Map<String, String> row = new HashMap<>();
            // optString gives "" for a missing key, so an entry without a title shows an empty
            // title field.
            row.put("app", item.optString("app"));
            row.put("title", item.optString("title"));
            row.put("text", item.optString("text"));
            rows.add(row);
        }
        // Keys and view ids pair by index: app goes to txtApp, title to txtTitle and text to
        // txtText.
        listNotifications.setAdapter(new SimpleAdapter(this, rows, R.layout.notification_row,
                new String[]{"app", "title", "text"},
                new int[]{R.id.txtApp, R.id.txtTitle, R.id.txtText}));
        // The empty text is visible exactly when there are no rows, so it hides again once entries
        // appear.
        txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
