package ir.nordetro.civilservices.gadgets;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ir.nordetro.civilservices.R;

/**
 * Joins the reminder gadgets (loans, cheques) to the system: the daily alarm that wakes their
 * receivers and the notification channel their notifications go to.
 */
public class GadgetHelper {
    private static final String REMINDERS_CHANNEL = "gadget_reminders";

    /**
     * Wakes the receiver now and then once a day. Scheduling the same receiver again replaces its
     * earlier alarm.
     */
    public static void scheduleDailyReminder(Context context, Class<? extends BroadcastReceiver> receiver) {
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(context, receiver), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pending);
    }

    /**
     * A notification builder on the reminders' channel, made on the first call on Android 8 and later.
     */
    public static Notification.Builder reminderNotification(Context context) {
        if (Build.VERSION.SDK_INT < 26)
            return new Notification.Builder(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(REMINDERS_CHANNEL,
                context.getString(R.string.gadget_reminders_channel), NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(context, REMINDERS_CHANNEL);
    }
}
