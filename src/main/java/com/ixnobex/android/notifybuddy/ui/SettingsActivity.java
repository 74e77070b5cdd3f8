/*
 * Hosts the app's settings screens. On creation the activity inflates its layout, puts a
 * RootSettingsFragment into the settings container and shows the action bar's up button when a bar
 * exists. The nested PositionSettingsFragment loads the position controls, gives the top and left
 * padding fields numeric input binders, and makes the activity preference open TestActivity.
 */
package com.ixnobex.android.notifybuddy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.ixnobex.android.notifybuddy.R;

public class SettingsActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_activity);
    // Using replace keeps a single fragment in the container; it runs on every onCreate, including
    // recreation after a configuration change.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.settings, new RootSettingsFragment())
        .commit();
    ActionBar actionBar = getSupportActionBar();
    // getSupportActionBar returns null when the theme provides no action bar, hence the check.
    if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
  }

  public static class PositionSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      setPreferencesFromResource(R.xml.position_controls, rootKey);
      // Each padding lookup is null-checked, so without that key the field simply keeps its
      // default input type.
      EditTextPreference topPreference = findPreference("top_padding");
      if (topPreference != null) {
        topPreference.setOnBindEditTextListener(new TopPaddingInputBinder());
      }
      EditTextPreference leftPreference = findPreference("left_padding");
      if (leftPreference != null) {
        leftPreference.setOnBindEditTextListener(new LeftPaddingInputBinder());
      }
      Preference activityPreference = findPreference("activity");
      // Tapping this preference then starts TestActivity through the attached intent.
      activityPreference.setIntent(new Intent(getContext(), TestActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }
  }
}
