/*
 * Caches, as a lazily built singleton, the application's display label and package name read
 * through PackageManager; initInstance discards the cached copy and rebuilds it from the given
 * Context.
 */
package com.nortanor.core.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppData {
    private static AppData INSTANCE = null;
    String displayName;
    String applicationId;

    private AppData(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // Falls back to "unknown" when the package lookup fails.
        displayName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "unknown");
        applicationId = context.getApplicationContext().getPackageName();

    }

    public static AppData getInstance(Context context) {
        // With a null context and nothing cached yet, getInstance returns null.
        if (INSTANCE == null && context != null)
            INSTANCE = new AppData(context);

        return INSTANCE;
    }

    public static void initInstance(Context context) {
        // Clearing first forces getInstance to build anew; a null context here leaves the instance
        // null.
        INSTANCE = null;
        INSTANCE = getInstance(context);
    }
}
