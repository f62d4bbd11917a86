/*
 * Native function that tells the caller whether the app still needs usage access. It returns true
 * when the app-ops check for usage stats is anything but allowed. It returns false when that check
 * is allowed, or when the device is at API 21 or lower with a release other than 5.0.2.
 * ForegroundInfoClass decides whether to query usage stats with a similar API and release test. An
 * exception anywhere yields null.
 */
package ru.welrolor.watchdogextension;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class CheckUsageStatsFunction implements FREFunction
{
	@Override
	@SuppressLint("InlinedApi")
	public FREObject call(FREContext context, FREObject[] args)
	{
	    FREObject usage_stats_needed_status = null;
	    Boolean usage_stats_needed = false;
		Context extenstionContext = context.getActivity();	
		
		// Both values are logged so the branch taken can be traced in the log.
		String release = android.os.Build.VERSION.RELEASE; 
		Integer sdkInt = android.os.Build.VERSION.SDK_INT; 
		Log.i(LOG_TAG, "----------- release : " + release);
		Log.i(LOG_TAG, "----------- sdkInt  : " + sdkInt);
		
		try
		{	
			// проверим версию API: если sdk_int <= 21 и версия OS не "5.0.2" - просто вернем false
			if ((sdkInt > Build.VERSION_CODES.LOLLIPOP) || (release.equalsIgnoreCase("5.0.2")))
			{
				AppOpsManager appOps = (AppOpsManager) extenstionContext.getSystemService(Context.APP_OPS_SERVICE);
				// Checked against this app's own uid and package; checkOpNoThrow returns a mode
				// instead of throwing when the op is not allowed.
				int mode = appOps.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), extenstionContext.getPackageName());
				
				if (mode == AppOpsManager.MODE_ALLOWED)
				{
					// mode == 0 := AppOpsManager.MODE_ALLOWED
					usage_stats_needed = false;
					Log.i(LOG_TAG, "----------- Watchdog:CheckUsageStatsFunction = false");				
				}
				else 
				{
					// Any mode other than allowed, for example ignored, errored or default, counts
					// as needing the permission.
					usage_stats_needed = true;
					Log.i(LOG_TAG, "----------- Watchdog:CheckUsageStatsFunction = true");	
				}				
			}
			else
			{
				usage_stats_needed = false;
				Log.i(LOG_TAG, "----------- Watchdog:CheckUsageStatsFunction = false (API < 22)");					
			}

			usage_stats_needed_status = FREObject.newObject(usage_stats_needed);

			return usage_stats_needed_status;			
		}
		catch(Exception e)
		{
			Log.i(LOG_TAG, "----------- Watchdog error at CheckUsageStatsFunction");
			return null;
		}
	}
	
	/**
	 * Log tag shared by every message of this extension.
	 */
	final static String LOG_TAG = "Watchdog Extension";
}
