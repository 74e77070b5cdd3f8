/*
 * Notification listener service that opens NotificationActivity for notifications from apps the
 * user enabled, passing the list of package names still pending. Each posted notification is
 * filtered by the stored enabled-app map, then gated by the DND, LED and battery preferences and
 * by screen, alarm and proximity state. A proximity sensor registered in onCreate keeps the shared
 * sensorCovered flag current; while alarmEnabled is set, covering it schedules a
 * DelayedBroadcastTask and uncovering cancels it. Removed notifications drop their package from
 * the static pending list and, when alarmEnabled is set, relaunch the activity with the shorter
 * list.
 */
package com.ixnobex.android.notifybuddy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ixnobex.android.notifybuddy.ui.NotificationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationListener extends NotificationListenerService implements SensorEventListener {

    /**
     * Static flag read by the posting, removal and sensor handlers; this class reads it but never
     * assigns it.
     */
    public static boolean alarmEnabled;
    public static boolean sensorCovered;
    public static boolean ledEnabled = true;
    /**
     * Package names with a shown notification, kept free of duplicates by the contains check
     * before each add; static, so every instance in the process shares it.
     */
    public static ArrayList pendingNotifications = new ArrayList<String>();
    public SensorManager sensorManager;
    public Sensor sensor;
    public Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Registration here pairs with unregisterListener in onDestroy; readings arrive in
        // onSensorChanged.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.i("NotifyBuddyEvents", "Notificstion Listener Connected");
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbNoti) {
        Context context = getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        Log.v("NotifyBuddyEvents", "Noti Received: " + sbNoti);
        Log.v("MyNotificationService", sharedPref.getAll().toString());

        //checking whether the app is listed
        Map<String, String> apps = new HashMap<>();
        String appPackages = sharedPref.getString("enabledApps", "");


        // An empty stored value leaves the map empty, so every notification is dropped below.
        if (!appPackages.isEmpty()) {
            apps = new Gson().fromJson(appPackages, new EnabledAppsTypeToken().getType());
        }

        // Only the map's keys matter: a notification passes when its package name is a key.
        if(!apps.containsKey(sbNoti.getPackageName()))
            return;


        boolean showNA;
        PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Re-read on each notification, so a toggle from the quick settings tile applies to the
        // next one.
        ledEnabled = sharedPreferences.getBoolean("LED_enable", true);
        boolean dndEnabled = sharedPreferences.getBoolean("DND_enable", true);

        // Stays 0 when the DND check is off or the zen_mode setting is missing, so both cases pass
        // the gate below.
        int dndStat = 0;
        if (dndEnabled) {
            try {
                dndStat = Settings.Global.getInt(getContentResolver(), "zen_mode");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        boolean screenOn =  pm.isInteractive();
        Log.v("DND status", ""+dndStat);
        BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
        // Battery must be strictly above the threshold: with a threshold of 20, 20% fails and 21%
        // passes, and the default of 0 lets any nonzero level through.
        boolean batteryCheck = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) > sharedPreferences.getInt("battery_threshold", 0);
        Log.v("BatteryCheck", batteryCheck+"");
        if((dndStat==0)&&ledEnabled&&batteryCheck) {

            Log.v("ListenerStatus", "Screen On: " + screenOn + " NA on:" + alarmEnabled +
                    " SensorCov:" + sensorCovered);

            boolean missedCallCheck;
            try {
                // A null channel id makes equals throw, and the catch turns that into false.
                missedCallCheck = sbNoti.getNotification().getChannelId().equals("phone_missed_call");
            } catch (Exception ee) {
                missedCallCheck = false;
            }
            // Missed calls open the activity whenever the sensor is uncovered, whatever the screen
            // state or alarmEnabled.
            if (missedCallCheck && !sensorCovered) {

                if(!pendingNotifications.contains(sbNoti.getPackageName()))
                    pendingNotifications.add(sbNoti.getPackageName());

                Log.v("NotifyBuddyEvents", "Missed Call");
                Intent i = new Intent(this, NotificationActivity.class);
                i.putStringArrayListExtra("pendingNotifications", pendingNotifications);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                // Example: with the screen on and alarmEnabled false this gives false, so nothing
                // opens; with the screen off and the sensor uncovered it gives true.
                showNA = (screenOn == false || alarmEnabled) && (sensorCovered == false);
                if (showNA) {
                    Intent i = new Intent(this, NotificationActivity.class);
                    if(!pendingNotifications.contains(sbNoti.getPackageName()))
                        pendingNotifications.add(sbNoti.getPackageName());
                    i.putStringArrayListExtra("pendingNotifications", pendingNotifications);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        pendingNotifications.remove(sbn.getPackageName());
        Intent i = new Intent(this, NotificationActivity.class);
        // The list is updated either way, but the activity is relaunched only while alarmEnabled
        // is set.
        if (alarmEnabled) {
            i.putStringArrayListExtra("pendingNotifications", pendingNotifications);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings below 2.5 count as covered and readings above 2.5 as uncovered; exactly 2.5
        // leaves sensorCovered unchanged.
        if (event.values[0] < 2.5) {
            sensorCovered = true;
            if (alarmEnabled) {
                Log.v("NotifyBuddyEvents", "Sensor covered stopping NA in 1 min");
                if (handler == null) handler = new Handler();
                // Each covered reading posts another task, and after 30000 ms (30 seconds) that
                // task sends the broadcast.
                handler.postDelayed(new DelayedBroadcastTask(this), 30000);
            }
        }
        if (event.values[0] > 2.5) {
            sensorCovered = false;
            if (handler != null) {
                // Passing null removes every pending callback on this handler, cancelling all
                // queued broadcasts.
                handler.removeCallbacksAndMessages(null);
                Log.v("NotifyBuddyEvents", "Stopping NA cancelled");
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

}
