/*
 * Runs when its broadcast arrives and queries OutgoingCheck rows due on today's Persian-calendar
 * date. It posts a reminder naming the receiver for each check marked favorite. The query runs on
 * a new thread. It reaches showNotification through the Context field that onReceive sets before
 * the thread starts. Each notification opens CheckActivity.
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
import ir.nordetro.civilservices.model.OutgoingCheck;

import java.util.List;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class OutgoingAlarmReceiver extends BroadcastReceiver {

    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored for showNotification, which is called from the worker thread and has no Context
        // argument.
        this.context = context;

        // Today in the Persian calendar as yyyy/MM/dd, the calendar and form the alarm day is
        // stored in.
        final String current = new PersianDateFormat("Y/m/d").format(new PersianDate());

        // The query and the notifications happen off the thread that delivered the broadcast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Room must be initialized with a Context before getDB returns the database used
                // on the next line.
                DataLoader.getInstance().initializeRoom(context);
                List<OutgoingCheck> checks = DataLoader.getInstance().getDB().OutgoingCheckDao().findByDay(current);
                for (OutgoingCheck check : checks) {
                    // Only favorite checks produce a notification, so a day with no favorite
                    // checks posts nothing.
                    if (check.isFavorite())
                        showNotification("موعد چک " + check.getReceiver(),
                                (int) System.currentTimeMillis());
                }
            }
        }).start();
    }

    /**
     * The request code and the notification id are both taken from the current millisecond time
     * truncated to int.
     */
    private void showNotification(String title, int id) {
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(), new Intent(context, CheckActivity.class),0);
        // The pattern's five values alternate pause and vibration, each 1000 ms. Auto-cancel
        // dismisses the notification when it is opened.
        Notification noti = GadgetHelper.reminderNotification(context)
                .setContentTitle(title)
                .setContentText("کاپرداز")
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
