/*
 * Exercises the outgoing-cheque reminder under Robolectric. enterOutgoing builds CheckActivity,
 * opens the form dialog from the outgoing tab's button, fills it and accepts it; the tests then
 * read saved cheques back from the Room database on a worker thread. One test enters a cheque due
 * today, finds the scheduled alarm, hands its intent to OutgoingAlarmReceiver and checks the
 * notification and its channel. Another checks how the reminder choice shifts the stored lookup
 * date, and the last checks that month 13 is refused while the form stays open.
 */
package ir.nordetro.civilservices.gadgets.check;

import static ir.nordetro.civilservices.AppHost.waitForDue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.gadgets.check.fragment.OutgoingMinderFragment;
import ir.nordetro.civilservices.gadgets.check.receiver.OutgoingAlarmReceiver;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.OutgoingCheck;
import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * Cheque reminder, opened as the home tile "check_reminder" opens it (CheckActivity): a cheque
 * entered with a Persian-calendar due date, its daily alarm and the notification on the day.
 * The app is started first (AppHost), as the tile starts the activity from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckReminderTest {
    private Application app;
    /**
     * Both fields are set in setUp after AppHost.launch, because the database is taken from
     * DataLoader once the app is running.
     */
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        AppHost.launch();
        app = RuntimeEnvironment.getApplication();
        db = DataLoader.getInstance().getDB();
    }

    /** Room refuses the main thread, as the app's own calls do. */
    private static <T> T off(Callable<T> call) throws Exception {
        // Blocks the test thread until the call finishes on a new single-thread executor; an
        // exception from the call comes back wrapped in the ExecutionException thrown by get.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private List<OutgoingCheck> all() throws Exception {
        // The waits use this read as their condition, so it queries the database again on every
        // poll.
        return off(() -> db.OutgoingCheckDao().findAll());
    }

    /** Opens the outgoing-cheque form from the first tab's button and fills it. */
    private Dialog enterOutgoing(int year, String month, String day, int reminderButton) {
        CheckActivity a = Robolectric.buildActivity(CheckActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Only the OutgoingMinderFragment page gets its button clicked. If no such fragment is
        // attached, nothing is clicked and getLatestDialog returns whatever dialog was shown last.
        for (Fragment page : a.getSupportFragmentManager().getFragments())
            if (page instanceof OutgoingMinderFragment)   // the first tab
                page.getView().findViewById(R.id.fab).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edt_owner)).setText("Ali Rezaei");
        ((EditText) form.findViewById(R.id.edt_price)).setText("25000000");
        ((EditText) form.findViewById(R.id.edt_bank)).setText("Melli");
        ((EditText) form.findViewById(R.id.edt_number)).setText("778899");
        ((EditText) form.findViewById(R.id.edt_month)).setText(month);
        ((EditText) form.findViewById(R.id.edt_day)).setText(day);
        ((NumberPicker) form.findViewById(R.id.num_picker)).setValue(year);
        ((ViewGroup) form.findViewById(R.id.reminder_linear)).getChildAt(reminderButton).performClick();
        // Accept runs the form's checks and its save. The dialog is returned so a caller can see
        // whether a refused entry kept it open.
        form.findViewById(R.id.accept).performClick();
        return form;
    }

    @Test
    public void chequeDueTodayRaisesItsNotification() throws Exception {
        // Formats today's Persian date as year/month/day and splits it. The year is parsed to an
        // int for the number picker; month and day go in as the formatted strings.
        String[] today = new PersianDateFormat("Y/m/d").format(new PersianDate()).split("/");
        enterOutgoing(Integer.parseInt(today[0]), today[1], today[2], 0);
        // Polls through AppHost.waitForDue, with the limit 5, until the save has reached the
        // database.
        waitForDue(5, () -> all().size() == 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A cheque due today with reminder option 0 is expected to have scheduled an alarm, and
        // the next scheduled alarm is taken as that one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's PendingIntent keeps the Intent it was made from, and that intent's component
        // must name the receiver class.
        Intent wakes = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(OutgoingAlarmReceiver.class.getName(), wakes.getComponent().getClassName());

        // what the alarm delivers
        new OutgoingAlarmReceiver().onReceive(app, wakes);
        // onReceive is called directly instead of waiting for the alarm time. The notification is
        // then polled for, since it may not be posted yet when onReceive returns.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitForDue(5, () -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("موعد چک Ali Rezaei", shadowOf(notification).getContentTitle().toString());
        // The notification's channel id must resolve to a registered channel in the manager.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void reminderDaysAreTakenOffInThePersianCalendar() throws Exception {
        // month 6 has 31 days: six days before 1400/07/02 is 1400/06/27
        enterOutgoing(1400, "7", "2", 3);
        waitForDue(5, () -> all().size() == 1);
        OutgoingCheck saved = all().get(0);
        // Month and day are stored zero-padded to two digits even though "7" and "2" were typed.
        assertEquals("07", saved.getMonth());
        assertEquals("02", saved.getDay());
        // findByDay matches the stored reminder date, which is year/month/day with padding.
        // Exactly one hit shows that reminder option 3 moved the date six days back across the
        // month boundary.
        assertEquals(1, off(() -> db.OutgoingCheckDao().findByDay("1400/06/27")).size());
    }

    @Test
    public void monthOutOfRangeIsNotSaved() throws Exception {
        // Month 13 fails the form's range check, so the accept click saves nothing.
        Dialog form = enterOutgoing(1400, "13", "2", 0);
        ShadowLooper.idleMainLooper();
        assertEquals("لطفا همه اطلاعات را تکمیل نمایید", ShadowToast.getTextOfLatestToast());
        // The form stays open so the entry can be corrected.
        assertTrue(form.isShowing());
        // The pause gives any save already started off the main thread time to finish, so a zero
        // count means nothing was saved rather than not saved yet.
        Thread.sleep(200);
        assertEquals(0, all().size());
    }
}
