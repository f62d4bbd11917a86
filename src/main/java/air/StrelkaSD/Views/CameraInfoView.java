/*
 * Builds its whole row of child views in code, left to right: a 48dp type icon, a 48dp speed box,
 * a 16dp direction icon and a column of six bars. The speed box stacks a background icon, a single
 * centred 20sp text and a two-line layout of 14sp texts in one FrameLayout, so the code that fills
 * them chooses which to show. The fields expose each child to that code, and camTypeId records
 * which type the icon currently shows.
 */
package air.StrelkaSD.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The overlay's camera: its type icon, the limit box (one limit, or the current and the
 * average-speed limit one above the other), the direction-type icon and, for a camera that is not
 * new, a column of six tilt bars. CameraOverlay fills the views.
 */
public class CameraInfoView extends LinearLayout {
    public final ImageView camTypeIcon;
    public final FrameLayout speedBox;
    public final ImageView speedBoxIcon;
    public final TextView singleSpeedText;
    public final LinearLayout dualSpeedLayout;
    public final TextView speedText1;
    public final TextView speedText2;
    public final ImageView dirTypeIcon;
    public final LinearLayout regularIcon;
    public final View tiltBar1, tiltBar2, tiltBar3, tiltBar4, tiltBar5, tiltBar6;
    // the type the icon shows; -1 before the first camera
    public short camTypeId = -1;

    public CameraInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Density is rounded to a whole factor, so every size is a whole number of pixels: density
        // 2.75 becomes 3, and the 48dp icons come out at 144 px.
        int dp = Math.round(getResources().getDisplayMetrics().density);
        camTypeIcon = new ImageView(context);
        addView(camTypeIcon, new LayoutParams(48 * dp, 48 * dp));
        speedBox = new FrameLayout(context);
        speedBoxIcon = new ImageView(context);
        // The background icon is added first, so the texts added after it draw on top of it.
        speedBox.addView(speedBoxIcon, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        singleSpeedText = text(context, 20);
        speedBox.addView(singleSpeedText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dualSpeedLayout = new LinearLayout(context);
        dualSpeedLayout.setOrientation(VERTICAL);
        speedText1 = text(context, 14);
        speedText2 = text(context, 14);
        // Height 0 with weight 1 splits the box's height evenly between the two texts.
        dualSpeedLayout.addView(speedText1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        dualSpeedLayout.addView(speedText2, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        speedBox.addView(dualSpeedLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The same 48dp square as the type icon, with a 4dp gap before it.
        LayoutParams boxParams = new LayoutParams(48 * dp, 48 * dp);
        boxParams.leftMargin = 4 * dp;
        addView(speedBox, boxParams);
        dirTypeIcon = new ImageView(context);
        addView(dirTypeIcon, new LayoutParams(16 * dp, 16 * dp));
        regularIcon = new LinearLayout(context);
        regularIcon.setOrientation(VERTICAL);
        View[] bars = new View[6];
        for (int i = 0; i < 6; i++) {
            bars[i] = new View(context);
            bars[i].setBackgroundColor(Color.WHITE);
            LayoutParams barParams = new LayoutParams(12 * dp, 3 * dp);
            // Each 12x3dp bar gets a 1dp gap above it.
            barParams.topMargin = dp;
            regularIcon.addView(bars[i], barParams);
        }
        // The bars are kept as six named fields as well as in the local array.
        tiltBar1 = bars[0]; tiltBar2 = bars[1]; tiltBar3 = bars[2];
        tiltBar4 = bars[3]; tiltBar5 = bars[4]; tiltBar6 = bars[5];
        // Wrap-content, so the column takes the size of its bars: 12dp wide and 6 x (3 + 1) = 24dp
        // tall.
        addView(regularIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Gives all three speed texts black, centred text at the given sp size.
     */
    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.BLACK);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
