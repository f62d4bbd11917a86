package air.LorsarixSD.API;

import bluetooth.CamUpdate;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for a list of {@link CamUpdate} entries.
 */
class API_IO$2 extends TypeToken<ArrayList<CamUpdate>> {
/**
 * Subclassing keeps ArrayList<CamUpdate> as a runtime type, which erasure would otherwise lose for
 * Gson.
 */
public API_IO$2(){} }
