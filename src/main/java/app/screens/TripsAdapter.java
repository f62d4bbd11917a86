/*
 * Feeds a RecyclerView with one statistics header followed by one row per trip. Position 0 is
 * always the header: a GlobalStatsViewHolder filled from the "trips_stat" shared preferences. Any
 * position n > 0 shows trips.get(n - 1) in a TripViewHolder, and clicks on that row go to a
 * TripClickListener. getItemViewType, onCreateViewHolder and onBindViewHolder all agree that view
 * type 0 is the header and 1 is a trip.
 */
package app.screens;

import app.adapter.DispatchAdapter;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.TripClickListener;

import bluetooth.TripSummary;

import java.util.ArrayList;

public final class TripsAdapter extends RecyclerView.Adapter {

    /**
     * Must be set before the list is laid out, because getItemCount and onBindViewHolder
     * dereference it.
     */
    public ArrayList<TripSummary> trips;
    /**
     * Read when each trip holder is created, so it must be set before rows are built; a later
     * change does not reach existing holders.
     */
    public DispatchAdapter tripClickHandler;


    @Override
    public final int getItemViewType(int position) {
        // Position 0 gives 0 (the header); positions 1, 2 and onward give 1 (a trip).
        return position == 0 ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType != 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip, parent, false);
            // Views are looked up once here so that binding only has to set text.
            holder = new TripViewHolder(view);
            ((TripViewHolder) holder).startDateText = view.findViewById(R.id.item_trip_start_text);
            ((TripViewHolder) holder).endDateText = view.findViewById(R.id.item_trip_end_text);
            ((TripViewHolder) holder).camsDetectedText = view.findViewById(R.id.item_trip_cams_detected_text);
            ((TripViewHolder) holder).overSpeedingText = view.findViewById(R.id.item_trip_over_speeding_count_text);
            // The listener receives the holder itself rather than a position, together with the
            // handler captured at this moment.
            view.setOnClickListener(new TripClickListener((TripViewHolder) holder, 1, tripClickHandler));
        }
        else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_global_stats, parent, false);
            holder = new GlobalStatsViewHolder(view);
            ((GlobalStatsViewHolder) holder).camsDetectedText = view.findViewById(R.id.stats_cams_detected);
            ((GlobalStatsViewHolder) holder).emptyHistoryText = view.findViewById(R.id.stats_empty_history);
            ((GlobalStatsViewHolder) holder).overSpeedingText = view.findViewById(R.id.stats_over_speeding_count);
            ((GlobalStatsViewHolder) holder).votesUpText = view.findViewById(R.id.stats_votes_up_count);
            ((GlobalStatsViewHolder) holder).votesDownText = view.findViewById(R.id.stats_votes_down_count);
        }

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ArrayList<TripSummary> trips = this.trips;
        // A type 1 row shows one trip. The type 0 header rereads its four counters from the
        // "trips_stat" preferences on every bind, showing 0 for a missing key.
        if (holder.getItemViewType() != 0) {
            // The index is offset by the header row, so adapter position 3 shows trips.get(2).
            TripSummary trip = trips.get(pos - 1);

            TextView overSpeedingText = ((TripViewHolder) holder).overSpeedingText;
            TextView camsDetectedText = ((TripViewHolder) holder).camsDetectedText;
            TextView endDateText = ((TripViewHolder) holder).endDateText;
            TextView startDateText = ((TripViewHolder) holder).startDateText;

            // Each line is a localized label, then ": ", then the raw value from the trip.
            startDateText.setText(startDateText.getContext().getString(R.string.trip_start_date) + ": " + trip.getStartDate());
            endDateText.setText(endDateText.getContext().getString(R.string.trip_end_date) + ": " + trip.getEndDate());
            camsDetectedText.setText(camsDetectedText.getContext().getString(R.string.trip_cams_detected) + ": " + trip.getDetectionCount());
            overSpeedingText.setText(overSpeedingText.getContext().getString(R.string.trip_over_speeding_count) + ": " + trip.getOverSpeedingCount());
        }
        else {
            ((GlobalStatsViewHolder) holder).camsDetectedText.setText(String.valueOf(MainApplication.appContext.getSharedPreferences("trips_stat", Context.MODE_PRIVATE).getInt("camsDetected", 0)));
            ((GlobalStatsViewHolder) holder).overSpeedingText.setText(String.valueOf(MainApplication.appContext.getSharedPreferences("trips_stat", Context.MODE_PRIVATE).getInt("overSpeedingCount", 0)));
            ((GlobalStatsViewHolder) holder).votesUpText.setText(String.valueOf(MainApplication.appContext.getSharedPreferences("trips_stat", Context.MODE_PRIVATE).getInt("votesUpCount", 0)));
            ((GlobalStatsViewHolder) holder).votesDownText.setText(String.valueOf(MainApplication.appContext.getSharedPreferences("trips_stat", Context.MODE_PRIVATE).getInt("votesDownCount", 0)));

            // The empty-history text is only ever hidden here, never shown again, so until the
            // first non-empty bind its visibility comes from the layout.
            if(trips.size() != 0) ((GlobalStatsViewHolder) holder).emptyHistoryText.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // Adds one row for the header, so an empty trip list still yields 1 item.
        return trips.size() + 1;
    }
}
