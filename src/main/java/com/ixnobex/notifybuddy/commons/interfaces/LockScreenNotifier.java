/*
 * A Notifier that adds hooks for incoming-call stop and fingerprint unlock.
 */
package com.ixnobex.notifybuddy.commons.interfaces;

public interface LockScreenNotifier extends Notifier {

    void setOnIncomingCallStop();

    void setUpFingerprintUnlock();

}
