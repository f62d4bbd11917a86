/*
 * Loads the saved trips and passes the list to a TripsAdapter in a vertical RecyclerView; taps on
 * a trip go to DispatchAdapter kind 26, which holds this activity.
 */
package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Statistics.TripManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter.DispatchAdapter;
import app.screens.TripsAdapter;
import bluetooth.TripSummary;
import java.util.ArrayList;

/** The trips list: the global counts (trips_stat) above the saved trips, newest first; a tap opens one. */
public class TripsActivity extends AppCompatActivity {
    public TripsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips);
        TripManager manager = new TripManager();
        manager.load();
        adapter = new TripsAdapter();
        // The adapter gets the loaded list, which is read only in onCreate, so later changes to
        // trips.json appear only when the activity is created again.
        adapter.trips = (ArrayList<TripSummary>) manager.data;
        adapter.tripClickHandler = new DispatchAdapter(26, this);
        RecyclerView list = findViewById(R.id.trips_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
