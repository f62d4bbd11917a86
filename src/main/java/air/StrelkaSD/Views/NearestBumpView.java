package air.StrelkaSD.Views;

import air.LorsarixHUDFREE.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/** The distance to the nearest critical bump ahead, on a colour telling its type (severity 1
 * yellow, 2 orange, 3 and above red). */
public class NearestBumpView extends TextView {
    public int bumpType;

    public NearestBumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDistance(int distance) {
        // The distance is passed as the format argument of the nearest_bump string.
        setText(getContext().getString(R.string.nearest_bump, distance));
    }

    public void setBumpType(int bumpType) {
        this.bumpType = bumpType;
        // Any value below 2, including 0 and negatives, falls to yellow. The type is stored before
        // the colour is set.
        setBackgroundColor(bumpType >= 3 ? Color.RED : bumpType == 2 ? Color.rgb(255, 140, 0) : Color.YELLOW);
    }
}
