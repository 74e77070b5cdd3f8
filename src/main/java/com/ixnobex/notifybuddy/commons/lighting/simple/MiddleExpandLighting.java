/*
 * Plain edges that grow from nothing to the full screen length over the given duration, slowing
 * down as they go. The layout centres each edge on its side, so they grow from the middle outwards.
 */
package com.ixnobex.notifybuddy.commons.lighting.simple;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class MiddleExpandLighting extends SimpleEdgeLighting {

    /**
     * Each start creates a new animator and repeat replays it, so repeat needs start to have run
     * first.
     */
    ValueAnimator expandAnimation;

    public MiddleExpandLighting(ImageView edge_right, ImageView edge_left, ImageView edge_bottom, ImageView edge_top, ImageView overlay) {
        super(edge_right, edge_left, edge_bottom, edge_top, overlay);
    }

    @Override
    public void start(long duration) {
        super.start(duration);
        // The end lengths are the screen size, set through setScreenDimensions beforehand.
        expandAnimation = ValueAnimator.ofFloat(0f, 1f);
        expandAnimation.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            layoutEdges((int) (fraction * screen_height), (int) (fraction * screen_width));
        });
        expandAnimation.setDuration(duration);
        expandAnimation.setInterpolator(new DecelerateInterpolator());
        expandAnimation.start();
    }

    @Override
    public void repeat() {
        expandAnimation.start();
    }
}
