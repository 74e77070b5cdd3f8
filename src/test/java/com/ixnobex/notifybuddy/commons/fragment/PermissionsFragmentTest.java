/*
 * Robolectric test of the permissions screen that is reached from the settings root. It opens the
 * screen by clicking the permissions preference, taps each button to see which system screen it
 * requests, then fakes the grants and checks that the buttons are relabelled and disabled. The
 * order matters: the notification button is tapped once before the phone permission is granted and
 * once after, and the final checks only hold after a pause and resume.
 */
package com.ixnobex.notifybuddy.commons.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.button.MaterialButton;
import com.ixnobex.android.notifybuddy.NotificationListener;
import com.ixnobex.android.notifybuddy.ui.SettingsActivity;
import com.ixnobex.notifybuddy.commons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionsFragmentTest {

  Application app = RuntimeEnvironment.getApplication();

  /** Taps the button and checks the screen it opens; returns the address it opens with. */
  String assertOpens(String action, MaterialButton button, SettingsActivity activity) {
    button.performClick();
    // getNextStartedActivity removes the intent it returns, so each call sees only the intent from
    // this click; if nothing was started, getAction throws on null.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(action, started.getAction());
    return started.getDataString();
  }

  /**
   * A permission that is already granted should leave its button showing a status label and
   * unclickable.
   */
  void assertLocked(String label, MaterialButton button) {
    assertEquals(label, button.getText().toString());
    assertFalse(button.isEnabled());
  }

  @Test
  public void buttonsAskForEachPermissionAndLockOnceGranted() {
    ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    SettingsActivity activity = controller.get();
    // Lets the root preference fragment attach before it is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings))
        .findPreference("permissions").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    PermissionsFragment fragment = (PermissionsFragment) activity.getSupportFragmentManager()
        .findFragmentById(R.id.settings);
    // Package-private fields, readable because this test shares the fragment's package.
    MaterialButton noti = fragment.noti, phone = fragment.phone;

    noti.performClick();
    // Notification access is gated on the phone permission, so without it the tap only shows a
    // toast and starts nothing.
    assertEquals(app.getString(R.string.phone_permission_first), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivity());

    // The overlay and battery screens are opened for this app, using a package URI such as
    // package:<applicationId>.
    String thisApp = "package:" + app.getPackageName();
    assertEquals(thisApp, assertOpens(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, fragment.overlay, activity));
    assertEquals(thisApp, assertOpens(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, fragment.battery, activity));

    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    assertOpens(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, noti, activity);
    // what the system writes once the user turns on this app's notification access
    Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
        new ComponentName(app, NotificationListener.class).flattenToString());
    shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    // Pausing and resuming mimics returning from the system screens, and after that the buttons
    // are expected to show the new state.
    controller.pause().resume();

    assertLocked(app.getString(R.string.granted), phone);
    assertLocked(app.getString(R.string.granted), noti);
    // For battery the locked label is the disabled text rather than granted, because it reflects
    // that battery optimisation is turned off.
    assertLocked(app.getString(R.string.disabled), fragment.battery);
  }
}
