/*
 * Finds the package or process name of the app currently in the foreground, using a different
 * system mechanism for each platform level. getForegroundApp is the single entry point. It reads
 * the SDK level and release fixed at class load and dispatches to one of three private helpers,
 * each of which gets a system service from the Context held since construction. API 22 and up, and
 * API 21 on release 5.0.2, use usage statistics. API 20 and below use the top running task, and
 * other API 21 releases scan the running processes. Every failure ends as an empty string.
 */
package ru.welrolor.watchdogextension;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ForegroundInfoClass
{
	/**
	 * Supplied by the caller at construction and used only to obtain system services.
	 */
	Context mContext;
	final static String LOG_TAG = "Watchdog Extension";
	static final String release = android.os.Build.VERSION.RELEASE; 
	static final Integer sdkInt = android.os.Build.VERSION.SDK_INT; 
	
	public ForegroundInfoClass(Context foreground_app_info_context)
	{
		this.mContext = foreground_app_info_context;
	}

	// Определять активное приложение нужно по-разному в зависимости от версии API и, для 21-го, версии OS
	
	public String getForegroundApp()
	{
		try
		{
			// The three SDK tests below cover every level without overlap, so exactly one helper
			// assigns this value.
			String fg_app = "";
			
			// если API >= 22
			if (sdkInt > Build.VERSION_CODES.LOLLIPOP)
			{			
				fg_app = getForegroundApp_API22();
			}
																									
			// если API ранний 21-го
			if (sdkInt < Build.VERSION_CODES.LOLLIPOP)
			{
				fg_app = getForegroundApp_API20();			
			}
				
			// если API = 21-й
			if (sdkInt == Build.VERSION_CODES.LOLLIPOP)
			{
				// на версии OS 5.0.2 с API 21 используем способ для API 22
				if (release.equalsIgnoreCase("5.0.2")) {		
					fg_app = getForegroundApp_API22();			// API 21, версия OS 5.0.2
				}
				else {
					fg_app = getForegroundApp_API21();			// прочие версии OS с API 21 (5.0, 5.0.1)
				}
			}
			
			return fg_app;
			
		}
		catch(Exception e_fg)
		{
			// Any exception thrown by a helper ends here, so callers never see an exception, only
			// an empty name.
			Log.i(LOG_TAG, "----------- Can't detect foregound activity");
			return "";
		}
	}
	
	
	/* на API >= 22 используем:
	 	android.app.usage.UsageStats
	 	android.app.usage.UsageStatsManager
	 
	 Ф-ия:
	 UsageStatsManager.queryUsageStats()
	*/
	@SuppressLint("InlinedApi") 
	private String getForegroundApp_API22()
	{
		Log.i(LOG_TAG, "----------- Try to detect foreground app on API 22 and higher");
		
		UsageStatsManager usm;		        
		long time = System.currentTimeMillis();		
		List<UsageStats> appList;
		String foregroundApp = "";
		
		// we get usage stats for the last 1000 seconds
		usm = (UsageStatsManager) this.mContext.getSystemService(Context.USAGE_STATS_SERVICE); 
		// 1000 * 1000 ms is 1,000,000 ms, about 16.7 minutes back from now. The int product fits
		// without overflow before it is widened to long.
		appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
		
		// A null or empty list leaves the result as "".
		if (appList != null && appList.size() > 0)
		{
			SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
			
			for (UsageStats usageStats : appList)
			{			        
				// Keyed by last-used time, so the TreeMap orders entries chronologically. When two
				// entries share a timestamp, only the one put last is kept.
				mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
			}
			
			if (mySortedMap != null && !mySortedMap.isEmpty()) {			        
				// lastKey is the latest timestamp, so its package is the one used most recently;
				// entries at 100 and 250 give the package at 250.
				foregroundApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
			}
		}
		
		return foregroundApp;
	}
	
	// API 20 and lower
	private String getForegroundApp_API20()
	{
		Log.i(LOG_TAG, "----------- Try to detect foreground app on API 20 and lower");
		
		String foregroundTaskPackageName;        
		ActivityManager activityManager = (ActivityManager)this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, and the first entry is the most recent, so its top activity
		// gives the foreground package. An empty list makes get(0) throw, and getForegroundApp
		// then returns "".
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo foregroundTaskInfo = runningTaskInfo.get(0);
		foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
		return foregroundTaskPackageName;
	}
	
	// API 21 with OS version 5.0 or 5.0.1 (and only!)
	private String getForegroundApp_API21()
    {
		Log.i(LOG_TAG, "----------- Try to detect foreground app on API 21");
		
		ActivityManager.RunningAppProcessInfo currentInfo = null;
	    Field field = null;
	    
	    try
	    {
	        // processState is not a public field, so it is looked up by reflection; if the lookup
	        // fails, field stays null.
	        field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
	    }
	    catch (Exception ignored) {}      
	        
	    ActivityManager am = (ActivityManager)this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
	    
	    for (ActivityManager.RunningAppProcessInfo app : appList)
	    {
	        // Only processes with foreground importance and no specific importance reason are
	        // candidates.
	        if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN)
	        {
	            Integer state = null;
	            try 
	            {
	                // With a null or inaccessible field, getInt throws, state stays null and this
	                // process is skipped.
	                state = field.getInt(app);
	            } 
	            catch (Exception e) {}
	            
	            // 2 - скрытый PROCESS_STATE_TOP на API 21
	            if (state != null && state == 2) 
	            {
	                currentInfo = app;
	                // The first matching process wins, and later ones are not examined.
	                break;
	            }
	        }
	    }
	    
	    if (currentInfo != null)
	    {
	    	// Returns the process name, which for an app's default process equals its package
	    	// name.
	    	String foregroundApp = currentInfo.processName.toString();
	    	Log.i(LOG_TAG, "----------- Foreground app found: " + foregroundApp);
	    	return foregroundApp;
        }
	    else 
	    {
	    	Log.i(LOG_TAG, "----------- Foreground app not found");
	    	// The empty string is the same value every other path uses for "not found".
	    	return "";
	    }
    }

}
