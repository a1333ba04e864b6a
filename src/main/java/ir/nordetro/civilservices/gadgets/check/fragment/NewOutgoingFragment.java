/*
 * A dialog for entering or editing an outgoing check: payee, amount, check number, bank, a
 * Persian-calendar due date and a reminder lead of 0, 2, 3 or 6 days. If setCheck was called
 * before the dialog is shown, onCreate fills the form from that check, and saving then updates
 * instead of inserting. The save button validates the fields with checkData and builds a new
 * OutgoingCheck. It derives the alarm day as the due date minus the reminder days. It then passes
 * the check to save, which writes it on a background thread and returns to the UI thread to
 * report, refresh a CheckActivity host and close.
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
import ir.nordetro.civilservices.gadgets.check.receiver.OutgoingAlarmReceiver;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.gadgets.check.CheckActivity;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.OutgoingCheck;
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

public class NewOutgoingFragment extends Dialog {

    /**
     * Host activity, used for toasts, font assets, colour resources and for posting results from
     * save back to the UI thread.
     */
    private Activity activity;

    private EditText owner, checkNumber, bank, day, month, price;
    private NumberPicker year;
    private Button saveButton, denyButton;
    private TextView label;
    private LinearLayout reminderLinear;
    private Date due, alarm;
    private AppDatabase db = DataLoader.getInstance().getDB();
    /**
     * The check being edited; null means the dialog creates a new one. save reads it to choose
     * between insert and update and to pick the toast text.
     */
    private OutgoingCheck check;
    /**
     * Reminder lead time in days (0, 2, 3 or 6), not the button position; setReminderSelected
     * converts a position into this value.
     */
    private int selectedReminder;
    private SimpleDateFormat simpleDateFormat;
    private Calendar calendar;
    private Runnable mCallBack = null;

    public NewOutgoingFragment(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Must be called before show(), since onCreate reads the field once to decide whether to
     * prefill the form.
     */
    public void setCheck(OutgoingCheck check) {
        this.check = check;
    }

    public void setCallBack(Runnable runnable) {
        this.mCallBack = runnable;
    }

    private void editData() {
        owner.setText(check.getReceiver());
        price.setText(String.valueOf(check.getPrice()));
        selectedReminder = check.getMinderType();
        checkNumber.setText(check.getNumber());
        bank.setText(check.getBank());
        day.setText(check.getDay());
        month.setText(check.getMonth());
        year.setValue(Integer.parseInt(check.getYear()));
        // map the stored reminder days back to the button position
        if (selectedReminder == 0) {
            selectedReminder = 0;
        } else if (selectedReminder == 2) {
            selectedReminder = 1;
        } else if (selectedReminder == 3) {
            selectedReminder = 2;
        } else if (selectedReminder == 6) {
            selectedReminder = 3;
        }
        // Example: a stored value of 3 becomes position 2, and setReminderSelected turns it back
        // into 3 days while highlighting the third button. A stored value outside 0, 2, 3 and 6 is
        // kept as it is, and no button is highlighted.
        setReminderSelected(selectedReminder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_new_check);
        Analytics.screen("Outgoing_Check_New_Screen");
        simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // init views here!
        owner = findViewById(R.id.edt_owner);
        price = findViewById(R.id.edt_price);
        bank = findViewById(R.id.edt_bank);
        checkNumber = findViewById(R.id.edt_number);
        reminderLinear = findViewById(R.id.reminder_linear);
        day = findViewById(R.id.edt_day);
        month = findViewById(R.id.edt_month);
        year = findViewById(R.id.num_picker);
        saveButton = findViewById(R.id.accept);
        denyButton = findViewById(R.id.deny);
        label = findViewById(R.id.owner_label);
        label.setText("در وجه");
        // Recolours the picker's selection lines through reflection; see setDividerColor.
        setDividerColor(year, R.color.blue_income);
        // The year picker offers only 1398 through 1405, so year.getValue() at save time is always
        // in that range.
        year.setMaxValue(1405);
        year.setMinValue(1398);
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.event("Check", "SaveCheck");
                // On failed validation a toast is shown and the dialog stays open with the input
                // unchanged.
                if (checkData()) {
                    // save or update check
                    OutgoingCheck check = new OutgoingCheck();
                    check.setReceiver(owner.getText().toString());
                    check.setBank(bank.getText().toString());
                    check.setPrice(Integer.parseInt(price.getText().toString()));
                    check.setNumber(checkNumber.getText().toString());
                    check.setMinderType(selectedReminder);
                    // Single-digit day and month are zero-padded in the fields themselves before
                    // being read, e.g. day 5 is stored as "05".
                    if (day.getText().length() == 1)
                        day.setText("0" + day.getText());
                    if (month.getText().length() == 1)
                        month.setText("0" + month.getText());
                    check.setDay(day.getText().toString());
                    check.setMonth(month.getText().toString());
                    check.setYear(String.valueOf(year.getValue()));
                    // The entered date is a Persian-calendar date, so the reminder days are taken
                    // off in that calendar. Example: 1402/05/10 with a 6-day reminder gives an
                    // alarm of 1402/05/04.
                    PersianDate persianDue = new PersianDate();
                    persianDue.setShYear(Integer.parseInt(check.getYear()));
                    persianDue.setShMonth(Integer.parseInt(check.getMonth()));
                    persianDue.setShDay(Integer.parseInt(check.getDay()));
                    calendar = Calendar.getInstance();
                    calendar.setTime(persianDue.toDate());
                    // The reminder is in days, so it is negated to step back from the due date; a
                    // reminder of 0 leaves the alarm on the due day.
                    calendar.add(Calendar.DAY_OF_MONTH, (check.getMinderType() * -1));
                    alarm = calendar.getTime();
                    // The alarm is converted back into a Persian date and stored as text in the
                    // Y/m/d pattern.
                    check.setAlarmDay(new PersianDateFormat("Y/m/d").format(new PersianDate(alarm)));
                    check.setFavorite(true);
                    save(check);
                } else {
                    Toast.makeText(activity, "لطفا همه اطلاعات را تکمیل نمایید", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Prefill needs the views found above and the year range already set, so it runs after
        // both.
        if (check != null) {
            editData();
        }
        // Wires each child of the reminder row to setReminderSelected with its index, so the child
        // order must match the position-to-days mapping.
        initReminder();
        // use type face
        TypeFaceUtil.setTypeFace(findViewById(R.id.check_root), activity);

        // These calls run after the root-wide font pass, so they override it for the numeric
        // fields.
        price.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/b_kodak.ttf"));
        checkNumber.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/b_kodak.ttf"));
        day.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/b_kodak.ttf"));
        month.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/b_kodak.ttf"));
    }

    private boolean checkData() {
        // The empty-text checks come first and && stops at the first false, so parseInt and
        // checkMonthAndDay only see non-empty day and month text. Example: day 31, month 7 passes
        // the range checks but fails checkMonthAndDay.
        return owner.getText().toString().length() > 0
                && price.getText().toString().length() > 0
                && selectedReminder != -1
                && checkNumber.getText().toString().length() > 0
                && day.getText().toString().length() > 0
                && month.getText().toString().length() > 0
                && (Integer.parseInt(day.getText().toString()) > 0)
                && (Integer.parseInt(month.getText().toString()) > 0)
                && (Integer.parseInt(month.getText().toString()) <= 12)
                && checkMonthAndDay();
    }

    // first six months have 31 days, the rest at most 30
    private boolean checkMonthAndDay() {
        if (Integer.parseInt(month.getText().toString()) <= 6) {
            if (Integer.parseInt(day.getText().toString()) <= 31) {
                return true;
            } else {
                return false;
            }
        } else {
            // Months 7 to 12 are all treated alike here, each allowing days 1 to 30.
            if (Integer.parseInt(day.getText().toString()) <= 30) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Takes a button position from 0 to 3, stores the matching day count (0, 2, 3, 6) and restyles
     * every child of the reminder row so only the child at pos looks selected. A position outside
     * 0 to 3 leaves the stored value alone and deselects all children.
     */
    private void setReminderSelected(int pos) {
        if (pos == 0) {
            selectedReminder = 0;
        } else if (pos == 1) {
            selectedReminder = 2;
        } else if (pos == 2) {
            selectedReminder = 3;
        } else if (pos == 3) {
            selectedReminder = 6;
        }
        for (int i = 0; i < reminderLinear.getChildCount(); i++) {
            // Each child of the reminder row must be a TextView; any other view type fails this
            // cast.
            TextView v = (TextView) reminderLinear.getChildAt(i);
            if (i == pos) {
                v.setTextColor(Color.WHITE);
                v.setBackgroundResource(R.drawable.bg_priority_button_selected);
            } else {
                v.setTextColor(Color.parseColor("#FF9FA1A8"));
                v.setBackgroundResource(R.drawable.bg_priority_button);
            }
        }
    }

    private void initReminder() {
        for (int i = 0; i < reminderLinear.getChildCount(); i++) {
            // Copied into a final local so each anonymous listener keeps its own index rather than
            // the loop variable.
            final int pos = i;
            View v = reminderLinear.getChildAt(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setReminderSelected(pos);
                }
            });
        }
    }

    /**
     * Starts the database write on a new thread and returns at once; insert versus update is
     * decided by the dialog's check field, not by the argument. On success it schedules the daily
     * reminder, then on the UI thread shows a save or edit toast, asks CheckActivity to reload its
     * outgoing list and dismisses. Any exception from the write or the scheduling shows a failure
     * toast and leaves the dialog open for another try.
     */
    private synchronized void save(final OutgoingCheck check) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (NewOutgoingFragment.this.check == null) {
                        db.OutgoingCheckDao().insert(check);
                    } else {
                        db.OutgoingCheckDao().update(check);
                    }
                    // The saved reminder is due to be checked from now on, once a day.
                    GadgetHelper.scheduleDailyReminder(activity, OutgoingAlarmReceiver.class);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (NewOutgoingFragment.this.check == null)
                                Toast.makeText(activity, "با موفقیت ذخیره شد", Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(activity, "با موفقیت ویرایش شد", Toast.LENGTH_LONG).show();
                            // The list refresh happens only when the host is a CheckActivity.
                            if (activity instanceof CheckActivity) {
                                ((CheckActivity) activity).refreshOutgoingCheckAdapter();
                            }
                            dismiss();
                        }
                    });
                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "ثبت چک ناموفق بود، لطفا مجددا تلاش نمایید", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Finds NumberPicker's private field named mSelectionDivider by reflection and replaces it
     * with a solid drawable of the given colour resource. The loop stops after the first match. If
     * no field has that name, nothing changes, and errors are only printed, so the picker keeps
     * its default divider.
     */
    private void setDividerColor(NumberPicker picker, int colorRes) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(activity.getResources().getColor(colorRes));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
