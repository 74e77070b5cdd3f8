/*
 * Shows every installed package in a list whose adapter handles each app's switch and colour, then
 * starts HelperService in the foreground. ContextCompat.startForegroundService picks
 * startForegroundService or startService by Android version. The options menu holds one settings
 * entry, which opens SettingsActivity.
 */
package com.ixnobex.android.notifybuddy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixnobex.android.notifybuddy.ListAdapter;
import com.ixnobex.android.notifybuddy.R;
import com.ixnobex.android.notifybuddy.services.HelperService;

/**
 * Launcher screen: lists the installed apps to switch on and colour, and starts the helper service
 * that keeps the app alive.
 */
public class AppListActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_list);
    ListView appList = findViewById(R.id.app_list);
    // Flags 0 asks for plain PackageInfo entries with no extra data, one row per installed
    // package, this app included.
    appList.setAdapter(new ListAdapter(this, R.layout.custom_list,
        getPackageManager().getInstalledPackages(0)));
    ContextCompat.startForegroundService(this, new Intent(this, HelperService.class));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.app_list, menu);
    // Returning true is what makes the inflated menu appear.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.settings_item) {
      startActivity(new Intent(this, SettingsActivity.class));
      return true;
    }
    // Any other item, such as the home button, goes to the default handling.
    return super.onOptionsItemSelected(item);
  }
}
