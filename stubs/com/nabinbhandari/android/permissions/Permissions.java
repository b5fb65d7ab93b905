// Replacement for the com.nabinbhandari.android.permissions library, written here (no registry
// serves it).
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {

    /** The handler of the request in progress, answered by PermissionsActivity. */
    static PermissionHandler handler;

    /** Options of a request; callers pass null. */
    public static class Options {
    }

    /**
     * Calls handler.onGranted() at once when every permission is already granted; otherwise opens
     * PermissionsActivity to ask for the missing ones, which reports the answer later. The
     * rationale is not shown (callers pass null).
     */
    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        Permissions.handler = handler;
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putStringArrayListExtra(PermissionsActivity.EXTRA_PERMISSIONS, missing);
        context.startActivity(intent);
    }
}
