/*
 * Checks and requests for the permissions that PermissionsFragment lists. Each check reads the
 * current state through the Android API; each request opens the system dialog or the settings
 * screen for this app, and the fragment re-checks on resume.
 */
package com.ixnobex.notifybuddy.commons.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class PermissionsUtil {

    /**
     * Notification access is granted in system settings rather than as a runtime permission, so it
     * is checked by looking for this package among the enabled listener packages.
     */
    public static boolean hasNotificationListenPermission(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void askForNotificationListenPermission(Activity activity) {
        // This opens the general notification access list, not a page for this app, so the user
        // has to find the app there.
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    public static boolean hasPhonePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void askForPhonePermission(Activity activity) {
        // Request code 0 is the code the activity's permission result callback receives for this
        // request.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
    }

    /**
     * Posting notifications needs no runtime permission below Android 13.
     */
    public static boolean hasNotificationPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasOverlayPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void askForOverlayPermission(Activity activity) {
        // The package URI opens the overlay screen for this app directly instead of the list of
        // all apps.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri(activity)));
    }

    public static boolean hasBatteryOptimizationDisabled(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void askForBatteryOptimization(Activity activity) {
        // Unlike the other requests, this shows a system prompt about this package alone rather
        // than a settings list.
        activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri(activity)));
    }

    private static Uri packageUri(Context context) {
        // Builds the scheme-specific form "package:" followed by the package name, which the two
        // settings intents expect as their data.
        return Uri.parse("package:" + context.getPackageName());
    }
}
