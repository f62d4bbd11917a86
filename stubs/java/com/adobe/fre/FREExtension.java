// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREExtension (the runtime is not to be had here),
// written from its implementers in ru/welrolor/watchdogextension.
package com.adobe.fre;

/** An extension's entry class: the runtime creates it, initializes it and asks it for a context. */
public interface FREExtension {

    FREContext createContext(String contextType);

    void initialize();

    void dispose();
}
