package com.ixnobex.android.notifybuddy.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnobex.android.notifybuddy.R;

public class SettingsActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The R.id.settings container comes from this layout, so it must be set before the fragment is
    // added below.
    setContentView(R.layout.settings_activity);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.settings, new RootSettingsFragment())
        .commit();
    ActionBar actionBar = getSupportActionBar();
    // Themes without an action bar return null here.
    if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
  }

}
