/*
 * Receives a clicked marker; its boolean answer is sent back as 1 or 0.
 */
package app.map;

import mapmodel.MapMarker;

public interface MarkerClickListener {
	boolean onMarkerClick(MapMarker marker);
}
