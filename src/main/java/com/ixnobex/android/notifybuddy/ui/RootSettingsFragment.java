/*
 * Builds the top-level settings screen by inflating the preference hierarchy defined in the
 * root_preferences XML resource.
 */
package com.ixnobex.android.notifybuddy.ui;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.ixnobex.android.notifybuddy.R;

public class RootSettingsFragment extends PreferenceFragmentCompat {

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(R.xml.root_preferences, rootKey);
  }
}
