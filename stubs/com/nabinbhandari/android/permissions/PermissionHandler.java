// Replacement for the com.nabinbhandari.android.permissions library, written here (no registry
// serves it).
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Receives the answer of Permissions.check.
 */
public abstract class PermissionHandler {

    /** All the asked permissions are granted. */
    public abstract void onGranted();

    /** The user refused the listed permissions; by default this only says so in a toast. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permission denied.", Toast.LENGTH_SHORT).show();
    }
}
