/*
 * Shows a form that adds a loan, or edits one when setLoan was called before the view is created,
 * and writes it to the app database. Priority and reminder come from rows of TextView buttons
 * whose positions map to stored codes. The due day comes from a looping circular picker, and the
 * installment count from arrow buttons. On save the form is checked and a new Loan is built, with
 * an alarm day derived from the due day and the reminder. A background thread inserts or updates
 * the loan and schedules the daily reminder; on the UI thread it then notifies the host and closes
 * the form. It closes both when pushed on the back stack and when shown as a dialog.
 */
package ir.nordetro.civilservices.gadgets.loanminder.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.GadgetHelper;
import ir.nordetro.civilservices.gadgets.loanminder.receiver.AlarmReceiver;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.gadgets.loanminder.LoanActivity;
import ir.nordetro.civilservices.gadgets.loanminder.adapter.DueMonthAdapter;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Loan;
import ir.nordetro.civilservices.util.TypeFaceUtil;

import me.khrystal.library.widget.CircleRecyclerView;

public class NewLoanFragment extends DialogFragment {

    private View view;

    private ImageView closeButton;

    private CircleRecyclerView dayPicker;

    private EditText loanTitle;

    private EditText price;

    private EditText amountOfInstallment;

    private LinearLayout priorityLinear;

    private LinearLayout reminderLinear;

    private ImageView nextCount;

    private ImageView previousCount;

    private ImageView nextDue;

    private ImageView previousDue;

    private TextView loanDueCount;

    private Button saveButton;

    private LinearLayoutManager dayPickerLayoutManager;

    private DueMonthAdapter dueMonthAdapter;

    /**
     * Holds the stored reminder code, one of 0, 2, 3 or 6 once a button is chosen, not the button
     * position.
     */
    private int selectedReminder;

    /**
     * Holds the stored priority code, 3, 2 or 1 for buttons 0, 1 and 2; it stays 0 until a button
     * is picked or editData runs.
     */
    private int selectedPriority;

    /**
     * Holds the position last reported by the day picker; the alarm-day arithmetic treats it as a
     * day in a 30-day month. It starts at 0 for a new loan.
     */
    private int selectedInstallmentRate;

    private AppDatabase db = DataLoader.getInstance().getDB();

    private Runnable mCallBack = null;

    /**
     * Loan being edited, or null for a new one; it drives prefilling, the initial picker selection
     * and which success toast is shown.
     */
    private Loan loan;

    /**
     * Must be called before onCreateView, because the prefill and the picker selection read this
     * field only there.
     */
    public void setLoan(Loan loan) {
        this.loan = loan;
    }

    public void setCallBack(Runnable callBack) {
        this.mCallBack = callBack;
    }


