/*
 * Gives the left padding preference's edit field a numeric input type each time its dialog binds
 * the field.
 */
package com.ixnobex.android.notifybuddy.ui;

import android.text.InputType;
import android.widget.EditText;

import androidx.preference.EditTextPreference;

public class LeftPaddingInputBinder implements EditTextPreference.OnBindEditTextListener {

  @Override
  public void onBindEditText(EditText editText) {
    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
  }
}
