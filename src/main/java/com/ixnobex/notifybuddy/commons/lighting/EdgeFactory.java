/*
 * Builds the EdgeLighting implementation selected by an integer mode and passes the same five
 * image views to whichever one is picked. The views are captured once in the constructor. Each
 * getLighting call therefore returns a new object driving those shared views, which the caller
 * then configures through the EdgeLighting setters.
 */
package com.ixnobex.notifybuddy.commons.lighting;

import android.widget.ImageView;

import com.ixnobex.notifybuddy.commons.lighting.glow.EdgeBlinkLighting;
import com.ixnobex.notifybuddy.commons.lighting.glow.GlowEdgeLighting;
import com.ixnobex.notifybuddy.commons.lighting.glow.OneplusEdgeLighting;
import com.ixnobex.notifybuddy.commons.lighting.simple.CornerEdgeLighting;
import com.ixnobex.notifybuddy.commons.lighting.simple.MiddleExpandLighting;
import com.ixnobex.notifybuddy.commons.lighting.simple.SimpleEdgeLighting;

public class EdgeFactory {

    ImageView edge_left, edge_right, edge_bottom, edge_top, overlay;

    /**
     * Parameters arrive as right, left, bottom, top, screen, the same order every lighting
     * constructor takes; swapping two would light the wrong edges.
     */
    public EdgeFactory(ImageView right, ImageView left, ImageView bottom, ImageView top, ImageView screen) {
        edge_right = right;
        edge_left = left;
        edge_bottom = bottom;
        edge_top = top;
        overlay = screen;
    }

    public EdgeLighting getLighting(int mode) {
        switch (mode) {
            case EdgeLighting.EDGE_BLINK_MODE:
                return new EdgeBlinkLighting(edge_right, edge_left, edge_bottom,
                        edge_top, overlay);
            case EdgeLighting.ONEPLUS_MODE:
                return new OneplusEdgeLighting(edge_right, edge_left, edge_bottom,
                        edge_top, overlay);
            case EdgeLighting.CORNER_MODE:
                return new CornerEdgeLighting(edge_right, edge_left, edge_bottom,
                        edge_top, overlay);
            case EdgeLighting.GLOW_BLINK:
                return new GlowEdgeLighting(edge_right, edge_left, edge_bottom,
                        edge_top, overlay);
            case EdgeLighting.MIDDLE_EXPAND:
                return new MiddleExpandLighting(edge_right, edge_left, edge_bottom,
                        edge_top, overlay);
            // Any unlisted mode, including DEFAULT_MODE (0) and out-of-range values such as 6 or
            // -1, gets SimpleEdgeLighting rather than an error.
            default:
                return new SimpleEdgeLighting(edge_right, edge_left, edge_bottom,
                        edge_top, overlay);
        }
    }
}
