/*
 * Loads trips.json through a new TripManager and builds one text block for the trip whose id
 * matches the tripId extra: its start and end dates, its detection and overspeeding counts, then
 * one paragraph per detection. A missing extra reads as id 0, and no matching trip leaves the text
 * empty.
 */
package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Statistics.TripManager;
import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import bluetooth.CamDetection;
import bluetooth.TripSummary;
import java.util.ArrayList;

/** One saved trip (extra tripId): its summary and its detections, as text. */
public class TripActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip);
        long id = getIntent().getLongExtra("tripId", 0);
        // The no-argument constructor starts data as an empty list, and load replaces it with the
        // file's trips.
        TripManager manager = new TripManager();
        manager.load();
        StringBuilder text = new StringBuilder();
        // Every trip with the id is appended, so trips sharing an id would appear one after
        // another.
        for (TripSummary trip : (ArrayList<TripSummary>) manager.data) {
            if (trip.getId() != id) continue;
            text.append(getString(R.string.trip_start_date)).append(": ").append(trip.getStartDate())
                    .append('\n').append(getString(R.string.trip_end_date)).append(": ").append(trip.getEndDate())
                    .append('\n').append(getString(R.string.trip_cams_detected)).append(": ").append(trip.getDetectionCount())
                    .append('\n').append(getString(R.string.trip_over_speeding_count)).append(": ").append(trip.getOverSpeedingCount());
            for (CamDetection detection : trip.getDetections()) {
                // Speed is converted from m/s to km/h and rounded, so 25 m/s shows as 90; the
                // limit is shown as stored.
                text.append("\n\n").append(getString(R.string.trip_detection, detection.id, Math.round(detection.speed * 3.6f),
                        detection.speedLimit, detection.latitude, detection.longitude));
            }
        }
        ((TextView) findViewById(R.id.trip_text)).setText(text);
    }
}
