/*
 * Runs on a broadcast and does its database work on a worker thread. It loads the loans that the
 * DAO's findByDay returns for today's day value and, for each due loan, marks it over, bumps its
 * notification count and saves it. It then posts a notification for due loans marked as favorites.
 * showNotification reads the context that onReceive stores in the field.
 */
package ir.nordetro.civilservices.gadgets.loanminder.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.GadgetHelper;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.gadgets.loanminder.LoanActivity;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Loan;
import ir.nordetro.civilservices.util.DateUtil;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Stored so showNotification, which runs on the worker thread and takes no context argument,
     * can build the intent and reach the notification service.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        int day = DateUtil.getCurrentDay();
        // The queries and updates run on a new thread so onReceive returns without waiting for
        // them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader.getInstance().initializeRoom(context);
                AppDatabase db = DataLoader.getInstance().getDB();
                for (Loan loan : db.loanDao().findByDay(day)) {
                    // Whole days since creation, integer-divided into 30-day blocks, must be a
                    // multiple of the priority. For example, a loan created 95 days ago is in
                    // block 3, so it qualifies with priority 1 or 3 but not with 2.
                    if ((((System.currentTimeMillis() - loan.getCreatedDate()) / 86400000) / 30) % loan.getPriority() == 0
                        && loan.getInstallmentCount() >= loan.getNotifCount()) {

                        loan.setOver(true);
                        // Each firing raises notifCount by one, so once it passes installmentCount
                        // the second check above stops the loan from qualifying.
                        loan.setNotifCount(loan.getNotifCount() + 1);
                        db.loanDao().update(loan);

                        // The update is saved for every due loan, but only favorites also get a
                        // notification; ids taken from the clock keep separate notifications apart
                        // unless two fall in the same millisecond.
                        if (loan.isFavorite())
                            showNotification("موعد پرداخت " + loan.getTitle(), (int) System.currentTimeMillis());
                    }
                }
            }
        }).start();
    }

    private void showNotification(String title, int id) {
        // The request code is taken from the clock so each pending intent that opens LoanActivity
        // is distinct. The vibrate pattern alternates 1000 ms waits and buzzes.
        PendingIntent pending = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), new Intent(context, LoanActivity.class), 0);
        Notification notification = GadgetHelper.reminderNotification(context)
            .setContentTitle(title)
            .setContentText("شهروندی")
            .setSmallIcon(R.drawable.ic_loan_notif)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }
}
