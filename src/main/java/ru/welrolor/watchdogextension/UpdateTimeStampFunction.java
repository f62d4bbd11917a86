/*
 * Sends WatchdogService a start intent in mode 2 carrying the current time, so the service
 * receives a fresh activity timestamp. Unlike StartWatchdogFunction, it adds no icons or title.
 */
package ru.welrolor.watchdogextension;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class UpdateTimeStampFunction implements FREFunction
{
	final static String LOG_TAG = "Watchdog Extension";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		try
		{
			Context extenstionContext = context.getActivity();	
			Intent intent = new Intent(extenstionContext.getApplicationContext(), WatchdogService.class);
			intent.putExtra("normalStart", true);
			intent.putExtra("startingMode", 2);			// 2 - режим обновления метки времени
			// Milliseconds since the epoch, the same clock StartWatchdogFunction uses.
			intent.putExtra("activityTimeStamp", System.currentTimeMillis());
			context.getActivity().startService(intent);
			
			Log.i(LOG_TAG,"Update Time Stamp function - OK");
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG,"Update Time Stamp function - [Error]");
		}

		return null;
	}
}
