package air.StrelkaSD.Views;

import air.LorsarixHUDFREE.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The average-speed section: the distance left to its end and the average speed on it. */
public class AverageSectionView extends TextView {
    public int distance;
    public float averageSpeed;

    public AverageSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAverageSectionDistance(int distance) {
        // Shown as given, with no unit conversion.
        this.distance = distance;
        show();
    }

    /** In m/s, shown in km/h. */
    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
        show();
    }

    private void show() {
        // Each setter redraws both values; 16.7 m/s shows as 60 km/h.
        setText(getContext().getString(R.string.average_speed_section, distance, Math.round(averageSpeed * 3.6f)));
    }
}
