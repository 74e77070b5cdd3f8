/*
 * Robolectric test that EdgeFactory hands back working edge lighting for each mode. The helper
 * light inflates the notification layout and passes its four edge views and the overlay to the
 * factory. It then sets up the chosen lighting with a 2000 by 1000 screen, a 20-pixel edge, a 30
 * corner radius and red, starts it, and advances the main looper one second so the animations
 * finish. Each call reassigns the view fields, so the asserts after it check only the freshly
 * inflated views for that mode, and assertVisibility groups them as sides, top and bottom, and
 * overlay.
 */
package com.ixnobex.notifybuddy.commons.lighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixnobex.android.notifybuddy.R;
import com.ixnobex.notifybuddy.commons.lighting.simple.SimpleEdgeLighting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EdgeFactoryTest {

    static final int GONE = View.GONE, VISIBLE = View.VISIBLE;
    /**
     * PorterDuffColorFilter compares by colour and mode, so equality shows the edge was tinted red
     * with SRC_ATOP.
     */
    static final PorterDuffColorFilter RED = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);

    ImageView right, left, bottom, top, overlay;

    /** Lights the notification screen's edges in the given mode, as the screen does, and lets the animation end. */
    EdgeLighting light(int mode) {
        View screen = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_notification, null);
        right = screen.findViewById(R.id.edge_right);
        left = screen.findViewById(R.id.edge_left);
        bottom = screen.findViewById(R.id.edge_bottom);
        top = screen.findViewById(R.id.edge_top);
        overlay = screen.findViewById(R.id.overlay);
        EdgeLighting lighting = new EdgeFactory(right, left, bottom, top, overlay).getLighting(mode);
        // The asserts below read 2000 back as the side height and 1000 as the top width, so the
        // first argument is the height.
        lighting.setScreenDimensions(2000, 1000);
        lighting.setWidth(20);
        lighting.setCornerRadius(30);
        lighting.setColor(Color.RED);
        lighting.start(500);
        // Advancing the clock lets the animations started above reach their end, so the layout
        // params hold their final sizes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return lighting;
    }

    void assertVisibility(int sides, int topAndBottom, int overlayVisibility) {
        assertEquals(sides, left.getVisibility());
        assertEquals(sides, right.getVisibility());
        assertEquals(topAndBottom, top.getVisibility());
        assertEquals(topAndBottom, bottom.getVisibility());
        assertEquals(overlayVisibility, overlay.getVisibility());
    }

    @Test
    public void everyModeLightsTheEdgesInTheColour() {
        light(EdgeLighting.DEFAULT_MODE);
        // The default mode shows all four edges and no overlay; the 20 width becomes the side
        // width and the bottom height.
        assertVisibility(VISIBLE, VISIBLE, GONE);
        assertEquals(20, left.getLayoutParams().width);
        assertEquals(20, bottom.getLayoutParams().height);
        assertEquals(RED, top.getColorFilter());

        light(EdgeLighting.EDGE_BLINK_MODE);
        // Edge blink lights only the left and right edges.
        assertVisibility(VISIBLE, GONE, GONE);
        assertEquals(RED, right.getColorFilter());

        light(EdgeLighting.ONEPLUS_MODE);
        assertVisibility(VISIBLE, GONE, GONE);
        // This mode stretches each side to the full 2000 screen height.
        assertEquals(2000, left.getLayoutParams().height);
        assertEquals(RED, left.getColorFilter());

        light(EdgeLighting.CORNER_MODE);
        // Corner mode draws nothing on the edge views and uses the overlay's rounded outline
        // instead.
        assertVisibility(GONE, GONE, VISIBLE);
        GradientDrawable outline = (GradientDrawable) overlay.getDrawable();
        // The delta of 0 demands exactly the 30 radius that was set.
        assertEquals(30, outline.getCornerRadius(), 0);
        assertEquals(RED, overlay.getColorFilter());

        light(EdgeLighting.GLOW_BLINK);
        assertVisibility(VISIBLE, VISIBLE, GONE);
        assertEquals(RED, bottom.getColorFilter());

        // Middle expand grows the sides to the full 2000 height and top and bottom to the full
        // 1000 width, while the top stays 20 thick.
        EdgeLighting expand = light(EdgeLighting.MIDDLE_EXPAND);
        assertVisibility(VISIBLE, VISIBLE, GONE);
        assertEquals(2000, right.getLayoutParams().height);
        assertEquals(1000, top.getLayoutParams().width);
        assertEquals(20, top.getLayoutParams().height);
        assertEquals(RED, left.getColorFilter());
        // repeat takes effect immediately, without idling, so the next cycle starts from a
        // collapsed edge with height 0.
        expand.repeat();
        assertEquals(0, right.getLayoutParams().height);

        // an unknown mode gets plain edges
        assertTrue(light(6) instanceof SimpleEdgeLighting);
    }
}
