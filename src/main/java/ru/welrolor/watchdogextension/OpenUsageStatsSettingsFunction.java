/*
 * Sends the user to the usage-access settings screen, where the permission that
 * CheckUsageStatsFunction tests can be granted. On any failure it opens the general settings
 * screen instead, and it always returns null.
 */
package ru.welrolor.watchdogextension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class OpenUsageStatsSettingsFunction implements FREFunction
{
	final static String LOG_TAG = "Watchdog Extension";
	static final Integer sdkInt = android.os.Build.VERSION.SDK_INT; 
	
	/* Версия API не проверяется: всё в блоке try,
		и при возникновении ошибки - redirect to standart action: android.provider.Settings.ACTION_SETTINGS */
	@SuppressLint("InlinedApi")
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		Context extenstionContext = context.getActivity();	

		try // -------- open "Usage Stats" activity ---------
		{		
			Log.i(LOG_TAG, "----------- Watchdog: open Usage Stats Settings");
			// ACTION_USAGE_ACCESS_SETTINGS exists from API 21. Where no activity handles it,
			// startActivity throws ActivityNotFoundException and the catch takes over.
			Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
			extenstionContext.startActivity(intent);			
		}
		catch(Exception e)
		{
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			extenstionContext.startActivity(intent);
			Log.i(LOG_TAG, "----------- Watchdog error at OpenUsageStatsSettingsFunction");
		}

		return null;
	}
}
