/*
 * Plain lighting: shows the four edges as solid bars of the set width, tinted with one color, and
 * hides the overlay on start. The other simple modes extend it and reuse its package-visible view
 * fields, edge width and the screen size stored by setScreenDimensions.
 */
package com.ixnobex.notifybuddy.commons.lighting.simple;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.ixnobex.notifybuddy.commons.lighting.EdgeLighting;

public class SimpleEdgeLighting implements EdgeLighting {
    ImageView edge_right, edge_left, edge_bottom, edge_top, overlay;
    int screen_height, screen_width;
    /**
     * How thick every edge is; it starts as the layout's width of the left edge.
     */
    int width;

    public SimpleEdgeLighting(ImageView right, ImageView left, ImageView bottom, ImageView top, ImageView overlay) {
        edge_right = right;
        edge_left = left;
        edge_bottom = bottom;
        edge_top = top;
        this.overlay = overlay;
        width = left.getLayoutParams().width;
    }

    @Override
    public void start(long duration) {
        edge_right.setVisibility(View.VISIBLE);
        edge_left.setVisibility(View.VISIBLE);
        edge_bottom.setVisibility(View.VISIBLE);
        edge_top.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.GONE);
    }

    @Override
    public void repeat() {
        // do nothing
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
        layoutEdges(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setWidth(int width, float corner) {
        // plain edges have no corners
        setWidth(width);
    }

    @Override
    public void setScreenDimensions(int height, int width) {
        screen_height = height;
        screen_width = width;
    }

    @Override
    public void setColor(@ColorInt int color) {
        edge_left.setColorFilter(color);
        edge_bottom.setColorFilter(color);
        edge_right.setColorFilter(color);
        edge_top.setColorFilter(color);
    }

    @Override
    public void setCornerRadius(int radius) {
        // do nothing
    }

    /**
     * Makes the side edges width wide and sideLength long, and the top and bottom edges topLength
     * long and width high.
     */
    void layoutEdges(int sideLength, int topLength) {
        setSize(edge_left, width, sideLength);
        setSize(edge_right, width, sideLength);
        setSize(edge_top, topLength, width);
        setSize(edge_bottom, topLength, width);
    }

    private static void setSize(ImageView edge, int width, int height) {
        ViewGroup.LayoutParams layoutParams = edge.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        edge.setLayoutParams(layoutParams);
    }
}
