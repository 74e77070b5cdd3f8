/*
 * Setup steps for a notifier screen: window, system UI, wake, brightness.
 */
package com.ixnobex.notifybuddy.commons.interfaces;

public interface Notifier {
    void setWindowParameters();

    void hideSystemUI();

    void setUpDoubleTapToWake();

    void setScreenBrightness();
}
