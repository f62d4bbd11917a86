package air.StrelkaSD.Statistics;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.MainApplication;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.analytics.internal.ClockUtil;

import java.util.Timer;

/**
 * The trip computer behind the onboard-computer slots: trip start, trip time (s) and distance (m),
 * current and maximum speed (m/s) and GPS accuracy (m). The radar feeds it and runs its timer;
 * updateNotification shows the trip in the ongoing notification NOTIFICATION_ID of a channel.
 */
public final class OnboardComputer {
    public static final OnboardComputer instance = new OnboardComputer();
    public static final int NOTIFICATION_ID = 1;
    public Timer timer;
    public boolean started = false;
    public long startTime;
    public int tripTime;
    public int distance;
    public float speed;
    public float maxSpeed;
    public int accuracy;

    /** Starts the trip at the first movement: time, distance and maximum speed count from zero. */
    public final synchronized void start() {
        this.started = true;
        this.startTime = ClockUtil.now();
        this.tripTime = 0;
        this.distance = 0;
        this.maxSpeed = 0.0f;
    }

    public final synchronized void updateSpeed(float speed) {
        this.speed = speed;
        // maxSpeed only grows until the next start resets it.
        if (speed > this.maxSpeed) {
            this.maxSpeed = speed;
        }
    }

    /** Shows the trip distance and maximum speed on the channel named channelId (low importance). */
    public final void updateNotification(String channelId) {
        Context context = MainApplication.appContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. The channel is created once, and later calls
        // reuse it as it is, so a changed name or importance does not reach an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.onboard_computer_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // Distance goes from metres to km and maximum speed from m/s to km/h: 12345 m and 25 m/s
        // show as 12.345 and 90.
        String text = context.getString(R.string.onboard_computer_notification, this.distance / 1000.0f, Math.round(this.maxSpeed * 3.6f));
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_radar)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        // Reusing the same id replaces the previous notification instead of stacking a new one.
        manager.notify(NOTIFICATION_ID, notification);
    }
}
