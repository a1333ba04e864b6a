/*
 * Exercises the loan reminder under Robolectric through LoanActivity. openForm shows the new-loan
 * form from the floating button. fillForm types a title and amounts and picks the monthly
 * priority, the two-days-before reminder and day 10. The tests then check the saved Room row, the
 * daily alarm, the listed row, a confirmed payment and an edit. Another test inserts a loan due
 * today straight into the database, delivers an intent to AlarmReceiver, and checks the
 * notification and that the loan is marked over. Database reads go through off, on a worker
 * thread, after setUp has launched the app.
 */
package ir.nordetro.civilservices.gadgets.loanminder;

import static ir.nordetro.civilservices.AppHost.waitForDue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.gadgets.loanminder.fragment.NewLoanFragment;
import ir.nordetro.civilservices.gadgets.loanminder.receiver.AlarmReceiver;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Loan;
import ir.nordetro.civilservices.util.DateUtil;

/**
 * Loan reminder, opened as the home tile "vamoaghsat" opens it (LoanActivity): a loan saved from the
 * form, listed, its payment confirmed and edited; the daily alarm and its notification.
 * The app is started first (AppHost), as the tile starts the activity from it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanReminderTest {
    private Application app;
    /**
     * Both fields are set in setUp once AppHost.launch has started the app that DataLoader serves
     * the database from.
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
        // Blocks until the call finishes on a new single-thread executor; an exception from the
        // call comes back wrapped by get.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private List<Loan> all() throws Exception {
        // The waits use this read as their condition, so the table is queried again on every poll.
        return off(() -> db.loanDao().findAll());
    }

    private LoanActivity openForm() {
        LoanActivity a = Robolectric.buildActivity(LoanActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The floating button adds the form. The looper is drained afterwards so the form's views
        // exist before fillForm looks them up.
        a.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Makes a holder by hand, binds it to position day - 1 and clicks it. This runs the click
     * listener the adapter sets for that day without laying out the RecyclerView; day 10 binds
     * position 9.
     */
    private static void pickDay(View form, int day) {
        RecyclerView picker = form.findViewById(R.id.dayPicker);
        RecyclerView.Adapter adapter = picker.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(picker, 0);
        adapter.bindViewHolder(holder, day - 1);
        holder.itemView.performClick();
    }

    private View fillForm(LoanActivity a, String title) {
        // Fields are found from the root view of the save button, so lookups work whether the form
        // sits in the activity's layout or in its own window.
        View form = a.findViewById(R.id.saveButton).getRootView();
        ((EditText) form.findViewById(R.id.loan_title)).setText(title);
        ((EditText) form.findViewById(R.id.price)).setText("12000000");
        ((EditText) form.findViewById(R.id.loan_in_price)).setText("1000000");
        ((ViewGroup) form.findViewById(R.id.priority_linear)).getChildAt(2).performClick(); // monthly
        ((ViewGroup) form.findViewById(R.id.reminder_linear)).getChildAt(1).performClick(); // 2 days before
        // fillForm never saves. Callers press saveButton themselves, which lets the
        // incomplete-form test reuse it with an empty title.
        pickDay(form, 10);
        return form;
    }

    @Test
    public void loanSavedListedPaidAndEdited() throws Exception {
        ShadowAlarmManager.setAutoSchedule(false); // the alarm stays to be read, not fired as the clock runs
        LoanActivity a = openForm();
        fillForm(a, "Car loan").findViewById(R.id.saveButton).performClick();
        waitForDue(5, () -> all().size() == 1);

        Loan saved = all().get(0);
        // The picked day 10 is stored as the installment rate. The reminder two days earlier gives
        // the alarm day 10 - 2 = 8.
        assertEquals(10, saved.getInstallmentRate());
        assertEquals(8, saved.getAlarmDay());   // day 10, two days before
        // The third priority button, index 2, is stored as priority 1.
        assertEquals(1, saved.getPriority());
        // What is left starts at the full price of 12000000, with nothing taken off for the first
        // payment.
        assertEquals(12000000, saved.getLeftPrice());

        // saving schedules the loan receiver once a day
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Polls up to 250 times at 20 ms, about 5 seconds; alarm stays null only if nothing was
        // scheduled in that time.
        for (int i = 0; i < 250 && (alarm = alarms.getNextScheduledAlarm()) == null; i++)
            Thread.sleep(20); // the save schedules it on its own thread
        assertNotNull(alarm);
        // The repeat interval must be exactly one day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitForDue(5, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measure and layout make the RecyclerView create its first row; without them
        // getChildAt(0) is null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Car loan", ((TextView) row.findViewById(R.id.loan_title_text)).getText().toString());

        row.findViewById(R.id.verify_payment).performClick();
        // saved holds the installment count read before the click, so this waits for the row's
        // confirm button to take exactly one installment off.
        waitForDue(5, () -> all().get(0).getInstallmentCount() == saved.getInstallmentCount() - 1);
        // one installment off what was left, not the due day off the price
        assertEquals(11000000, all().get(0).getLeftPrice());

        list.getChildAt(0).performClick();   // opens the form on this loan
        ShadowLooper.idleMainLooper();
        // The edit form is taken as the last fragment the manager holds after the row click.
        NewLoanFragment edit = (NewLoanFragment) a.getSupportFragmentManager().getFragments()
                .get(a.getSupportFragmentManager().getFragments().size() - 1);
        View form = edit.getView();
        ((EditText) form.findViewById(R.id.loan_title)).setText("House loan");
        form.findViewById(R.id.saveButton).performClick();
        // The title change must reach the database before the row count is checked.
        waitForDue(5, () -> "House loan".equals(all().get(0).getTitle()));
        // A single row after saving shows the existing loan was updated, not a second one
        // inserted.
        assertEquals(1, all().size());
        waitForDue(5, () -> !edit.isAdded()); // the edit dialog closes on save
    }

    @Test
    public void loanDueTodayRaisesItsNotification() throws Exception {
        // Built by hand with today's day from DateUtil as the alarm day and a creation time of
        // now. This makes it the loan the receiver should report.
        Loan loan = new Loan();
        loan.setTitle("Car loan");
        loan.setPriority(1);
        loan.setInstallmentCount(12);
        loan.setCreatedDate(System.currentTimeMillis());
        loan.setAlarmDay(DateUtil.getCurrentDay());
        loan.setFavorite(true);
        off(() -> { db.loanDao().insert(loan); return null; });

        // Calls onReceive directly with an explicit intent for the receiver, the same target the
        // daily alarm points at.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitForDue(5, () -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("موعد پرداخت Car loan", shadowOf(notification).getContentTitle().toString());
        // The notification's channel id must resolve to a channel registered in the manager.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        List<Loan> after = all();
        // Handling the alarm is expected to mark the delivered loan as over in the database.
        assertTrue(after.get(0).isOver());
    }

    @Test
    public void incompleteFormIsNotSaved() throws Exception {
        LoanActivity a = openForm();
        // Only the title is empty while every other field is filled, so the refusal comes from the
        // title alone.
        View form = fillForm(a, "");
        form.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("لطفا همه اطلاعات را تکمیل نمایید", ShadowToast.getTextOfLatestToast());
        // The pause lets any background save finish before counting, so zero means none was made.
        Thread.sleep(200);
        assertEquals(0, all().size());
    }
}
