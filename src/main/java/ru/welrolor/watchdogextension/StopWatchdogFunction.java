/*
 * Stops WatchdogService through an explicit intent built on the application context. Failures are
 * only logged, and the caller always receives null.
 */
package ru.welrolor.watchdogextension;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class StopWatchdogFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		try
		{
			Context extenstionContext = context.getActivity();	
			Intent intent = new Intent(extenstionContext.getApplicationContext(), WatchdogService.class);			
			// Stopping a service that is not running just returns false, which is ignored here.
			extenstionContext.stopService(intent);
			
			Log.i(LOG_TAG, "Stop Watchdog function OK");
		}
		catch(Exception e)
		{	
			Log.i(LOG_TAG, "Stop Watchdog function Error");
		}
		
		return null;
	}
	
	final static String LOG_TAG = "Watchdog Extension";
}