    /**
     * Converts stored codes back to button positions before calling the setters, which map
     * positions to codes again. For example, stored priority 1 becomes position 2, and
     * setPaymentPrioritySelected(2) highlights the third button and stores 1 again. A code outside
     * the table is left unchanged and read as a position.
     */
    private void editData() {
        loanTitle.setText(loan.getTitle());

        selectedPriority = loan.getPriority();

        if (selectedPriority == 3) {
            selectedPriority = 0;
        } else if (selectedPriority == 2) {
            selectedPriority = 1;
        } else if (selectedPriority == 1) {
            selectedPriority = 2;
        }

        setPaymentPrioritySelected(selectedPriority);

        price.setText(String.valueOf(loan.getPrice()));

        selectedReminder = loan.getMinderType();

        if (selectedReminder == 0) {
            selectedReminder = 0;
        } else if (selectedReminder == 2) {
            selectedReminder = 1;
        } else if (selectedReminder == 3) {
            selectedReminder = 2;
        } else if (selectedReminder == 6) {
            selectedReminder = 3;
        }

        setReminderSelected(selectedReminder);

        // The due day is not shown here; the picker receives it later in onCreateView through
        // dueMonthAdapter.selected.
        selectedInstallmentRate = loan.getInstallmentRate();

        loanDueCount.setText("" + loan.getInstallmentCount());

        amountOfInstallment.setText("" + loan.getAmountOfInstallment());


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Analytics.screen("Loan_New_Loan_Screen");

        view = inflater.inflate(R.layout.fragment_new_loan, container, false);

        closeButton = view.findViewById(R.id.closeButton);
        loanTitle = view.findViewById(R.id.loan_title);
        price = view.findViewById(R.id.price);
        priorityLinear = view.findViewById(R.id.priority_linear);
        reminderLinear = view.findViewById(R.id.reminder_linear);
        nextDue = view.findViewById(R.id.next_due);
        previousDue = view.findViewById(R.id.previous_due);
        nextCount = view.findViewById(R.id.next_count);
        previousCount = view.findViewById(R.id.previous_count);
        loanDueCount = view.findViewById(R.id.loan_due_count);
        saveButton = view.findViewById(R.id.saveButton);
        amountOfInstallment = view.findViewById(R.id.loan_in_price);


        nextDue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the looping picker one item past the last visible one; the previous arrow
                // likewise goes one before the first visible item.
                dayPicker.scrollToPosition(dayPickerLayoutManager.findLastVisibleItemPosition() + 1);
            }
        });

        previousDue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayPicker.scrollToPosition(dayPickerLayoutManager.findFirstVisibleItemPosition() - 1);
            }
        });

        nextCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = Integer.valueOf(loanDueCount.getText().toString());
                value++;

                // Keeps the count between 1 and 99: a step out of that range is dropped and the
                // old text stays.
                if (value < 100) {
                    loanDueCount.setText(String.valueOf("" + value));
                }
            }
        });


        previousCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = Integer.valueOf(loanDueCount.getText().toString());
                value--;

                if (value >= 1) {
                    loanDueCount.setText(String.valueOf("" + value));
                }
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the back stack for when the form was pushed as a fragment, and dismisses it
                // for when it was shown as a dialog.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                dismiss();
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Loan", "SaveLoan");
                // An empty text field or a selection of -1 stops here with a toast, and nothing is
                // written.
                if (!checkData()) {
                    Toast.makeText(getActivity(), "لطفا همه اطلاعات را تکمیل نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }

                // This local Loan shadows the field. save chooses between insert and update from
                // the field; an edit keeps the edited loan's id so that the update finds its row.
                Loan loan = new Loan();
                if (NewLoanFragment.this.loan != null)
                    loan.setId(NewLoanFragment.this.loan.getId());

                loan.setTitle(loanTitle.getText().toString());
                loan.setPriority(selectedPriority);
                // The price, the installment count and the installment amount are parsed as int
                // from their texts.
                loan.setPrice(Integer.parseInt(price.getText().toString()));
                loan.setMinderType(selectedReminder);
                loan.setInstallmentRate(selectedInstallmentRate);
                loan.setInstallmentCount(Integer.parseInt(loanDueCount.getText().toString()));
                // The created date is reset to now on every save, edits included.
                loan.setCreatedDate(System.currentTimeMillis());
                loan.setAmountOfInstallment(Integer.parseInt(amountOfInstallment.getText().toString()));
                loan.setFavorite(true);
                // The remaining amount starts at the full price, even when an existing loan is
                // edited.
                loan.setLeftPrice(loan.getPrice());
                //set alarm day

                if (selectedInstallmentRate > selectedReminder) {
                    // Counts back from the due day by the reminder code. For example, due day 10
                    // with reminder 3 gives 7, and due day 2 with reminder 3 gives (30 - 3) + 2 =
                    // 29. Equal values, such as 6 and 6, fall to the else branch and give 30.
                    loan.setAlarmDay((selectedInstallmentRate - selectedReminder));
                } else {
                    loan.setAlarmDay(((30 - selectedReminder) + selectedInstallmentRate));
                }

                save(loan);
            }
        });

        // The prefill runs before the picker is set up, which works because editData does not
        // touch dayPicker.
        if (loan != null) {
            editData();
        }

        dayPicker = view.findViewById(R.id.dayPicker);
        dayPicker.setNeedCenterForce(true);
        dayPicker.setNeedLoop(true);
        dayPickerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        dayPicker.setLayoutManager(dayPickerLayoutManager);

        dueMonthAdapter = new DueMonthAdapter(getActivity());

        if (loan != null) {
            // Marks the stored due day in the adapter before the adapter is attached to the
            // picker.
            dueMonthAdapter.selected = loan.getInstallmentRate();
        }

        dayPicker.setAdapter(dueMonthAdapter);

        // Each pick overwrites selectedInstallmentRate, the value used for the alarm day and for
        // the -1 check.
        dueMonthAdapter.setListener(new DueMonthAdapter.Listener() {
            @Override
            public void onItemSelected(int position) {
                selectedInstallmentRate = position;
            }
        });

        // Binds a listener to every child of both rows; the child index is the position passed to
        // the setters.
        initPaymentPriority();
        initReminder();

        TypeFaceUtil.setTypeFace(view, getActivity());

        return view;
    }


    /**
     * Returns false if the title, price or installment amount text is empty, or if any of the
     * three selections is -1.
     */
    private boolean checkData() {

        return !(loanTitle.getText().toString() == null || loanTitle.getText().toString().length() <= 0 ||
                selectedPriority == -1 ||
                price.getText().toString() == null || price.getText().toString().length() <= 0 ||
                selectedReminder == -1 ||
                selectedInstallmentRate == -1 ||
                amountOfInstallment.getText().toString() == null || amountOfInstallment.getText().toString().length() <= 0);

    }

    /**
     * Maps a button position to the stored priority code (0 to 3, 1 to 2, 2 to 1), then highlights
     * that child and resets the others. Every child of the row must be a TextView, because of the
     * cast.
     */
    private void setPaymentPrioritySelected(int position) {

        if (position == 0) {
            selectedPriority = 3;
        } else if (position == 1) {
            selectedPriority = 2;
        } else if (position == 2) {
            selectedPriority = 1;
        }

        for (int i = 0; i < priorityLinear.getChildCount(); ++i) {
            TextView linearPriority = (TextView) priorityLinear.getChildAt(i);


            if (i == position) {
                linearPriority.setTextColor(Color.WHITE);
                linearPriority.setBackgroundResource(R.drawable.bg_priority_button_selected);
            } else {
                linearPriority.setTextColor(Color.parseColor("#FF9FA1A8"));
                linearPriority.setBackgroundResource(R.drawable.bg_priority_button);
            }
        }
    }

    /**
     * Maps a button position to the stored reminder code (0 to 0, 1 to 2, 2 to 3, 3 to 6) and
     * restyles the row the same way as the priority buttons.
     */
    private void setReminderSelected(int position) {


        if (position == 0) {
            selectedReminder = 0;
        } else if (position == 1) {
            selectedReminder = 2;
        } else if (position == 2) {
            selectedReminder = 3;
        } else if (position == 3) {
            selectedReminder = 6;
        }


        for (int i = 0; i < reminderLinear.getChildCount(); ++i) {
            TextView linearPriority = (TextView) reminderLinear.getChildAt(i);


            if (i == position) {
                linearPriority.setTextColor(Color.WHITE);
                linearPriority.setBackgroundResource(R.drawable.bg_priority_button_selected);
            } else {
                linearPriority.setTextColor(Color.parseColor("#FF9FA1A8"));
                linearPriority.setBackgroundResource(R.drawable.bg_priority_button);
            }
        }
    }

    private void initPaymentPriority() {
        for (int i = 0; i < priorityLinear.getChildCount(); ++i) {
            final int pos = i;
            priorityLinear.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPaymentPrioritySelected(pos);
                }
            });
        }
    }

    private void initReminder() {
        for (int i = 0; i < reminderLinear.getChildCount(); ++i) {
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
     * Writes on a new thread. The parameter is the loan built from the form, while the field
     * decides between insert and update and picks the toast text.
     */
    private synchronized void save(final Loan loan) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (NewLoanFragment.this.loan == null) {
                        db.loanDao().insert(loan);
                    } else {
                        db.loanDao().update(loan);
                    }
                    // The saved reminder is due to be checked from now on, once a day.
                    GadgetHelper.scheduleDailyReminder(getActivity(), AlarmReceiver.class);


                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (NewLoanFragment.this.loan == null) {
                                Toast.makeText(getActivity(), "با موفقیت ذخیره شد", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "با موفقیت ویرایش شد", Toast.LENGTH_LONG).show();
                            }

                            // Inside LoanActivity the host's list is refreshed. Otherwise the
                            // target fragment, which must have been set with setTargetFragment,
                            // receives result code 10000 and a status extra of ok, and the dialog
                            // is dismissed.
                            if (getActivity() instanceof LoanActivity) {
                                ((LoanActivity) getActivity()).refreshLoanAdapter();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("status", "ok");
                                getTargetFragment().onActivityResult(getTargetRequestCode(), 10000, intent);
                                dismiss();
                            }

                            // Leaves the form after a successful save in both cases, as the close
                            // button does: it may be on the back stack or shown as a dialog.
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                            dismiss();
                        }
                    });
                } catch (Exception e) {
                    // Toasts must be shown from the UI thread
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception from the write or the scheduling ends here; the form
                            // stays open, so the user can save again.
                            Toast.makeText(getActivity(), "ثبت وام ناموفق بود، لطفا مجددا تلاش نمایید", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }


}
