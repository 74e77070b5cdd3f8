/*
 * Quick Settings tile that flips the LED_enable default preference on each tap and shows the new
 * value as the tile's active or inactive state; the notification listener re-reads this key for
 * each posted notification.
 */
package com.ixnobex.android.notifybuddy;

import android.content.SharedPreferences;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.preference.PreferenceManager;

public class QuickSettingTileService extends TileService {

    @Override
    public void onClick() {
        super.onClick();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean ledEnabled = sharedPreferences.getBoolean("LED_enable", true);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A missing key counts as enabled, so the first tap writes false; updateTile below pushes
        // the new state to the tile.
        if (ledEnabled) {
            editor.putBoolean("LED_enable", false).apply();
            getQsTile().setState(Tile.STATE_INACTIVE);

        }
        else {
            editor.putBoolean("LED_enable", true).apply();
            getQsTile().setState(Tile.STATE_ACTIVE);
        }
        getQsTile().updateTile();
    }
}
