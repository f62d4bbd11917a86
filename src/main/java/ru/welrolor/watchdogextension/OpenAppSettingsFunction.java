/*
 * Opens this app's page in system settings and falls back to the general settings screen if that
 * fails. The caller receives null either way.
 */
package ru.welrolor.watchdogextension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class OpenAppSettingsFunction implements FREFunction
{
	@SuppressLint("InlinedApi")
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		Context extenstionContext = context.getActivity();	
		
		try
		{		
			Log.i(LOG_TAG, "----------- Open App Settings");
			Intent i1 = new Intent() ;
			i1.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			i1.addCategory(Intent.CATEGORY_DEFAULT);
			// The package: URI selects the page for this app's own package.
			i1.setData(Uri.parse("package:" + extenstionContext.getPackageName()));
			// NEW_TASK lets the launch work outside an activity task. NO_HISTORY and
			// EXCLUDE_FROM_RECENTS keep the settings screen from lingering once the user leaves
			// it.
			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i1.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			extenstionContext.startActivity(i1);
		}
		catch(Exception e)
		{
			// Falls back to the top-level settings screen when the details page cannot be started.
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			extenstionContext.startActivity(intent);
			Log.i(LOG_TAG, "----------- Error at OpenAppSettingsFunction");
		}

		return null;
	}
	
	final static String LOG_TAG = "Watchdog Extension";
}
