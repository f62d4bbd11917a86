/*
 * Holds the four text views of one trip row; TripsAdapter.onCreateViewHolder fills them after the
 * constructor leaves them null.
 */
package app.screens;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TripViewHolder extends RecyclerView.ViewHolder {

    public TextView startDateText;
    public TextView endDateText;
    public TextView camsDetectedText;
    public TextView overSpeedingText;

    public TripViewHolder(View itemView) {
        super(itemView);


    }
}
