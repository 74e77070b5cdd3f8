/*
 * Robolectric tests that walk the settings flow from the app list's menu into the settings screen
 * and its position subscreen, and check that the preview activity applies the saved preferences.
 * Both tests read and write the app's default shared preferences through the shared settings
 * field. The helper shown flushes the main looper and then looks up whichever preference fragment
 * now fills the settings container, so it has to be called after every click that swaps fragments.
 */
package com.ixnobex.android.notifybuddy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.ixnobex.android.notifybuddy.ListAdapter;
import com.ixnobex.android.notifybuddy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

  /**
   * This is the store the preference screens write to, so the asserts here see what the preference
   * clicks saved.
   */
  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

  PreferenceFragmentCompat shown(FragmentManager fragments) {
    // Fragment transactions run on the main looper, so without idling, findFragmentById would
    // still return the previous fragment.
    shadowOf(Looper.getMainLooper()).idle();
    return (PreferenceFragmentCompat) fragments.findFragmentById(R.id.settings);
  }

  @Test
  public void settingsOpenFromTheMainScreenAndLeadToThePositionScreen() {
    AppListActivity main = Robolectric.buildActivity(AppListActivity.class).setup().get();
    // The click only records the started intent in the shadow, and that intent is passed to
    // buildActivity so the settings screen starts exactly as the main screen asked.
    shadowOf(main).clickMenuItem(R.id.settings_item);
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    FragmentManager fragments = activity.getSupportFragmentManager();

    PreferenceFragmentCompat root = shown(fragments);
    assertTrue(root instanceof RootSettingsFragment);
    root.findPreference("LED_enable").performClick();
    // The read defaults to true, so false shows that the click stored an explicit off value.
    assertFalse(settings.getBoolean("LED_enable", true));

    root.findPreference("position").performClick();
    PreferenceFragmentCompat position = shown(fragments);
    assertTrue(position instanceof SettingsActivity.PositionSettingsFragment);
    // Both padding entries open an edit dialog, and each one must accept digits only.
    for (String key : new String[]{"top_padding", "left_padding"}) {
      position.findPreference(key).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // The preference library shows its dialogs under this tag.
      DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(
          "androidx.preference.PreferenceFragment.DIALOG");
      EditText field = dialog.getDialog().findViewById(android.R.id.edit);
      assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
      // Dismissing and idling before the next pass removes this dialog, so the tag lookup on the
      // next pass finds the new dialog and not this one.
      dialog.dismiss();
      shadowOf(Looper.getMainLooper()).idle();
    }

    position.findPreference("activity").performClick();
    assertEquals(TestActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void previewShowsTheLedAtTheSavedPositionInTheSavedLighting() {
    // The values are stored as strings, the way edit-text preferences store them, and commit
    // writes them before the preview reads them in setup; for example "120" should end up as a top
    // margin of 120.
    settings.edit().putString("top_padding", "120").putString("left_padding", "40")
        .putString("lighting_mode", "3").commit();
    TestActivity preview = Robolectric.buildActivity(TestActivity.class).setup().get();
    ImageView led = preview.findViewById(R.id.led);
    FrameLayout.LayoutParams position = (FrameLayout.LayoutParams) led.getLayoutParams();
    assertEquals(120, position.topMargin);
    assertEquals(40, position.leftMargin);
    // No colour is saved, so the LED is expected in the adapter's default colour, tinted with
    // SRC_ATOP.
    assertEquals(new PorterDuffColorFilter(ListAdapter.DEFAULT_COLOR, PorterDuff.Mode.SRC_ATOP),
        led.getColorFilter());
    // mode 3 draws the edges as the overlay's rounded outline
    assertEquals(View.VISIBLE, preview.findViewById(R.id.overlay).getVisibility());
    assertFalse(preview.isFinishing());
  }
}
