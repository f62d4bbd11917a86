/*
 * Runs as a sticky foreground service that keeps the host app running. onStartCommand reads the
 * start mode and settings from the intent, shows an ongoing notification and restarts a timer that
 * fires every 5 seconds after a 500 ms delay. On each tick, mainTask asks checkRunning whether the
 * app process exists with a fresh activity timestamp. If it does not, or the start is not yet
 * treated as normal, restartApp kills the recorded main process and relaunches the launcher
 * activity, and moveToForeground may then reopen the app that was in front. All state is static
 * and shared by the timer thread and the service callbacks.
 */
package ru.welrolor.watchdogextension;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class WatchdogService extends Service 
{
	static final String LOG_TAG = "Watchdog Extension";

	private static OngoingNotificationClass ongoingNotification; 
	private static ForegroundInfoClass foregroundInfo; 
	
    private static Timer timer = new Timer();
    
    /**
     * Modes 0 and 1 both rebuild the notification and timer; only 1 reloads the settings below,
     * and any other value does neither.
     */
    private static Integer startingMode=0;
    
    /**
     * Counts restarts made while the start was not normal; once above 2, the next tick forces
     * normalStart to true unless the app is found not running.
     */
    private static Integer normalStartCounter=0; 
    private static Boolean normalStart=false; 
    /**
     * Compared against System.currentTimeMillis in checkRunning, so it must be in the same
     * milliseconds scale.
     */
    private static Long activityTimeStamp;
    
    //settings
    private static Integer notification_icon_id=0; 
    private static Integer action_add_icon_id=0; 
    private static Integer action_off_icon_id=0; 
    private static String notificationTitle=""; 
    private static Integer mainAppProcessID=0;
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(LOG_TAG,"----------- onCreate");
    }   

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

    	// A sticky service restarted by the system gets a null intent; that case falls back to
    	// mode 0 with a zero timestamp but keeps the previously stored settings.
    	if (intent!=null) {
			//check start mode
        	startingMode=intent.getIntExtra("startingMode",0);
	    	normalStart=intent.getBooleanExtra("normalStart",false);
	    	activityTimeStamp=intent.getLongExtra("activityTimeStamp",0);
			
        	//settings
	    	if (startingMode==1) {
	            notification_icon_id=intent.getIntExtra("notification_icon_id",0); 
	            action_add_icon_id=intent.getIntExtra("action_add_icon_id",0); 
	            action_off_icon_id=intent.getIntExtra("action_off_icon_id",0); 
	            notificationTitle=intent.getStringExtra("notificationTitle"); 
	            mainAppProcessID=intent.getIntExtra("mainAppProcessID",0);
	    	}	        	
    	} else {
    		normalStart=false;
    		startingMode=0;
    		activityTimeStamp=(long) 0;
    	}
    	
    	Log.i(LOG_TAG,"----------- onStartCommand");    	
    	Log.i(LOG_TAG,"----------- startingMode = "+startingMode);    		
    	Log.i(LOG_TAG,"----------- normalStart  = "+normalStart);

    	
    	if ((startingMode==0)||(startingMode==1)) {    		
    		Log.i(LOG_TAG,"----------- activityTimeStamp    = "+ activityTimeStamp);
    		Log.i(LOG_TAG,"----------- notification_icon_id = "+ notification_icon_id);    		
    		Log.i(LOG_TAG,"----------- action_add_icon_id   = "+ action_add_icon_id);
    		Log.i(LOG_TAG,"----------- action_off_icon_id   = "+ action_off_icon_id);    		
    		
	        ongoingNotification = new OngoingNotificationClass(this,notificationTitle,notification_icon_id,action_off_icon_id,action_add_icon_id);
	        Notification noti=ongoingNotification.createNotification();
	        // Id 1313 binds the service's foreground state to the ongoing notification built just
	        // above.
	        startForeground(1313, noti);    		    		
			
			// A cancelled Timer cannot be scheduled again, hence the new instance; cancelling
			// first ensures repeated start commands leave only one running schedule.
			timer.cancel();
	        timer = new Timer();
	        timer.schedule(new mainTask(), 500, 5000);      
			
	        foregroundInfo = new ForegroundInfoClass(this);
			
    	}
        return START_STICKY;
    }	
   
    @Override
    public void onDestroy() {
    	Log.i(LOG_TAG,"onDestroy");
    	try {    		
    		timer.cancel();
    	} catch (Exception ex) {}    	
        super.onDestroy();
    }    
    
    public class mainTask extends TimerTask {
        public final void run() {
        	Log.i(LOG_TAG," ");
        	Log.i(LOG_TAG,"----------- TIMER -----------"); 	
        	Boolean isRunning=checkRunning();
			// Example: with the app running and normalStart false, three ticks restart it and
			// raise the counter to 3, so the fourth tick sets normalStart and stops restarting.
			if (normalStartCounter>2) normalStart=true;
			if (!isRunning) {normalStart=false;normalStartCounter=0;}
        	
        	Log.i(LOG_TAG,"Running:           "+ isRunning.toString()); 	
        	Log.i(LOG_TAG,"normalStart:       "+ normalStart.toString());
        	Log.i(LOG_TAG,"activityTimeStamp: "+ activityTimeStamp);
        	if ((!isRunning)||(!normalStart)) { 
        		String foregroundApp=foregroundInfo.getForegroundApp();        		
        		if (!normalStart) normalStartCounter++;
        		restartApp();
        		// Only a named package that is neither a launcher nor system UI is brought back in
        		// front after the restart.
        		if ((!foregroundApp.equals(""))&&(!foregroundApp.equals(null))&&(!foregroundApp.contains("launcher"))&&(!foregroundApp.contains("systemui"))) {
        			moveToForeground(foregroundApp);
        		};
        	} 

        }
    }    
    private Boolean checkRunning() {
    	Log.i(LOG_TAG,"TimeStamp Difference: "+ (System.currentTimeMillis()-activityTimeStamp));
    	Boolean isRunning=false;
	    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
	    // isRunning stays false when no process of this package is listed.
	    for(ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
	        try {
	            final CharSequence packName = processInfo.processName.toString();
    		    if (packName.toString().equals(this.getPackageName())) {
    		        // A timestamp older than 60 seconds counts as not running even if the process
    		        // exists; a 61000 ms gap gives 61 > 60, and a zero timestamp always fails.
    		        if ((System.currentTimeMillis()-activityTimeStamp)/1000>60*1){
    		        	isRunning=false;	
    		        } else {
    		        	isRunning=true;
    		        }
    		    }
	        } catch (Exception ex) {}   
        }
    	return isRunning;
	}
    
	private void restartApp() {
		// The recorded process is killed once and the ID cleared, so later restarts only relaunch.
		if (mainAppProcessID!=0) {			
			Log.i(LOG_TAG,"Try to close main activity, mainAppProcessID: "+ mainAppProcessID);    		
			try {
				android.os.Process.killProcess(mainAppProcessID);
				mainAppProcessID=0;
			} catch (Exception ex) {
				Log.e(LOG_TAG,"Try to close main activity - [ERROR]");
			}			
		}
		
    	Log.i(LOG_TAG,"Try to restart main activity");    		

    	PackageManager pm = this.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(this.getPackageName());
		// NEW_TASK is required to start an activity from a service context.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);	
		startActivity(launchIntent);			
	}
    
    @Override
    public IBinder onBind(Intent intent) {
    	Log.i(LOG_TAG,"onBind");
        // Returning null means the service cannot be bound and is driven only by start commands.
        return null;
    }	
    public void moveToForeground(String foregroundApp) {
        Log.i(LOG_TAG,"Moving to foreground: "+foregroundApp);
        PackageManager pm = this.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(foregroundApp);
		if (launchIntent!=null) {
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// This sleep runs on the timer thread, so with fixed-delay scheduling it also
				// pushes back the next tick.
				TimeUnit.SECONDS.sleep(2);
				startActivity(launchIntent);
			} catch (Exception ex) {
				Log.i(LOG_TAG,"Moving to foreground Error");
			}			
		}
    }	
}
