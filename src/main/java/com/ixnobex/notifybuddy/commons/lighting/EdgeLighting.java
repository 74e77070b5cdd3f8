/*
 * Common contract for edge-light effects. The constants are the mode values EdgeFactory switches
 * on to choose an implementation.
 */
package com.ixnobex.notifybuddy.commons.lighting;

import androidx.annotation.ColorInt;

public interface EdgeLighting {
    int DEFAULT_MODE = 0;
    int EDGE_BLINK_MODE = 1;
    int ONEPLUS_MODE = 2;
    int CORNER_MODE = 3;
    int GLOW_BLINK = 4;
    int MIDDLE_EXPAND = 5;

    void start(long duration);

    void repeat();

    void setWidth(int width);

    void setWidth(int width, float corner);

    void setScreenDimensions(int height, int width);

    void setColor(@ColorInt int color);

    void setCornerRadius(int radius);
}
