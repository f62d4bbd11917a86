/*
 * Holds the five text views of the statistics header row; the constructor leaves them null and
 * TripsAdapter.onCreateViewHolder assigns them.
 */
package app.screens;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class GlobalStatsViewHolder extends RecyclerView.ViewHolder {

    public TextView camsDetectedText;
    public TextView overSpeedingText;
    public TextView votesUpText;
    public TextView votesDownText;
    public TextView emptyHistoryText;


    public GlobalStatsViewHolder(View itemView) {
        super(itemView);

    }
}
