/*
 * Holds static state shared across the process for the fuel page: a guard against overlapping flag
 * requests, a retry counter and the cached time of the last visit. requestFuelUpdate asks
 * RoadApiClient for the FUEL_API_IS_IMPORTANT constant once the client's constants cache exists,
 * and reschedules itself on the main looper while it does not. buildFuelUrl assembles the page
 * address from the ids, an optional token and the newer of the last known locations. It also
 * records the visit time in memory and in preferences.
 */
package app.hud;

import air.LorsarixHUDFREE.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.adapter.DispatchAdapter;
import app.analytics.internal.ClockUtil;
import app.hud.AppUtils;
import app.hud.DelayedFuelRequest;
import app.hud.Refreshable;
import air.StrelkaSD.API.RoadApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The fuel prices page: whether the server marks it important (FUEL_API_IS_IMPORTANT, through
 * DispatchAdapter kind 11 into DisplayFlags), its address, and the last visit in the
 * "fuel_helper" preferences.
 */
public final class FuelHelper {
    public static boolean fuelRequestInProgress = false;

    /**
     * -1 means not yet read from preferences; loadLastVisitedDate reads it once, and a missing
     * stored value becomes 0.
     */
    public static long lastVisitedDate = -1L;

    public static long loadLastVisitedDate(Context context) {
        if (lastVisitedDate == -1L) {
            SharedPreferences prefs = context.getSharedPreferences("fuel_helper", Context.MODE_PRIVATE);
            try {
                lastVisitedDate = prefs.getLong("lastVisitedDate", 0);
            } catch (Exception ignored) {
                Log.e("HUD_Speed", "FuelHelper: load data error:" + ignored.getMessage());
            }
        }
        return lastVisitedDate;
    }

    /**
     * Counts delayed retries for the whole process and is not reset in this class. After five
     * waits, a later call goes straight to the server request even if the constants are still
     * missing.
     */
    public static int retryCount = 0;

    public void requestFuelUpdate(Refreshable refreshable, String uid, String token, boolean useBetaServer) {
        if (fuelRequestInProgress) {
            return;
        }
        // Set before the retry check, so further calls return early while a retry is pending;
        // DelayedFuelRequest clears the flag before calling again.
        fuelRequestInProgress = true;
        RoadApiClient client = RoadApiClient.instance;
        // Retry later while the client's constants are not loaded (up to 5 times, 1s apart)
        if (client.constantsCache == null && retryCount < 5) {
            retryCount++;
            new Handler(Looper.getMainLooper()).postDelayed(
                new DelayedFuelRequest(this, refreshable, uid, token, useBetaServer), 1000);
            return;
        }
        client.getBooleanConstant(
            new DispatchAdapter(11, refreshable),
            "FUEL_API_IS_IMPORTANT", false, uid, token, useBetaServer);
    }

    public static String buildFuelUrl(String uid, String appId128, String token, boolean useBetaServer, Context context) {
        String locParams = "";
        if (AppUtils.hasFineLocationPermission(context) && AppUtils.hasCoarseLocationPermission(context)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // When both fixes exist, the one with the later time wins; when only one exists, it is
            // used. With neither, loc is null and no location parameters are added.
            Location loc = (gpsLoc == null || netLoc == null)
                ? (gpsLoc != null ? gpsLoc : netLoc)
                : gpsLoc.getTime() > netLoc.getTime() ? gpsLoc : netLoc;
            if (loc != null) {
                double lat = loc.getLatitude();
                double lon = loc.getLongitude();
                locParams = "&userLat=" + lat + "&userLng=" + lon + "&zoom=11&lat=" + lat + "&lng=" + lon;
            }
        }
        String tokenParam = "";
        // token must not be null, since isEmpty is called on it; an empty token adds no parameter.
        if (!token.isEmpty()) {
            try {
                tokenParam = "&notificationToken=" + URLEncoder.encode(token, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        String urlTemplate = context.getString(useBetaServer ? R.string.url_fuel_dev : R.string.url_fuel);
        // uid and appId128 are appended without encoding, so they must already be URL-safe.
        String url = urlTemplate
            + "?uuid=" + uid + "-" + appId128
            + "&app=air.LorsarixHUDFREE"
            + tokenParam
            + locParams;
        // The visit time is recorded on every build, so building the address counts as a visit
        // even if the page is never opened.
        lastVisitedDate = ClockUtil.now();
        SharedPreferences prefs = context.getSharedPreferences("fuel_helper", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastVisitedDate", lastVisitedDate);
        editor.apply();
        return url;
    }
}
