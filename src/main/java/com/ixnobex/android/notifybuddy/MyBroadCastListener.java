/*
 * Callback that receives an Intent to stop an activity and wake.
 */
package com.ixnobex.android.notifybuddy;

import android.content.Intent;

public interface MyBroadCastListener {
    public void stopActivityandWake(Intent intent);
}
