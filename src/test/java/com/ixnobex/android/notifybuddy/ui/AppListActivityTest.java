/*
 * Runs AppListActivity against a package manager holding two installed apps. It checks that the
 * row switches and the colour picker write the enabledApps JSON in the app's preference file, and
 * that a reopened list shows the saved state. It also follows the HelperService the activity
 * starts down to the foreground notification it posts. Rows are taken straight from the adapter,
 * not from the laid-out screen.
 */
package com.ixnobex.android.notifybuddy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixnobex.android.notifybuddy.ListAdapter;
import com.ixnobex.android.notifybuddy.R;
import com.ixnobex.android.notifybuddy.services.HelperService;
import androidx.appcompat.app.AlertDialog;
import com.skydoves.colorpickerview.ColorPickerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

  Context context = RuntimeEnvironment.getApplication();

  @Before
  public void installApps() {
    // Installed before each test so that getInstalledPackages in onCreate returns both apps.
    for (String packageName : new String[]{"com.example.chat", "com.example.mail"}) {
      PackageInfo info = new PackageInfo();
      info.packageName = packageName;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = packageName;
      shadowOf(context.getPackageManager()).installPackage(info);
    }
  }

  JSONObject enabledApps() throws Exception {
    String saved = context.getSharedPreferences(context.getString(R.string.preference_file_key),
        Context.MODE_PRIVATE).getString("enabledApps", "{}");
    // JSONObject lets a missing key be checked with has and a saved colour be read with getInt.
    return new JSONObject(saved);
  }

  /** The row of the given package, as the launched activity's list shows it. */
  View row(AppListActivity activity, String packageName) {
    ListView list = activity.findViewById(R.id.app_list);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Asking the adapter with no recycled view gives a row for each position without a layout
      // pass of the ListView.
      View row = list.getAdapter().getView(i, null, list);
      TextView name = row.findViewById(R.id.packageName);
      if (name.getText().toString().equals(packageName)) return row;
    }
    // A package missing from the list fails the test instead of returning null.
    throw new AssertionError(packageName + " is not listed");
  }

  Switch switchOf(View row) {
    return row.findViewById(R.id.enable);
  }

  @Test
  public void switchesAndColoursAreStoredAndShownAgain() throws Exception {
    AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
    Switch chat = switchOf(row(activity, "com.example.chat"));
    // No JSON is saved yet, so no app starts switched on.
    assertFalse(chat.isChecked());

    // Switching on writes DEFAULT_COLOR for the package at once, and switching off removes the key
    // rather than storing a flag.
    chat.setChecked(true);
    assertEquals(ListAdapter.DEFAULT_COLOR, enabledApps().getInt("com.example.chat"));
    chat.setChecked(false);
    assertFalse(enabledApps().has("com.example.chat"));

    View mailRow = row(activity, "com.example.mail");
    // Tapping the row opens the colour picker dialog, and fireColorListener plays a user's pick of
    // magenta before OK is pressed.
    mailRow.performClick();
    AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
    ColorPickerView view = picker.findViewById(com.skydoves.colorpickerview.R.id.colorPickerView);
    view.fireColorListener(Color.MAGENTA, true);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The main looper is idled so that the work of the OK button has run before the file is read.
    shadowOf(Looper.getMainLooper()).idle();
    // the envelope's colour is what the picker holds once its sliders are applied
    int picked = view.getColor();
    // The saved colour differs from DEFAULT_COLOR and equals the picker's value, and picking a
    // colour also switches the row on.
    assertNotEquals(ListAdapter.DEFAULT_COLOR, picked);
    assertEquals(picked, enabledApps().getInt("com.example.mail"));
    assertTrue(switchOf(mailRow).isChecked());

    // A new activity reads the same preference file, so both switch states and the text colour of
    // mail's name come back from storage.
    AppListActivity reopened = Robolectric.buildActivity(AppListActivity.class).setup().get();
    assertTrue(switchOf(row(reopened, "com.example.mail")).isChecked());
    assertFalse(switchOf(row(reopened, "com.example.chat")).isChecked());
    assertEquals(picked, ((TextView) row(reopened, "com.example.mail").findViewById(R.id.name)).getCurrentTextColor());
  }

  @Test
  public void startsTheForegroundHelperService() {
    AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
    // Robolectric records the service started from onCreate without running it.
    Intent started = shadowOf(activity).getNextStartedService();
    assertEquals(HelperService.class.getName(), started.getComponent().getClassName());

    // The service is run by hand: create, then startCommand with no flags and start id 1, after
    // which it has posted its foreground notification.
    HelperService service = Robolectric.buildService(HelperService.class, started).create()
        .startCommand(0, 1).get();
    Notification notification = shadowOf(service).getLastForegroundNotification();
    assertEquals("ForegroundServiceChannel", notification.getChannelId());
    assertEquals(context.getString(R.string.notification),
        notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // Tapping the notification leads back to the app list.
    assertEquals(AppListActivity.class.getName(),
        shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
  }
}
