/*
 * Runs a started service that puts itself in the foreground behind a low-importance status
 * notification; tapping that notification opens AppListActivity. On each start it creates the
 * notification channel where the platform supports channels, builds the notification through
 * Notification.Builder with API-level checks, and passes the result to startForeground. Most
 * builder settings are copied from a blank Notification object and from locals that hold defaults.
 */
package com.ixnobex.android.notifybuddy.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import b.i.c.Action;
import b.i.c.ActionBundler;
import b.i.c.RemoteInputCompat;

import com.ixnobex.android.notifybuddy.R;

import java.util.ArrayList;
import java.util.Iterator;

public class HelperService extends Service {
    /**
     * Upper bound on the title length, in characters; onStartCommand cuts longer titles to this
     * size.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5120;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Repeats the whole channel, build and foreground sequence on every start request, so the
     * notification is rebuilt each time.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Channels exist only from API 26 on, and the channel must exist before a notification is
        // posted to it; its ID has to match the one passed to the builder below.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "ForegroundServiceChannel",
                    "Service Channel",
                    NotificationManager.IMPORTANCE_LOW
            );

            NotificationManager manager =
                    getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

        Intent notificationIntent = new Intent(this, AppListActivity.class);
        // Request code 0 with FLAG_IMMUTABLE gives a fixed intent that the system can fire but not
        // change.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);
        int icon = R.drawable.push_notifications;
        CharSequence contentTitle = getString(R.string.notification);
        long when = System.currentTimeMillis();
        Bitmap largeIcon = null;
        CharSequence contentText = null;
        CharSequence subText = null;
        CharSequence contentInfo = null;
        int number = 0;

        // For example, a 6000-character title keeps its first 5120 characters, while a
        // 30-character title is left as it is.
        if(contentTitle != null && contentTitle.length()> MAX_CHARSEQUENCE_LENGTH){
            contentTitle = contentTitle.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }

        // This fresh object only serves as the source of default values for the builder calls
        // below; a fresh Notification has flags of zero, so the ongoing, alert-once, auto-cancel
        // and full-screen checks all pass false.
        Notification notification = new Notification();

        notification.when = when;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        notification.icon = icon;

        ArrayList<Action> actions = new ArrayList();
        ArrayList<Action> invisibleActions = new ArrayList();
        Bundle mExtras = new Bundle();

        Notification.Builder b;
        int priority = 0;
        int visibility = 0;
        boolean isGroupSummary = false;
        Notification publicVersion = null;
        ArrayList<String> people = new ArrayList<>();

        // The builder is tied to the same channel ID that was created above.
        b = new Notification.Builder(HelperService.this, "ForegroundServiceChannel");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Copies the time, icon, title, tap intent and the blank object's remaining fields;
            // setProgress(0, 0, false) shows no progress bar.
            b.setWhen(when).setSmallIcon(icon, notification.iconLevel).setContent(notification.contentView)
                    .setTicker(notification.tickerText, null).setVibrate(notification.vibrate)
                    .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                    .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults).setContentTitle(contentTitle).setContentText(contentText).setContentInfo(contentInfo).setContentIntent(pendingIntent)
                    .setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setLargeIcon(largeIcon).setNumber(number).setProgress(0, 0,
                    false);
        }

        // Every later setting and the final build happen only inside this block, so below API 21
        // the bare object from above is what reaches startForeground.
        if (Build.VERSION.SDK_INT >= 21) {
            b.setSubText(subText).setUsesChronometer(false).setPriority(priority);

            for (Action action : actions) {
                Notification.Action.Builder actionBuilder = new Notification.Action.Builder(action.icon, action.title, action.actionIntent);
                if (action.remoteInputs != null) {
                    RemoteInput[] remoteInputArray = new RemoteInput[action.remoteInputs.length];
                    if (action.remoteInputs.length > 0) {
                        RemoteInputCompat remoteInput = action.remoteInputs[0];
                        throw new NullPointerException();
                    }

                    for (RemoteInput remoteInput : remoteInputArray) {
                        actionBuilder.addRemoteInput(remoteInput);
                    }
                }

                Bundle actionExtras;
                if (action.extras != null) {
                    actionExtras = new Bundle(action.extras);
                } else {
                    actionExtras = new Bundle();
                }

                actionExtras.putBoolean("android.support.allowGeneratedReplies", action.allowGeneratedReplies);
                if (Build.VERSION.SDK_INT >= 20) {
                    actionBuilder.setAllowGeneratedReplies(action.allowGeneratedReplies);
                }

                actionExtras.putInt("android.support.action.semanticAction", action.semanticAction);
                if (Build.VERSION.SDK_INT >= 28) {
                    actionBuilder.setSemanticAction(action.semanticAction);
                }

                actionExtras.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface());
                actionBuilder.addExtras(actionExtras);
                b.addAction(actionBuilder.build());
            }

            // Shows the timestamp that was taken from System.currentTimeMillis() at the start of
            // this method.
            if (Build.VERSION.SDK_INT >= 19) {
                b.setShowWhen(true);
            }

            if (Build.VERSION.SDK_INT >= 20) {
                b.setLocalOnly(false).setGroup((String)null).setGroupSummary(isGroupSummary).setSortKey((String)null);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                b.setCategory((String)null).setColor(0).setVisibility(visibility).setPublicVersion(publicVersion).setSound(notification.sound, notification.audioAttributes);
                Iterator<String> peopleIterator = people.iterator();

                while(peopleIterator.hasNext()) {
                    String person = peopleIterator.next();
                    b.addPerson(person);
                }
            }

            Bundle extensions;
            // Each invisible action is converted to a bundle stored under its index as a string,
            // so three actions give the keys "0", "1" and "2". The result is nested under
            // "android.car.EXTENSIONS" in both the builder extras and mExtras. When the list is
            // empty, extensions is set to null.
            if (invisibleActions.size() > 0) {
                extensions = new Bundle();
                Bundle invisibleExtensions = extensions.getBundle("android.car.EXTENSIONS");
                if (invisibleExtensions == null) {
                    invisibleExtensions = new Bundle();
                }

                Bundle invisibleBundle = new Bundle();

                for(int i = 0; i < invisibleActions.size(); ++i) {
                    invisibleBundle.putBundle(Integer.toString(i), ActionBundler.toBundle(invisibleActions.get(i)));
                }

                invisibleExtensions.putBundle("invisible_actions", invisibleBundle);
                if (extensions == null) {
                    extensions = new Bundle();
                }

                extensions.putBundle("android.car.EXTENSIONS", invisibleExtensions);
                mExtras.putBundle("android.car.EXTENSIONS", invisibleExtensions);
            } else {
                extensions = null;
            }

            if (Build.VERSION.SDK_INT >= 21) {
                // Passes the extensions bundle built above, which may be null.
                b.setExtras(extensions).setRemoteInputHistory((CharSequence[])null);
            }

            // The channel ID literal is never empty, so the inner branch runs on every API 26+
            // device: it clears per-notification sound, defaults, lights and vibration, leaving
            // alert behaviour to the channel.
            if (Build.VERSION.SDK_INT >= 26) {
                b.setBadgeIconType(0).setShortcutId((String)null).setTimeoutAfter(0L).setGroupAlertBehavior(0);
                if (!TextUtils.isEmpty("ForegroundServiceChannel")) {
                    b.setSound((Uri)null).setDefaults(0).setLights(0, 0, 0).setVibrate((long[])null);
                }
            }

            // Replaces the blank object with the built notification.
            notification = b.build();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Moves the service to the foreground under notification ID 1; with the same ID, a
            // later start updates the shown notification.
            startForeground(1, notification);
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are waiting.
        return START_NOT_STICKY;
    }
}
