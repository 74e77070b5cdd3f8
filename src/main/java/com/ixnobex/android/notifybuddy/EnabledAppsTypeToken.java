package com.ixnobex.android.notifybuddy;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The Gson type of the saved enabledApps map, package name to color. Gson reads the color numbers
 * as their decimal strings.
 */
public class EnabledAppsTypeToken extends TypeToken<Map<String, String>> {
}
