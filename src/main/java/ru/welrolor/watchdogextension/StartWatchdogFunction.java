/*
 * Starts WatchdogService with the extras for a normal launch: starting mode 1, a fresh activity
 * timestamp, the main process id, and drawable ids looked up through the extension context. The
 * notification icon and title depend on which of two package-name markers the app id contains. Any
 * failure is only logged, and the call always returns null.
 */
package ru.welrolor.watchdogextension;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class StartWatchdogFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		try
		{
			Context extenstionContext = context.getActivity();				
			Intent intent = new Intent(extenstionContext.getApplicationContext(), WatchdogService.class);
			intent.putExtra("normalStart", true);			
			// Each id is resolved from the extension's packaged resources by type and name.
			intent.putExtra("action_off_icon_id", context.getResourceId("drawable.ico_action_poweroff_welrolor"));
			intent.putExtra("action_add_icon_id", context.getResourceId("drawable.ico_action_add_welrolor"));
			// UpdateTimeStampFunction sends mode 2 to the same service.
			intent.putExtra("startingMode", 1);			// 1 - режим запуска
			intent.putExtra("activityTimeStamp", System.currentTimeMillis());
			// PID основного процесса приложения
			intent.putExtra("mainAppProcessID", android.os.Process.myPid());
			
			// If neither marker matches, the icon and title extras are left out entirely. If both
			// matched, the second block would overwrite the first.
			if (extenstionContext.getPackageName().contains("air.LorsarixSD"))
			{
				intent.putExtra("notification_icon_id", context.getResourceId("drawable.ico_gpsantiradar_welrolor"));
				intent.putExtra("notificationTitle", "GPS Антирадар");
			}
			
			if (extenstionContext.getPackageName().contains("air.LorsarixHUD"))
			{
				intent.putExtra("notification_icon_id", context.getResourceId("drawable.ico_hud_welrolor"));
				intent.putExtra("notificationTitle", "HUD Speed");
			}
			// Delivers the intent to a running instance or creates one; a platform refusal to
			// start the service throws and lands in the catch.
			extenstionContext.startService(intent);
			
			Log.i(LOG_TAG, "Start Watchdog function OK");
		}
		catch(Exception e)
		{		
			Log.i(LOG_TAG, "Start Watchdog function Error");
		}
		
		return null;
	}
	
	final static String LOG_TAG = "Watchdog Extension";
}
