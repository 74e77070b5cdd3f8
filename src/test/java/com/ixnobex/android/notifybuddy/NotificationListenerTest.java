/*
 * Drives the notification listener through Robolectric and checks what it starts: a notification
 * from an enabled app opens NotificationActivity with its package in the pendingNotifications
 * list, filters keep the screen shut, and the opened screen blinks, shortens its list and closes.
 * setUp resets shared static state and prepares the app colors, battery level, screen state, Do
 * Not Disturb mode and a proximity sensor before the service is created. Each test therefore
 * starts from a screen-off phone with two enabled apps, and started activities are read back one
 * at a time through nextStarted.
 */
package com.ixnobex.android.notifybuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.ixnobex.android.notifybuddy.ui.NotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    Application app = RuntimeEnvironment.getApplication();
    Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    NotificationListener listener;

    @Before
    public void setUp() {
        // the listener's lists and flags are static, so they outlive a test
        NotificationListener.pendingNotifications.clear();
        NotificationListener.alarmEnabled = false;
        NotificationListener.sensorCovered = false;
        // Chat maps to red and mail to green; colors are signed ints, so Color.RED (0xFFFF0000) is
        // written as -65536 and read back as that Integer.
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putString("enabledApps", "{\"com.example.chat\":" + Color.RED
                        + ",\"com.example.mail\":" + Color.GREEN + "}").commit();
        // 50 percent keeps the level above the threshold of 20 that
        // filteredNotificationsOpenNothing sets later.
        shadowOf(app.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        // The screen is off, because with it on only missed calls open the screen.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        // zen_mode 0 lets notifications through; filteredNotificationsOpenNothing shows that 1
        // blocks them.
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 0);
        // The sensor is added before setupService, so it is listed by the time the service is
        // created and the pocket test's readings have a sensor.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(proximity);
        // setupService runs onCreate on a new listener instance, which shares the static fields
        // reset above.
        listener = Robolectric.setupService(NotificationListener.class);
    }

    StatusBarNotification notification(String packageName, String channel) {
        Notification notification = new Notification.Builder(app, channel).build();
        // Only the package and the channel vary; id 1, the null tag and this process's user stay
        // fixed, so a removal built for a package has the same key as its post.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), 0);
    }

    Intent nextStarted() {
        // Pops the oldest recorded activity start, or null when none is left, so each call
        // consumes one start.
        return shadowOf(app).getNextStartedActivity();
    }

    void proximity(float distance) {
        // The pocket test uses 0 for a covered sensor and 5 for an uncovered one.
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{distance}).build());
    }

    /** Posts the package's notification with the screen off and shows the screen it opens. */
    ActivityController<NotificationActivity> showScreenFor(String packageName) {
        listener.onNotificationPosted(notification(packageName, "messages"));
        // Building from the started intent lets getIntent carry the pendingNotifications extra;
        // setup takes the screen to resumed, and the first blink has already run by then.
        return Robolectric.buildActivity(NotificationActivity.class, nextStarted()).setup();
    }

    @Test
    public void enabledAppWithScreenOffOpensTheScreen() {
        // One enabled package with the screen off is enough, and the list holds just that package.
        listener.onNotificationPosted(notification("com.example.chat", "messages"));
        Intent started = nextStarted();
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("com.example.chat"),
                started.getStringArrayListExtra("pendingNotifications"));
    }

    @Test
    public void filteredNotificationsOpenNothing() {
        // This package is not in enabledApps, so it is dropped.
        listener.onNotificationPosted(notification("com.example.other", "messages"));
        assertNull(nextStarted());

        // Each filter is switched on alone and undone before the next, so every null comes from
        // that one filter.
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 1);
        listener.onNotificationPosted(notification("com.example.chat", "messages"));
        assertNull(nextStarted());
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 0);

        shadowOf(app.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 20);
        // The level equals the threshold, 20 against 20, and is still filtered, so the cut-off
        // includes the threshold itself.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("battery_threshold", 20).commit();
        listener.onNotificationPosted(notification("com.example.chat", "messages"));
        assertNull(nextStarted());

        // Threshold 0 lifts the battery filter, so the switched-off LED_enable is what blocks this
        // last post.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("battery_threshold", 0).putBoolean("LED_enable", false).commit();
        listener.onNotificationPosted(notification("com.example.chat", "messages"));
        assertNull(nextStarted());
    }

    @Test
    public void screenOnOpensOnlyForMissedCalls() {
        // With the screen on, an ordinary channel opens nothing, while the phone_missed_call
        // channel still opens the screen.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        listener.onNotificationPosted(notification("com.example.chat", "messages"));
        assertNull(nextStarted());

        listener.onNotificationPosted(notification("com.example.chat", "phone_missed_call"));
        assertEquals(NotificationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void screenBlinksInTheAppColourWhileUp() {
        ActivityController<NotificationActivity> screen = showScreenFor("com.example.chat");
        // The screen's onStart has set this flag.
        assertTrue(NotificationListener.alarmEnabled);
        ImageView led = screen.get().findViewById(R.id.led);
        assertEquals(View.VISIBLE, led.getVisibility());
        // ImageView.setColorFilter(int) wraps the color in a SRC_ATOP PorterDuff filter, so the
        // first blink in chat's red is compared with that.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), led.getColorFilter());

        // One BLINK_INTERVAL later, the runnable's off phase has hidden the LED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, led.getVisibility());

        screen.pause().stop();
        // Stopping the screen clears the flag, so it is set only while the screen is started.
        assertFalse(NotificationListener.alarmEnabled);
    }

    @Test
    public void removedNotificationsShortenTheListAndAnEmptyListCloses() {
        ActivityController<NotificationActivity> screen = showScreenFor("com.example.chat");
        listener.onNotificationPosted(notification("com.example.mail", "messages"));
        // The start intent for the second post is handed to the running screen through
        // onNewIntent.
        screen.newIntent(nextStarted());

        listener.onNotificationRemoved(notification("com.example.chat", "messages"));
        // Removing chat starts the screen again with only mail left.
        Intent shorter = nextStarted();
        assertEquals(Arrays.asList("com.example.mail"), shorter.getStringArrayListExtra("pendingNotifications"));
        screen.newIntent(shorter);
        // The restarted blink has to run before the LED shows mail's green.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView led = screen.get().findViewById(R.id.led);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), led.getColorFilter());
        assertFalse(screen.get().isFinishing());

        listener.onNotificationRemoved(notification("com.example.mail", "messages"));
        // Removing the last package leaves an empty list, and showNotifications finishes the
        // screen for it.
        screen.newIntent(nextStarted());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void doubleTapClosesTheScreen() {
        NotificationActivity screen = showScreenFor("com.example.chat").get();
        View root = screen.findViewById(R.id.notification_root);
        // One tap leaves the screen up; a second tap with no time passing counts as the double tap
        // that wakes the phone and finishes the screen.
        root.performClick();
        assertFalse(screen.isFinishing());
        root.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pocketModeClosesAfterThirtyCoveredSeconds() {
        NotificationActivity screen = showScreenFor("com.example.chat").get();
        // A covered stretch of 20 seconds, followed by 20 uncovered ones, does not close the
        // screen.
        proximity(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        proximity(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(screen.isFinishing());

        proximity(0);
        // Thirty covered seconds in a row do close it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(screen.isFinishing());
    }
}
