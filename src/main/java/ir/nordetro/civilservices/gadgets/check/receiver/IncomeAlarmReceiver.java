/*
 * Runs when its broadcast arrives and reads today's date in the Persian calendar. On a new thread
 * it loads every IncomeCheck due on that day and posts one reminder notification for each one
 * marked favorite. onReceive stores the Context in a field before starting the thread, and
 * showNotification reads that field to build the PendingIntent and reach the NotificationManager.
 * Tapping a notification opens CheckActivity.
 */
package ir.nordetro.civilservices.gadgets.check.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.GadgetHelper;
import ir.nordetro.civilservices.gadgets.check.CheckActivity;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.IncomeCheck;

import java.util.List;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class IncomeAlarmReceiver extends BroadcastReceiver {

    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because showNotification runs later on the worker thread and takes no
        // Context parameter.
        this.context = context;

        // Today in the Persian calendar as yyyy/MM/dd, the calendar and form the alarm day is
        // stored in.
        final String current = new PersianDateFormat("Y/m/d").format(new PersianDate());

        // The database work runs on a new thread so onReceive returns without waiting for the
        // query.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Room is set up with this receiver's Context before getDB is used.
                DataLoader.getInstance().initializeRoom(context);
                List<IncomeCheck> checks = DataLoader.getInstance().getDB().IncomeCheckDao().findByDay(current);
                for (IncomeCheck check : checks) {
                    // Checks due today that are not favorite get no notification, and an empty
                    // result posts nothing.
                    if (check.isFavorite())
                        showNotification("موعد چک " + check.getOwner(),
                                (int) System.currentTimeMillis());
                }
            }
        }).start();
    }

    /**
     * Both the notification id and the PendingIntent request code come from the current time in
     * milliseconds cast to int.
     */
    private void showNotification(String title, int id) {
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(), new Intent(context, CheckActivity.class),0);
        // The vibrate pattern alternates off and on durations, so it waits 1 s, vibrates 1 s,
        // waits 1 s, vibrates 1 s and waits 1 s. Auto-cancel removes the notification once it is
        // tapped.
        Notification noti = GadgetHelper.reminderNotification(context)
                .setContentTitle(title)
                .setContentText("کارپرداز")
                .setSmallIcon(R.drawable.ic_check)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000,1000,1000,1000,1000})
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id, noti);
    }
}
