/*
 * Builds and posts a high-priority navigation notification for a camera, with its type name as the
 * title, and cancels it on hide. On Android 8 and later the channel must exist before posting, so
 * show creates it first when it is missing. The shown flag records that a notification was posted,
 * so hide cancels only when shown is non-zero. CarExtender carries the notification to a connected
 * car screen.
 */
package notifications;

import air.LorsarixHUDFREE.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.hud.AppUtils;

/**
 * The heads-up notification of a detected camera (type name, limit, description), also shown on
 * the car screen of a projected Android Auto connection. notificationId is its id; shown is 1
 * while it is up.
 */
public final class CamNotifier {
    /**
     * All alerts share this one channel, and it is created only when getNotificationChannel finds
     * none.
     */
    public static final String CHANNEL_ID = "cam_alerts";
    public final int notificationId;
    public byte shown;

    public CamNotifier(int notificationId, byte shown) {
        this.notificationId = notificationId;
        this.shown = shown;
    }

    public final void show(Context context, short type, byte directionType, short speedLimit, String description) {
        // Notification channels exist only from API 26; below that, the builder's channel id has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.cam_notification_channel), NotificationManager.IMPORTANCE_HIGH));
            }
        }
        // Each part is added only when present, and a separator goes in only after earlier text. A
        // limit of 60, direction type 3 and a description give limit, ", ", rear note, ". ", then
        // the description. With no parts the text stays empty.
        StringBuilder text = new StringBuilder();
        if (speedLimit > 0) {
            text.append(context.getString(R.string.cam_notification_speed_limit, speedLimit));
        }
        // Direction types 3 and 4 watch the rear, or the rear and the front.
        if (directionType == 3 || directionType == 4) {
            if (text.length() > 0) text.append(", ");
            text.append(context.getString(directionType == 3 ? R.string.cam_notification_rear : R.string.cam_notification_rear_and_front));
        }
        if (description != null && !description.isEmpty()) {
            if (text.length() > 0) text.append(". ");
            text.append(description);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_camera)
                .setContentTitle(AppUtils.getCamTypeName(context, type))
                .setContentText(text.toString())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_NAVIGATION)
                .extend(new NotificationCompat.CarExtender());
        // Posting again with the same id replaces the previous alert, so each instance keeps at
        // most one alert on screen.
        NotificationManagerCompat.from(context).notify(this.notificationId, builder.build());
        this.shown = 1;
    }

    public final void hide(Context context) {
        // Resetting shown to 0 means a second hide does nothing.
        if (this.shown != 0) {
            NotificationManagerCompat.from(context).cancel(this.notificationId);
            this.shown = 0;
        }
    }
}
