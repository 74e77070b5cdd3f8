/*
 * Keeps the app running as a foreground service with a low-importance notification that opens the
 * app list when tapped. Each start command registers the channel, builds a notification on it, and
 * promotes the service before returning.
 */
package com.ixnobex.android.notifybuddy.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.ixnobex.android.notifybuddy.R;
import com.ixnobex.android.notifybuddy.ui.AppListActivity;

public class HelperService extends Service {

    public HelperService() {

    }

    @Override
    public final IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The channel must exist before a notification naming its id is posted; repeating this on
        // later starts leaves the existing channel in place.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, AppListActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Foreground notification: content title, small icon and tap action
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ForegroundServiceChannel");
        builder.setContentTitle(getString(R.string.notification));
        builder.setSmallIcon(R.drawable.push_notifications);
        builder.setContentIntent(pendingIntent);

        // The notification id must be nonzero, since startForeground rejects 0.
        startForeground(1, builder.build());

        // If the system kills the process, the service is not recreated until it is started again.
        return START_NOT_STICKY;
    }

    private void createNotificationChannel() {
        // This id must match the one passed to the builder.
        NotificationChannel serviceChannel = new NotificationChannel(
                "ForegroundServiceChannel",
                "Service Channel",
                NotificationManager.IMPORTANCE_LOW);

        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(serviceChannel);
    }
}
