/*
 * Outline lighting: hides the four edges and shows the overlay as one rectangle around the whole
 * screen with rounded corners, its line as wide as the set width. The outline is drawn white and
 * tinted through the overlay's color filter, as the edges are.
 */
package com.ixnobex.notifybuddy.commons.lighting.simple;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

public class CornerEdgeLighting extends SimpleEdgeLighting {

    final GradientDrawable outline = new GradientDrawable();

    public CornerEdgeLighting(ImageView edge_right, ImageView edge_left, ImageView edge_bottom, ImageView edge_top, ImageView overlay) {
        super(edge_right, edge_left, edge_bottom, edge_top, overlay);
        outline.setStroke(width, Color.WHITE);
    }

    @Override
    public void start(long duration) {
        setEdgesVisibility(View.GONE);
        overlay.setImageDrawable(outline);
        overlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
        outline.setStroke(width, Color.WHITE);
    }

    @Override
    public void setWidth(int width, float corner) {
        setWidth(width);
        outline.setCornerRadius(corner);
    }

    @Override
    public void setColor(@ColorInt int color) {
        overlay.setColorFilter(color);
    }

    @Override
    public void setCornerRadius(int radius) {
        outline.setCornerRadius(radius);
    }
}
