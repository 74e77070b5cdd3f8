/*
 * Runnable that, when run, sends a broadcast with a fixed action string through the listener
 * service it holds; the proximity handler posts it after a delay.
 */
package com.ixnobex.android.notifybuddy;

import android.content.Intent;

public class DelayedBroadcastTask implements Runnable {
    public final NotificationListener listener;

    public DelayedBroadcastTask(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Intent actionIntent=new Intent();
        actionIntent.setAction("abcd252");
        listener.sendBroadcast(actionIntent);
    }
}
