/*
 * A dialog form for entering or editing an income check: owner, amount, bank, check number, a
 * Persian-calendar due date and how many days ahead to be reminded. onCreate binds the views and
 * wires the buttons, and if setCheck was called before the dialog is shown, editData fills the
 * form from that check. On save, checkData validates the input. The due date is then turned into a
 * Gregorian Date, moved back by the reminder days and stored as a Persian alarm day. save writes
 * the check on a worker thread and schedules the daily reminder receiver. Back on the main thread
 * it reports success, asks a CheckActivity host to refresh and closes the dialog.
 */
package ir.nordetro.civilservices.gadgets.check.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.GadgetHelper;
import ir.nordetro.civilservices.gadgets.check.receiver.IncomeAlarmReceiver;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.gadgets.check.CheckActivity;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.IncomeCheck;
import ir.nordetro.civilservices.util.TypeFaceUtil;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class NewIncomeFragment extends Dialog {

    private EditText owner;
    private EditText price;
    private EditText bank;
    private EditText checkNumber;
    private LinearLayout reminderLinear;
    private EditText day;
    private EditText month;
    private NumberPicker year;
    private Button saveButton;
    private Button denyButton;
    /**
     * Holds the reminder lead time in days as set by setReminderSelected; it starts at 0, so a new
     * check saved without tapping a reminder button gets its alarm on the due day itself.
     */
    private int selectedReminder;
    private Activity activity;
    /**
     * The check being edited, or null for a new one; onCreate reads it to decide whether to
     * prefill, so it must be set before the dialog is first shown, and save uses it to pick update
     * over insert.
     */
    private IncomeCheck check;
    private AppDatabase db;
    private SimpleDateFormat simpleDateFormat;
    private Calendar calendar;
    private Date due;
    private Date alarm;
    private Runnable mCallBack = null;

    /**
     * The activity is kept for colours, fonts and toasts, and for posting work from save back to
     * the main thread.
     */
    public NewIncomeFragment(@NonNull Activity act) {
        super(act);
        db = DataLoader.getInstance().getDB();
        activity = act;
    }

    public void setCheck(IncomeCheck check) {
        this.check = check;
    }

    public void setCallBack(Runnable pFun) {
        mCallBack = pFun;
    }

    /**
     * Needs the views already bound, which is why onCreate calls it only after the findViewById
     * calls; the stored year must parse as an integer or this throws.
     */
    private void editData() {
        owner.setText(check.getOwner());
        price.setText(String.valueOf(check.getPrice()));
        selectedReminder = check.getMinderType();
        checkNumber.setText(check.getNumber());
        bank.setText(check.getBank());
        day.setText(check.getDay());
        month.setText(check.getMonth());
        year.setValue(Integer.parseInt(check.getYear()));
        // Map the stored reminder type back to a button index
        if (selectedReminder == 0) selectedReminder = 0;
        else if (selectedReminder == 2) selectedReminder = 1;
        else if (selectedReminder == 3) selectedReminder = 2;
        else if (selectedReminder == 6) selectedReminder = 3;
        // The converted value is passed on as a button index, which both highlights that button
        // and rewrites selectedReminder from it.
        setReminderSelected(selectedReminder);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_new_check);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Analytics.screen("Income_Check_New_Screen");

        simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        owner = (EditText) findViewById(R.id.edt_owner);
        price = (EditText) findViewById(R.id.edt_price);
        bank = (EditText) findViewById(R.id.edt_bank);
        checkNumber = (EditText) findViewById(R.id.edt_number);
        reminderLinear = (LinearLayout) findViewById(R.id.reminder_linear);
        day = (EditText) findViewById(R.id.edt_day);
        month = (EditText) findViewById(R.id.edt_month);
        year = (NumberPicker) findViewById(R.id.num_picker);
        saveButton = (Button) findViewById(R.id.accept);
        denyButton = (Button) findViewById(R.id.deny);

        // Colours the picker's selection lines with the income blue through the reflection helper
        // below.
        setDividerColor(year, activity.getResources().getColor(R.color.blue_income));
        // The range is in Persian-calendar years, matching the Persian date that is built from the
        // picker value on save.
        year.setMaxValue(1405);
        year.setMinValue(1398);

        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Check", "SaveCheck");
                // Invalid input stops here with a toast, and nothing is written or scheduled.
                if (!checkData()) {
                    Toast.makeText(activity, "لطفا همه اطلاعات را تکمیل نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }
                IncomeCheck newIncomeCheck = new IncomeCheck();
                newIncomeCheck.setOwner(owner.getText().toString());
                newIncomeCheck.setBank(bank.getText().toString());
                newIncomeCheck.setPrice(Integer.parseInt(price.getText().toString()));
                newIncomeCheck.setNumber(checkNumber.getText().toString());
                newIncomeCheck.setMinderType(selectedReminder);
                // A single digit is padded, so 5 becomes 05 and the stored day and month always
                // have two digits; the padded text also replaces what the field shows.
                if (day.getText().length() == 1) {
                    day.setText("0" + day.getText());

                }
                if (month.getText().length() == 1) {
                    month.setText("0" + month.getText());

                }
                newIncomeCheck.setDay(day.getText().toString());
                newIncomeCheck.setMonth(month.getText().toString());
                newIncomeCheck.setYear(String.valueOf(year.getValue()));
                // The entered date is a Persian-calendar date, so the reminder days are taken off
                // in that calendar: due 1400/07/02 with a 6-day reminder gives "1400/06/27".
                PersianDate persianDue = new PersianDate();
                persianDue.setShYear(Integer.parseInt(newIncomeCheck.getYear()));
                persianDue.setShMonth(Integer.parseInt(newIncomeCheck.getMonth()));
                persianDue.setShDay(Integer.parseInt(newIncomeCheck.getDay()));
                // toDate gives the Gregorian instant of the Persian date, so the day subtraction
                // below runs on an ordinary Calendar in the default time zone.
                calendar = Calendar.getInstance();
                calendar.setTime(persianDue.toDate());
                // Alarm fires the chosen number of days before the due date
                calendar.add(Calendar.DATE, newIncomeCheck.getMinderType() * -1);
                alarm = calendar.getTime();
                // The alarm day is stored in the same yyyy/MM/dd form.
                newIncomeCheck.setAlarmDay(new PersianDateFormat("Y/m/d").format(new PersianDate(alarm)));
                // Every check saved from this form is flagged as a favourite.
                newIncomeCheck.setFavorite(true);
                // The write happens on a worker thread inside save; the dialog stays open until
                // that thread posts dismiss.
                save(newIncomeCheck);
            }
        });
        // Edit mode: the form is filled after the views are bound but before the reminder click
        // listeners are attached.
        if (check != null) {
            editData();
        }
        initReminder();
        TypeFaceUtil.setTypeFace(findViewById(R.id.check_root), activity);
        // The numeric fields get their own font after the general typeface pass, so this overrides
        // that pass for these four fields.
        price.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/b_kodak.ttf"));
        checkNumber.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/b_kodak.ttf"));
        day.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/b_kodak.ttf"));
        month.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/b_kodak.ttf"));
    }

    /**
     * The conditions short-circuit in order, so the integer parses only run once day and month are
     * known to be non-empty. Example: month 08 with day 31 passes the range checks but fails
     * checkMonthAndDay, since months after the sixth stop at 30.
     */
    private boolean checkData() {
        return owner.getText().toString().length() > 0 &&
                price.getText().toString().length() > 0 &&
                selectedReminder != -1 &&
                checkNumber.getText().toString().length() > 0 &&
                day.getText().toString().length() > 0 &&
                month.getText().toString().length() > 0 &&
                Integer.parseInt(day.getText().toString()) > 0 &&
                Integer.parseInt(month.getText().toString()) > 0 &&
                Integer.parseInt(month.getText().toString()) <= 12 &&
                checkMonthAndDay();
    }

    // The first six months of the year have 31 days, the rest at most 30
    private boolean checkMonthAndDay() {
        if (Integer.parseInt(month.getText().toString()) <= 6) {
            if (Integer.parseInt(day.getText().toString()) > 31)
                return false;
        } else {
            if (Integer.parseInt(day.getText().toString()) > 30)
                return false;
        }
        return true;
    }

    /**
     * Maps a button index to a lead time in days: 0 gives 0, 1 gives 3, 2 gives 6, and any other
     * index leaves selectedReminder as it was. The loop then highlights only the child at that
     * index and resets the rest, casting every child to TextView.
     */
    private void setReminderSelected(int id) {
        if (id == 0) selectedReminder = 0;
        else if (id == 1) selectedReminder = 3;
        else if (id == 2) selectedReminder = 6;

        for (int i = 0; i < reminderLinear.getChildCount(); i++) {
            TextView child = ((TextView) reminderLinear.getChildAt(i));
            if (i == id) {
                child.setTextColor(Color.WHITE);
                child.setBackgroundResource(R.drawable.bg_priority_button_selected);
            } else {
                child.setTextColor(Color.parseColor("#FF9FA1A8"));
                child.setBackgroundResource(R.drawable.bg_priority_button);
            }
        }
    }

    /**
     * Each child of reminderLinear gets a listener that passes its own position. The index is
     * copied into a final local so the anonymous listener can capture it.
     */
    private void initReminder() {
        for (int i = 0; i < reminderLinear.getChildCount(); i++) {
            final int pos = i;
            reminderLinear.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReminderSelected(pos);
                }
            });
        }
    }

    /**
     * The insert-or-update choice follows the check field set through setCheck, not the argument,
     * which is always a freshly built object.
     */
    private synchronized void save(final IncomeCheck check) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (NewIncomeFragment.this.check == null) {
                        db.IncomeCheckDao().insert(check);
                    } else {
                        db.IncomeCheckDao().update(check);
                    }
                    // The saved reminder is due to be checked from now on, once a day.
                    GadgetHelper.scheduleDailyReminder(activity, IncomeAlarmReceiver.class);
                    // The toasts, host refresh and dismiss all change the UI, so they are posted
                    // to the main thread after the database write.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (NewIncomeFragment.this.check == null)
                                Toast.makeText(activity, "با موفقیت ذخیره شد", Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(activity, "با موفقیت ویرایش شد", Toast.LENGTH_LONG).show();
                            // Only a CheckActivity host is asked to refresh its income list; any
                            // other host gets no refresh.
                            if (activity instanceof CheckActivity) {
                                ((CheckActivity) activity).refreshIncomeCheckAdapter();

                            }
                            dismiss();
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(activity, "ثبت چک ناموفق بود، لطفا مجددا تلاش نمایید", Toast.LENGTH_LONG).show();
                }
            }
        }).start();
    }

    // Replaces the NumberPicker's private selection divider drawable via reflection
    private void setDividerColor(NumberPicker picker, int color) {
        // The loop stops at the first field named mSelectionDivider. If none exists, nothing
        // changes, and a failed assignment is only printed.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // The field is private, so its access check must be turned off before set can
                // write it.
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
