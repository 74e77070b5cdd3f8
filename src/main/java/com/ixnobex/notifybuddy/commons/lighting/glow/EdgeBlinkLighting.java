/*
 * Glow variant limited to the side edges: start hides the bottom, top and overlay views and runs
 * no animation; everything else is inherited.
 */
package com.ixnobex.notifybuddy.commons.lighting.glow;

import android.view.View;
import android.widget.ImageView;

public class EdgeBlinkLighting extends GlowEdgeLighting {


    public EdgeBlinkLighting(ImageView edge_right, ImageView edge_left, ImageView edge_bottom, ImageView edge_top, ImageView overlay) {
        super(edge_right, edge_left, edge_bottom, edge_top, overlay);
    }

    @Override
    public void start(long duration) {
        edge_bottom.setVisibility(View.GONE);
        edge_top.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
    }



}
