/*
 * Extension entry point: each createContext call builds a new WatchdogExtensionContext and keeps
 * it in a static field.
 */
package ru.welrolor.watchdogextension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class WatchdogExtension  implements FREExtension
{
	/**
	 * Holds the most recently created context and is overwritten on every call.
	 */
	public static FREContext context;

	@Override
	public FREContext createContext(String contextType)
	{
		context = new WatchdogExtensionContext();
		return context;
	}

	@Override
	public void dispose() { }

	@Override
	public void initialize() { }
}
