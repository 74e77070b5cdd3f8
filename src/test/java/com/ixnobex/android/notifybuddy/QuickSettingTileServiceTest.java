/*
 * Checks that the manifest declares the quick settings tile service so the system can bind it, and
 * that each click flips the stored LED_enable switch, with the tile's state following.
 */
package com.ixnobex.android.notifybuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingTileServiceTest {

    @Test
    public void clicksFlipTheLedAndTheTile() {
        QuickSettingTileService service = Robolectric.setupService(QuickSettingTileService.class);
        // the system finds the tile through the manifest
        ServiceInfo declared = service.getPackageManager().resolveService(
                new Intent(TileService.ACTION_QS_TILE).setPackage(service.getPackageName()), 0).serviceInfo;
        assertEquals(QuickSettingTileService.class.getName(), declared.name);
        // Only a holder of BIND_QUICK_SETTINGS_TILE may bind the service, which Android requires
        // for tiles.
        assertEquals(Manifest.permission.BIND_QUICK_SETTINGS_TILE, declared.permission);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(service);

        // A default of true in getBoolean means the check passes only if the click stored false.
        service.onClick();
        assertFalse(settings.getBoolean("LED_enable", true));
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());

        // A second click stores true and makes the tile active, so clicks toggle rather than set.
        service.onClick();
        assertTrue(settings.getBoolean("LED_enable", false));
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());
    }
}
