/*
 * A text view whose only behaviour is showing a distance through the nearest_truck_cam format
 * string.
 */
package air.StrelkaSD.Views;

import air.LorsarixHUDFREE.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The distance to the nearest truck camera. */
public class NearestTruckCamView extends TextView {
    public NearestTruckCamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDistance(int distance) {
        setText(getContext().getString(R.string.nearest_truck_cam, distance));
    }
}
