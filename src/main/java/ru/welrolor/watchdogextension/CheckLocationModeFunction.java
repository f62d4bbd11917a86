/*
 * Native function that reports the device's location mode to the calling script as an integer. It
 * returns -1 when location is off, -2 in battery-saving mode, and 0 in every other case, including
 * devices below API 19 where the setting does not exist. Any exception while reading the setting
 * makes it return null instead of a number.
 */
package ru.welrolor.watchdogextension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

@SuppressLint("InlinedApi")
public class CheckLocationModeFunction implements FREFunction
{
	static final String LOG_TAG = "Watchdog Extension";
	/**
	 * Read once when the class loads, since the device SDK level cannot change while the app runs.
	 */
	static final Integer sdkInt = android.os.Build.VERSION.SDK_INT; 
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		// Starts at 0, so a mode value that reaches the default branch still returns 0.
		Integer locationMode = 0;
		Context extenstionContext = context.getActivity();	
		
		try
		{	
			if (sdkInt < Build.VERSION_CODES.KITKAT)			// Settings.Secure.LOCATION_MODE появился только в API 19
			{
				locationMode = 0;
				Log.i(LOG_TAG, "----------- CheckLocationModeFunction, API < 19, Settings.Secure.LOCATION_MODE not available");
			}
			else						// sdkInt >= 19
			{
				// Throws Settings.SettingNotFoundException if the key is absent; the catch below
				// turns that into a null result.
				int locationModeAPI_21_higher = Settings.Secure.getInt(extenstionContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
				
				// Maps the system constants to this extension's codes; high accuracy and sensors
				// only both count as usable (0).
				switch(locationModeAPI_21_higher) {
	    			case Settings.Secure.LOCATION_MODE_OFF: 
	    				locationMode = -1;
	    				break;
	    			case Settings.Secure.LOCATION_MODE_BATTERY_SAVING: 
	    				locationMode = -2;
	    				break;
	    			case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY: 
	    				locationMode = 0;
	    				break;
	    			case Settings.Secure.LOCATION_MODE_SENSORS_ONLY: 
	    				locationMode = 0;
	    				break;
	    			default: 
	    				break;
				}
			}
			
			Log.i(LOG_TAG, "----------- CheckLocationModeFunction, locationMode = " + locationMode);
			return FREObject.newObject(locationMode);			
		}
		catch(Exception e)
		{
			Log.i(LOG_TAG, "----------- Watchdog error at CheckLocationModeFunction");
			// The caller receives null rather than an FREObject when reading the setting fails.
			return null;
		}
	}
}
