/*
 * Handles broadcasts from the app's own notification. It maps the full action string, the package
 * name plus a NOTIFICATION suffix, to a short action name, and closes system dialogs on older
 * Android versions. It relaunches the app for the click and add actions, then forwards the short
 * name as a NOTIFICATION_ACTION status event.
 */
package ru.welrolor.watchdogextension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class WatchdogReceiver extends BroadcastReceiver {

	static final String LOG_TAG = "Watchdog Extension";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(LOG_TAG," ");
		Log.i(LOG_TAG,"----------- Watchdog Receover -----------");
		String shortAction="";
		String intentAction=intent.getAction();	
		// Matching ignores case; an action matching none of the three suffixes leaves shortAction
		// empty, so nothing is launched but an event with an empty code is still attempted.
		if (intentAction.equalsIgnoreCase(context.getPackageName()+".NOTIFICATION.CLICK")) shortAction="NOTIFICATION_CLICK"; 
		if (intentAction.equalsIgnoreCase(context.getPackageName()+".NOTIFICATION.ACTION_ADD")) shortAction="NOTIFICATION_ADD_CLICK"; 		
		if (intentAction.equalsIgnoreCase(context.getPackageName()+".NOTIFICATION.ACTION_OFF")) shortAction="NOTIFICATION_OFF_CLICK";		
		Log.i(LOG_TAG,"Watchdog reciver, action:     "+ shortAction);
		Log.i(LOG_TAG,"Watchdog reciver, short:      "+ intentAction);
		Log.i(LOG_TAG,"Watchdog reciver, activity:   "+ context.getPackageName());
		Intent closeDialogsIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) context.sendBroadcast(closeDialogsIntent); // from API 31 it throws SecurityException
		if (shortAction.equalsIgnoreCase("NOTIFICATION_CLICK")) openApplication(context);
		if (shortAction.equalsIgnoreCase("NOTIFICATION_ADD_CLICK")) openApplication(context);
		// Any exception from dispatching is swallowed, so the receiver always returns normally.
		try {WatchdogExtension.context.dispatchStatusEventAsync("NOTIFICATION_ACTION", shortAction);} catch(Exception e){}
	}
	private void openApplication(Context context){
		try {
			Log.i(LOG_TAG,"Watchdog reciver -> openApplication");
			PackageManager pm =context.getPackageManager();			
			// If the package has no launcher activity this intent is null and startActivity
			// throws, which the catch only logs.
			Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
			context.startActivity(launchIntent);		
		} catch (Exception ex) {
			Log.e(LOG_TAG,"Watchdog reciver error in openApplication");
		}
	}
	
}
