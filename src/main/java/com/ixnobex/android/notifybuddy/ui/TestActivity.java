package com.ixnobex.android.notifybuddy.ui;

import com.ixnobex.android.notifybuddy.ListAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Preview of the LED at the saved position: the notification screen blinking in
 * ListAdapter.DEFAULT_COLOR, with no notification needed.
 */
public class TestActivity extends NotificationActivity {

  @Override
  protected List<Integer> appColors(List<String> packages) {
    return Collections.singletonList(ListAdapter.DEFAULT_COLOR);
  }
}
