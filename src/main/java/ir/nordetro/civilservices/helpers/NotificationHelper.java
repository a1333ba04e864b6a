/*
 * Posts and cancels the app-update notification. init keeps one instance in a static field, so the
 * first Context passed is the one used afterwards and later arguments are ignored. update builds
 * an intent to MainActivity carrying ACTION_APP_UPDATE and the Notification as an extra, and wraps
 * it in a PendingIntent. On Android 8.0 and later it first creates the channel, then posts under a
 * fixed id. Because the id is fixed, a new update replaces the one already shown.
 */
package ir.nordetro.civilservices.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.model.Notification;

public class NotificationHelper {

    private final Context context;

    private static final String CHANNEL_ID = "CIVIL_NOTIFICATION_CHANNEL";
    public static final String ACTION_APP_UPDATE = "ACTION_APP_UPDATE";
    /**
     * Fixed id for every update notification; callers can pass it to cancel to remove it.
     */
    public static final int updateNotificationId = 101;

    private static NotificationHelper instance;

    /**
     * This public constructor bypasses the instance cached by init.
     */
    public NotificationHelper(Context context) {
        this.context = context;

    }
    public static NotificationHelper init(Context context){
        if (instance == null){
            instance = new NotificationHelper(context);
        }

        return instance;
    }

    private Context getContext(){
        return context;
    }

    public void update(Notification n){
        Intent intent = new Intent(getContext(), MainActivity.class)
                .setAction(ACTION_APP_UPDATE)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("notification", n);

        // Request code 0 plus FLAG_UPDATE_CURRENT means a matching PendingIntent is reused with
        // its extras replaced. Intent matching ignores extras, so the tap always delivers the
        // latest Notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // On Android 8.0 and later the notification is shown only on an existing channel.
        NotificationManager channels = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Repeating this call with the same id does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channels.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getContext().getString(R.string.notification_update_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Before Android 8.0 the channel id is ignored and the priority set here takes effect
        // instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(getContext().getString(R.string.notification_update_title))
                .setContentText(getContext().getString(R.string.notification_update_description))
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(updateNotificationId, builder.build());
    }
    /**
     * Removes whatever notification this app posted under the given id, not only the update one.
     */
    public void cancel(int notificationId){
        NotificationManager mNotificationManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(notificationId);
    }
    public void cancelAll(){
        NotificationManager mNotificationManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancelAll();
    }

}
