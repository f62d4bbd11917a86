/*
 * Opens the system location-source settings so the user can enable location. If that activity
 * cannot be started, it falls back to the general settings screen; nothing is returned.
 */
package ru.welrolor.watchdogextension;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class OpenLocationSettingsFunction implements FREFunction
{
	final static String LOG_TAG = "Watchdog Extension";
	static final Integer sdkInt = android.os.Build.VERSION.SDK_INT; 
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		// The hosting activity is used directly, so the launches below need no NEW_TASK flag.
		Context extenstionContext = context.getActivity();	
		
		try
		{		
			Log.i(LOG_TAG, "----------- Open Location Settings");
			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			extenstionContext.startActivity(intent);			
		}
		catch(Exception e)
		{
			// Opens the top-level settings, reached only when the location screen could not be
			// started.
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			extenstionContext.startActivity(intent);
			Log.i(LOG_TAG, "----------- Watchdog error at OpenLocationSettingsFunction");
		}
		
		return null;
	}
}
