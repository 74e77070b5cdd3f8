/*
 * Contract for showing, hiding, extending and shrinking a floating action button.
 */
package com.ixnobex.notifybuddy.commons.interfaces;

public interface FABInteface {
    void prepareFAB(int orientation);

    void hideFAB();

    void extendFAB();

    void showFAB();

    void shrinkFAB();
}
