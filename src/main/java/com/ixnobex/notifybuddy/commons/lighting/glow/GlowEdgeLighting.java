/*
 * Base glow lighting that tints all four edge images with one color and hides the overlay on
 * start, leaving repeat, width and corner radius as no-ops. Subclasses reuse its protected view
 * fields and the screen size stored by setScreenDimensions.
 */
package com.ixnobex.notifybuddy.commons.lighting.glow;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.ixnobex.notifybuddy.commons.lighting.EdgeLighting;

public class GlowEdgeLighting implements EdgeLighting {
    protected ImageView edge_right, edge_left, edge_bottom, edge_top, overlay;
    /**
     * These stay zero until setScreenDimensions runs. Only subclasses read them;
     * OneplusEdgeLighting uses screen_height as its animation end height.
     */
    protected int screen_height, screen_width;

    public GlowEdgeLighting(ImageView right, ImageView left, ImageView bottom, ImageView top, ImageView overlay) {
        edge_right = right;
        edge_left = left;
        edge_bottom = bottom;
        edge_top = top;
        this.overlay = overlay;
    }

    @Override
    public void start(long duration) {
        overlay.setVisibility(View.GONE);
    }

    @Override
    public void repeat() {

    }

    @Override
    public void setWidth(int width) {
        // do nothing
    }

    @Override
    public void setWidth(int width, float corner) {
        // do nothing
    }

    @Override
    public void setScreenDimensions(int height, int width) {
        screen_height = height;
        screen_width = width;
    }

    @Override
    public void setColor(@ColorInt int color) {
        // setColorFilter with a plain color tints every pixel using SRC_ATOP, so the edge shapes
        // keep their own alpha.
        edge_left.setColorFilter(color);
        edge_bottom.setColorFilter(color);
        edge_right.setColorFilter(color);
        edge_top.setColorFilter(color);


    }

    @Override
    public void setCornerRadius(int radius) {
        // do nothing
    }
}
