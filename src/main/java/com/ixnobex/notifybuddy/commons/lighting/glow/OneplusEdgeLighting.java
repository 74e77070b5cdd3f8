/*
 * Side-edge glow that grows the left and right edges from zero to full screen height over the
 * given duration, speeding up as it goes. Only those two edges stay visible and get tinted.
 */
package com.ixnobex.notifybuddy.commons.lighting.glow;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

public class OneplusEdgeLighting extends GlowEdgeLighting {

    /**
     * Each start creates a new animator and repeat replays it, so repeat needs start to have run
     * first.
     */
    ValueAnimator oneplusAnimation;

    public OneplusEdgeLighting(ImageView edge_right, ImageView edge_left, ImageView edge_bottom, ImageView edge_top, ImageView overlay) {
        super(edge_right, edge_left, edge_bottom, edge_top, overlay);
    }

    @Override
    public void start(long duration) {
        edge_bottom.setVisibility(View.GONE);
        edge_top.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        // The end value is screen_height, set through setScreenDimensions beforehand. If it is
        // left at 0, the animation runs from 0 to 0 and the edges stay collapsed.
        oneplusAnimation = ValueAnimator.ofInt(0, screen_height);
        oneplusAnimation.addUpdateListener(animation -> {
            // Every frame writes one height into both edges' layout params. For example, with
            // screen_height 2000, the accelerating curve gives about 500 px halfway through.
            int height = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams_right = edge_right.getLayoutParams();
            layoutParams_right.height = height;
            edge_right.setLayoutParams(layoutParams_right);
            ViewGroup.LayoutParams layoutParams_left = edge_left.getLayoutParams();
            layoutParams_left.height = height;
            edge_left.setLayoutParams(layoutParams_left);
        });
        oneplusAnimation.setDuration(duration);
        oneplusAnimation.setInterpolator(new AccelerateInterpolator());
        oneplusAnimation.start();
    }

    @Override
    public void repeat() {
        oneplusAnimation.start();
    }

    @Override
    public void setColor(@ColorInt int color) {
        edge_left.setColorFilter(color);
        edge_right.setColorFilter(color);
    }


}
