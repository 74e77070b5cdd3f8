/*
 * Contract for checking and changing paid or time-limited trial access.
 */
package com.ixnobex.notifybuddy.commons.interfaces;

public interface IPremiumService {

    boolean isPro();

    void grantPremiumAccess();

    void revokePremiumAccess();

    void grantTrialAccess(int days);

    boolean isProOrTrial();
}
