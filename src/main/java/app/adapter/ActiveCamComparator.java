/*
 * Compares two detected cameras by their whole-metre distance from the radar's current GPS fix, so
 * a sort with this comparator puts the nearest camera first.
 */
package app.adapter;

import app.hud.AppUtils;
import app.radar.RadarAlertManager;

import bluetooth.ActiveCam;
import bluetooth.GpsFix;

import java.util.Comparator;

/**
 * Orders the radar's detected cameras; kind 2 puts the nearest to the radar's current position
 * first.
 */
public final class ActiveCamComparator implements Comparator<ActiveCam> {
    public final int kind;
    public final RadarAlertManager manager;

    public ActiveCamComparator(int kind, RadarAlertManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final int compare(ActiveCam first, ActiveCam second) {
        GpsFix position = this.manager.radarState;
        int d1 = AppUtils.distanceMeters(first.getLatitude(), first.getLongitude(), position.latitude, position.longitude);
        int d2 = AppUtils.distanceMeters(second.getLatitude(), second.getLongitude(), position.latitude, position.longitude);
        // Integer.compare avoids the overflow that d1 - d2 could hit. Equal distances compare as
        // 0, so a stable sort keeps their existing order.
        return Integer.compare(d1, d2);
    }
}
