// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREObject (the runtime is not to be had here),
// written from its callers in ru/welrolor/watchdogextension and their host: it boxes a String, a
// boolean or an int.
package com.adobe.fre;

/** A value passed between the runtime and an extension; reading it as another type throws. */
public class FREObject {

    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public String getAsString() {
        // Mismatch throws ClassCastException here, not AIR's FRETypeMismatchException.
        return (String) value;
    }

    public boolean getAsBool() {
        return (Boolean) value;
    }

    public int getAsInt() {
        return (Integer) value;
    }
}
