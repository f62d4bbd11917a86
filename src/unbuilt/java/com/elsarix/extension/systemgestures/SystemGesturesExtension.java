/*
 * Extension entry point that creates a SystemGesturesContext on demand and keeps it in a static
 * field until dispose clears it.
 */
package com.elsarix.extension.systemgestures;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SystemGesturesExtension implements FREExtension
{
	
	/**
	 * Identifier string of this extension.
	 */
	public static String				ID			= "com.elsarix.SystemGestures";
	
	
	public static SystemGesturesContext	context		= null;
	
	
	
	
	public SystemGesturesExtension()
	{
	}
	
	
	@Override
	public void initialize()
	{
	}
	
	
	@Override
	public FREContext createContext( String contextType )
	{
		context = new SystemGesturesContext();
		return context;
	}
	
	
	@Override
	public void dispose()
	{
		// Dropping the reference lets the context be collected after disposal.
		context = null;
	}
	
}
