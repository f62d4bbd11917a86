/*
 * Exposes the watchdog functions to the calling script by name. Each getFunctions call returns a
 * new map filled with new function objects.
 */
package ru.welrolor.watchdogextension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class WatchdogExtensionContext  extends FREContext
{
	@Override
	public void dispose() { }

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// Keys are the names the script side calls, so each must be unique; a repeated put would
		// replace the earlier function.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("startWatchdog", new StartWatchdogFunction());
		functionMap.put("stopWatchdog", new StopWatchdogFunction());
		
		functionMap.put("checkUsageStats", new CheckUsageStatsFunction());
		functionMap.put("checkLocationMode", new CheckLocationModeFunction());
		
		functionMap.put("openUsageStatsSettings", new OpenUsageStatsSettingsFunction());	//ACTION_USAGE_ACCESS_SETTINGS
		functionMap.put("openLocationSettings", new OpenLocationSettingsFunction());	
		functionMap.put("openAppSettings", new OpenAppSettingsFunction());	
		functionMap.put("updateTimeStamp", new UpdateTimeStampFunction());
		functionMap.put("makeSOSCall", new MakeSOSCallFunction());
		return functionMap;
	}
}
