/*
 * Receives the map handle when a map-ready binder call arrives.
 */
package app.map;

import gmap.MapHandle;

public interface MapReadyCallback {
	void onMapReady(MapHandle map);
}
