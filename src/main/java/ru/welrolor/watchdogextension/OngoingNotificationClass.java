/*
 * Builds the notification shown while the watchdog runs in the background. The constructor only
 * stores the context, the title and three drawable ids. createNotification then makes three
 * broadcast PendingIntents aimed at WatchdogReceiver, told apart by action suffixes on the package
 * name. It registers the low-importance "watchdog" channel and assembles the notification with a
 * tap intent and an off button. It also adds a camera button when the package name does not
 * contain FREE.
 */
package ru.welrolor.watchdogextension;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class OngoingNotificationClass
{
	Context context;
	final static String LOG_TAG = "Watchdog Extension";
	static final Integer sdkInt = android.os.Build.VERSION.SDK_INT; 
	
	/**
	 * Resource ids for the status-bar icon and the two action buttons; they are passed straight to
	 * the builders, so they must name real drawables.
	 */
	Integer notification_icon_id;
	Integer action_off_icon_id;
	Integer action_add_icon_id;
	String notificationTitle;
	
	public OngoingNotificationClass(Context watcdog_service_context, String notificationTitle, Integer notification_icon_id, Integer action_off_icon_id, Integer action_add_icon_id)
	{
		this.context = watcdog_service_context;
		this.notification_icon_id = notification_icon_id;
		this.action_off_icon_id = action_off_icon_id;
		this.action_add_icon_id = action_add_icon_id;
		this.notificationTitle = notificationTitle;
	}
	
	public Notification createNotification()
	{		
		Intent intentIconMain = new Intent(context, WatchdogReceiver.class);
		intentIconMain.setAction(context.getPackageName() + ".NOTIFICATION.CLICK");
		// The request code is the current time truncated to int. The three intents also differ by
		// action, so each gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes one that
		// already exists. FLAG_IMMUTABLE meets the explicit-mutability requirement of API 31 and
		// up.
		PendingIntent pIntentIconMain = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intentIconMain, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		Intent intentIconActionOff = new Intent(context, WatchdogReceiver.class);
		intentIconActionOff.setAction(context.getPackageName() + ".NOTIFICATION.ACTION_OFF");
		PendingIntent pIntentIconActionOff = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intentIconActionOff, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		Intent intentIconActionAdd = new Intent(context, WatchdogReceiver.class);
		intentIconActionAdd.setAction(context.getPackageName() + ".NOTIFICATION.ACTION_ADD");
		PendingIntent pIntentIconActionAdd = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intentIconActionAdd, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		NotificationCompat.Action action_1 = new NotificationCompat.Action.Builder(action_off_icon_id, "Выключить", pIntentIconActionOff).build();
		NotificationCompat.Action action_2 = new NotificationCompat.Action.Builder(action_add_icon_id, "Камера", pIntentIconActionAdd).build();
		
		// From API 26 a notification needs a channel.
		NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder("watchdog", NotificationManagerCompat.IMPORTANCE_LOW).setName(notificationTitle).build());
		// The channel id must match the one registered just above. Re-creating an existing channel
		// on every call is allowed and updates its name to the current title.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "watchdog");
		builder.setSmallIcon(notification_icon_id);
		builder.setContentTitle(notificationTitle);
		builder.setContentText("Работа в фоне включена");
		builder.setContentIntent(pIntentIconMain);
		builder.addAction(action_1);
		
		// Package names containing "FREE" get only the off action.
		if (!context.getPackageName().contains("FREE"))
		{
			builder.addAction(action_2);
		}
		
		Notification noti = builder.build();
		
		return noti;
	}

}
