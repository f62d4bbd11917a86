// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREFunction (the runtime is not to be had here),
// written from its implementers in ru/welrolor/watchdogextension.
package com.adobe.fre;

/** A function of an extension's context, which the runtime calls by its name in getFunctions. */
public interface FREFunction {

    FREObject call(FREContext context, FREObject[] args);
}
