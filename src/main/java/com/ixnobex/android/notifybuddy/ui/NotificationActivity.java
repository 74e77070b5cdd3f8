package com.ixnobex.android.notifybuddy.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnobex.android.notifybuddy.DoubleClickListener;
import com.ixnobex.android.notifybuddy.MyBroadCastListener;
import com.ixnobex.android.notifybuddy.NotificationListener;
import com.ixnobex.android.notifybuddy.R;
import com.ixnobex.notifybuddy.commons.interfaces.Notifier;
import com.ixnobex.notifybuddy.commons.lighting.EdgeFactory;
import com.ixnobex.notifybuddy.commons.lighting.EdgeLighting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The dark screen shown over the lock screen for pending notifications: a LED dot blinking in the
 * colors of the pending apps, and the screen edges lit in the chosen lighting mode. A new intent
 * replaces the list and an empty list closes it; a double tap or the abcd252 broadcast wakes the
 * phone and closes it.
 */
public class NotificationActivity extends Activity implements Notifier, MyBroadCastListener {

  /**
   * How long the LED stays on and then off, and how long one edge animation runs.
   */
  static final long BLINK_INTERVAL = 1000;

  ImageView led;
  EdgeLighting edgeLighting;
  List<Integer> colors;
  int blinkCount;
  final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Each on phase shows the LED and lights the edges in the next pending app's color.
   */
  final Runnable blink = new Runnable() {
    @Override
    public void run() {
      if (led.getVisibility() == View.VISIBLE) {
        led.setVisibility(View.INVISIBLE);
      } else {
        int color = colors.get(blinkCount++ % colors.size());
        led.setColorFilter(color);
        led.setVisibility(View.VISIBLE);
        edgeLighting.setColor(color);
        edgeLighting.repeat();
      }
      handler.postDelayed(this, BLINK_INTERVAL);
    }
  };

  final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      stopActivityandWake(intent);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification);
    setWindowParameters();
    hideSystemUI();
    setScreenBrightness();
    setUpDoubleTapToWake();

    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    led = findViewById(R.id.led);
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) led.getLayoutParams();
    params.topMargin = padding(settings, "top_padding");
    params.leftMargin = padding(settings, "left_padding");
    led.setLayoutParams(params);

    edgeLighting = new EdgeFactory(findViewById(R.id.edge_right), findViewById(R.id.edge_left),
        findViewById(R.id.edge_bottom), findViewById(R.id.edge_top), findViewById(R.id.overlay))
        .getLighting(Integer.parseInt(settings.getString("lighting_mode", "0")));
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    edgeLighting.setScreenDimensions(metrics.heightPixels, metrics.widthPixels);
    edgeLighting.setWidth(getResources().getDimensionPixelSize(R.dimen.edge_width));
    edgeLighting.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.edge_corner_radius));
    edgeLighting.start(BLINK_INTERVAL);
    showNotifications(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    showNotifications(intent);
  }

  @Override
  protected void onStart() {
    super.onStart();
    NotificationListener.alarmEnabled = true;
    registerReceiver(stopReceiver, new IntentFilter("abcd252"));
  }

  @Override
  protected void onStop() {
    super.onStop();
    NotificationListener.alarmEnabled = false;
    unregisterReceiver(stopReceiver);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    handler.removeCallbacks(blink);
  }

  /**
   * Restarts the blinking with the colors of the intent's pending packages, or closes the screen
   * when none is left.
   */
  void showNotifications(Intent intent) {
    colors = appColors(intent.getStringArrayListExtra("pendingNotifications"));
    handler.removeCallbacks(blink);
    if (colors.isEmpty()) {
      finish();
    } else {
      blinkCount = 0;
      led.setVisibility(View.INVISIBLE);
      handler.post(blink);
    }
  }

  /**
   * The colors that the app file holds for the given packages, in their order; a package that is
   * no longer enabled is left out.
   */
  protected List<Integer> appColors(List<String> packages) {
    SharedPreferences sharedPref = getSharedPreferences(
        getString(R.string.preference_file_key), MODE_PRIVATE);
    Map<String, Integer> enabledApps = new Gson().fromJson(sharedPref.getString("enabledApps", "{}"),
        new TypeToken<Map<String, Integer>>(){}.getType());
    List<Integer> appColors = new ArrayList<>();
    for (String packageName : packages) {
      if (enabledApps.containsKey(packageName)) appColors.add(enabledApps.get(packageName));
    }
    return appColors;
  }

  /**
   * The saved padding is a string of digits; an emptied field counts as 0.
   */
  private static int padding(SharedPreferences settings, String key) {
    String value = settings.getString(key, "0");
    return value.isEmpty() ? 0 : Integer.parseInt(value);
  }

  @Override
  public void setWindowParameters() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      setShowWhenLocked(true);
      setTurnScreenOn(true);
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
          | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void hideSystemUI() {
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
  }

  @Override
  public void setUpDoubleTapToWake() {
    findViewById(R.id.notification_root).setOnClickListener(new DoubleClickListener() {
      @Override
      public void onSingleClick(View v) {
      }

      @Override
      public void onDoubleClick(View v) {
        stopActivityandWake(getIntent());
      }
    });
  }

  @Override
  public void setScreenBrightness() {
    WindowManager.LayoutParams attributes = getWindow().getAttributes();
    attributes.screenBrightness = 0.01f;
    getWindow().setAttributes(attributes);
  }

  /**
   * Turns the screen fully on for a few seconds, so the phone stays awake once this screen is
   * gone, and closes it.
   */
  @Override
  public void stopActivityandWake(Intent intent) {
    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
        "NotificationActivity:wake").acquire(5000);
    finish();
  }
}
