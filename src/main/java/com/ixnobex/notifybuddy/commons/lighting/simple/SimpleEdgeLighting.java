/*
 * Plain lighting: shows the four edges as solid bars of the set width, tinted with one color like
 * the glow edges, and hides the overlay on start. The other simple modes extend it and reuse its
 * edge width and layout helpers.
 */
package com.ixnobex.notifybuddy.commons.lighting.simple;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnobex.notifybuddy.commons.lighting.glow.GlowEdgeLighting;

public class SimpleEdgeLighting extends GlowEdgeLighting {
    /**
     * How thick every edge is; it starts as the layout's width of the left edge.
     */
    int width;

    public SimpleEdgeLighting(ImageView edge_right, ImageView edge_left, ImageView edge_bottom, ImageView edge_top, ImageView overlay) {
        super(edge_right, edge_left, edge_bottom, edge_top, overlay);
        width = edge_left.getLayoutParams().width;
    }

    @Override
    public void start(long duration) {
        setEdgesVisibility(View.VISIBLE);
        super.start(duration);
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

    void setEdgesVisibility(int visibility) {
        edge_right.setVisibility(visibility);
        edge_left.setVisibility(visibility);
        edge_bottom.setVisibility(visibility);
        edge_top.setVisibility(visibility);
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
