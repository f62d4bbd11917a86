/*
 * Orders cameras by their whole-metre distance from a point fixed at construction, nearest first.
 * Sorting with it puts the closest cameras first, and distances are recomputed on every comparison
 * rather than cached.
 */
package air.StrelkaSD.DataBase;

import bluetooth.Camera;

import app.hud.AppUtils;

import java.util.Comparator;

public final class DistanceComparator implements Comparator<Camera> {
  public final double latitude;
  
  public final double longitude;
  
  public DistanceComparator(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }
  
  @Override
  public final int compare(Camera o1, Camera o2) {
    int d1 = AppUtils.distanceMeters(o1.getLatitude(), o1.getLongitude(), this.latitude, this.longitude);
    int d2 = AppUtils.distanceMeters(o2.getLatitude(), o2.getLongitude(), this.latitude, this.longitude);
    // Cameras at the same whole-metre distance compare as equal.
    return Integer.compare(d1, d2);
  }
}
