package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.DataBase.CameraDatabase;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.radar.RadarAlertManager;
import backend.Servers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripsActivityTest {
    /**
     * The shared radar instance whose setRunning calls open and close trips.
     */
    private final RadarAlertManager radar = RadarAlertManager.instance;

    @Before
    public void setUp() throws Exception {
        Servers.none();
        CameraDatabase.instance.userCams.clear();
        Servers.startApp();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void afterTwoDrivesTheListShowsTheCountsAndBothTripsNewestFirstAndATapOpensOne() throws Exception {
        // past camera 101 at 54 km/h, then past 101 and 102 at 90 km/h (over their 60)
        radar.setRunning(true);
        // Each setRunning(true)/setRunning(false) pair around a drive records one trip.
        CamEditorTest.drive(55.748, 55.752, 15);
        radar.setRunning(false);
        radar.setRunning(true);
        CamEditorTest.drive(55.748, 55.7555, 25);
        radar.setRunning(false);

        TripsActivity trips = Robolectric.buildActivity(TripsActivity.class).setup().get();
        RecyclerView list = trips.findViewById(R.id.trips_list);
        // Three items: the header plus the two trips.
        assertEquals(3, list.getAdapter().getItemCount());
        View header = list.getChildAt(0);
        // Cameras are counted per pass: 1 in the first trip plus 2 in the second make 3; only the
        // second drive was over, at both cameras.
        assertEquals("3", text(header, R.id.stats_cams_detected));
        assertEquals("2", text(header, R.id.stats_over_speeding_count));
        assertEquals("0", text(header, R.id.stats_votes_up_count));
        assertEquals(View.GONE, header.findViewById(R.id.stats_empty_history).getVisibility());
        // Row 1 is the newer, second trip.
        assertEquals("Cameras detected: 2", text(list.getChildAt(1), R.id.item_trip_cams_detected_text));
        assertEquals("Over the limit: 2", text(list.getChildAt(1), R.id.item_trip_over_speeding_count_text));
        assertEquals("Cameras detected: 1", text(list.getChildAt(2), R.id.item_trip_cams_detected_text));

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(trips).getNextStartedActivity();
        // The tapped row passes its trip's id; radar.trip is still the last trip, the one in row
        // 1.
        assertEquals(radar.trip.getId(), opened.getLongExtra("tripId", 0));
        TripActivity trip = Robolectric.buildActivity(TripActivity.class, opened).setup().get();
        String shown = ((TextView) trip.findViewById(R.id.trip_text)).getText().toString();
        // The trip screen lists its counts, a blank line, then one line per camera with the speed
        // and limit.
        assertTrue(shown, shown.contains("Cameras detected: 2\nOver the limit: 2\n\nCamera 101: 94 km/h, limit 60"));
    }

    @Test
    public void anEmptyHistoryShowsItsText() {
        TripsActivity trips = Robolectric.buildActivity(TripsActivity.class).setup().get();
        RecyclerView list = trips.findViewById(R.id.trips_list);
        // With no trips only the header item is present.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.stats_empty_history).getVisibility());
        assertEquals("0", text(list.getChildAt(0), R.id.stats_cams_detected));
    }
}
