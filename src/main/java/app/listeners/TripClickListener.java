package app.listeners;

import android.view.View;

import app.adapter.DispatchAdapter;
import app.screens.TripViewHolder;

/**
 * A tap on a row of the trips list (TripsAdapter): the row's trip, shifted by one for the header,
 * goes to the list's handler, which opens it.
 */
public final class TripClickListener implements View.OnClickListener {
    public final TripViewHolder holder;
    // 1: a trip row
    public final int kind;
    public final DispatchAdapter handler;

    public TripClickListener(TripViewHolder holder, int kind, DispatchAdapter handler) {
        this.holder = holder;
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        // Adapter position 0 is the header, so row 1 is trip 0. While the holder has no position
        // (RecyclerView.NO_POSITION, -1), this passes -2.
        this.handler.openTrip(this.holder.getAdapterPosition() - 1);
    }
}
