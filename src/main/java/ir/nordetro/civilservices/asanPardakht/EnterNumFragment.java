/*
 * A two-step sign-in screen: the user types a mobile number, which is checked, saved in
 * preferences and sent to UserManager to request a one-time code, and the same screen then
 * switches to a code field. UserManager reports back through two listener fields: the send
 * listener moves the enter button onto code confirmation and drives a countdown and a resend link,
 * and the confirm listener either opens the shop screen or lets the user try again. clickFirst
 * must run before clickConfirm, because it is what creates the progress dialog and obtains
 * userManager.
 */
package ir.nordetro.civilservices.asanPardakht;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.alimuzaffar.lib.pin.PinEntryEditText;

import ir.zenvadex.helper.StringHelper;
import ir.zenvadex.user.UserManager;
import ir.zenvadex.user.domain.model.UserInfo;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.AssanPardakhtIgpShop;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.model.DataLoader;

public class EnterNumFragment extends BaseFragment {

    private View view;

    private TextView field, ignore, enterLabel, timer;

    private ImageView phone, back;

    private PinEntryEditText phoneEdit, otpEdit;

    private View background;

    private Button enter;

    private ProgressDialog progressDialog;

    private UserManager userManager;

    private LottieAnimationView anim1, anim2;
    /**
     * Static, so it is shared by every instance; it is cleared when the user skips this screen or
     * confirms a code.
     */
    public static boolean isOnIntro = true;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_enter_phone_asanpardakht, container, false);

        initViews();
        configViews();

        return view;
    }

    private void configViews() {

        // Runs once every pin box is filled: anim1 plays for a number that fails validation and
        // anim2 for one that passes, and the other animation is hidden so only one result shows.
        phoneEdit.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                if (StringHelper.getValidMobileNumber(str.toString(), true) == null) {
                    anim2.setVisibility(View.INVISIBLE);
                    anim1.setVisibility(View.VISIBLE);
                    anim1.playAnimation();
                } else {
                    anim1.setVisibility(View.INVISIBLE);
                    anim2.setVisibility(View.VISIBLE);
                    anim2.playAnimation();
                }
            }
        });


        // Runs after initViews, because it walks the inflated view tree.
        setTypeFace((ViewGroup) view);

        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.preparingView();
                isOnIntro = false;
            }
        });

        // Prefills the last number saved by clickFirst; the field is empty when none has been
        // saved.
        phoneEdit.setText(DataLoader.getPreferences("PhoneNumber", ""));
        // The keyboard's Done key on the number field does the same as the enter button.
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clickFirst();
                    return true;
                }
                return false;
            }
        });

        // The keyboard's Send key on the code field submits the code.
        otpEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    clickConfirm();
                    return true;
                }
                return false;
            }
        });

        showKeyboard(phoneEdit, getActivity());

        // At first the button requests a code; sendOTPCallbackListener.onSuccess later rebinds it
        // to clickConfirm.
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFirst();
            }
        });

    }

    private void initProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("لطفا صبر کنید");
        progressDialog.setCancelable(false);
    }

    /**
     * Switches to code entry as soon as the request starts, before any reply arrives; the back
     * arrow reopens this screen through Fragments, which starts again at the number step.
     */
    private void changeUI() {

        background.setVisibility(View.INVISIBLE);

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragments.showAsanPardakhtEnterNum();
            }
        });

        field.setText("رمز یک بار مصرف");

        phoneEdit.setVisibility(View.INVISIBLE);
        otpEdit.setVisibility(View.VISIBLE);

        enter.setText("ورود");

        enterLabel.setText("لطفا کد ارسالی برای گوشی خود را وارد کنید");

        phone.setVisibility(View.VISIBLE);

        showKeyboard(otpEdit, getActivity());

        anim1.setVisibility(View.INVISIBLE);
        anim2.setVisibility(View.INVISIBLE);

    }

    private void initViews() {

        background = view.findViewById(R.id.background);
        back = view.findViewById(R.id.ic_back);

        field = view.findViewById(R.id.txt_field);

        anim1 = view.findViewById(R.id.anim1);
        anim2 = view.findViewById(R.id.anim2);

        timer = view.findViewById(R.id.txt_timer);

        phoneEdit = view.findViewById(R.id.edt_number);
        otpEdit = view.findViewById(R.id.edt_otp);

        enterLabel = view.findViewById(R.id.txt_enter_label);
        phone = view.findViewById(R.id.img_phone);

        enter = view.findViewById(R.id.btn_enter);

        ignore = view.findViewById(R.id.txt_ignore);

    }

    /**
     * Uses the given view's window token; nothing happens if the input service is unavailable.
     */
    private static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focus is requested first so the shown keyboard types into this field.
     */
    public void showKeyboard(PinEntryEditText textField, Context activity) {
        textField.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Walks the tree depth first and sets the font on every TextView, including Button and
     * EditText since they extend TextView; the font is loaded from assets again for each one, and
     * an attached activity is required.
     */
    @Override
    public void setTypeFace(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
            } else if (v instanceof ViewGroup)
                setTypeFace((ViewGroup) v);
        }
    }


    /**
     * Registered on userManager in clickFirst, so its callbacks only start after a valid number is
     * entered.
     */
    UserManager.SendOTPCallbackListener sendOTPCallbackListener = new UserManager.SendOTPCallbackListener() {

        @Override
        public void onSuccess() {
            progressDialog.dismiss();
            showKeyboard(otpEdit, getActivity());
            // From now on the enter button confirms the code instead of requesting a new one.
            enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickConfirm();
                }
            });
        }

        @Override
        public void onError(int code, String msg) {
            // An error while the resend timer is still running is handled as a success, so the
            // user stays on the code step; otherwise the message is shown and the screen restarts
            // at the number step.
            if (userManager.isTimerRunning()) {
                sendOTPCallbackListener.onSuccess();
            } else {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                Fragments.showAsanPardakhtEnterNum();
            }
        }

        @Override
        public void onTimerTick(int i) {

            // i is read as seconds, for example i = 125 gives sec 5 and min 2, shown as "2:5";
            // minutes wrap every hour.
            int sec = i % 60;
            int min = (i / 60) % 60;

            timer.setVisibility(View.VISIBLE);
            timer.setText(min + ":" + sec);
        }

        @Override
        public void onTimerEnd() {
            // When the countdown ends, the label becomes a resend link that sends to the saved
            // number again; the result comes back through this same listener.
            timer.setText("ارسال مجدد");
            timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.show();
                    userManager.sendOTP(DataLoader.getPreferences("PhoneNumber", ""));
                }
            });
        }
    };

    private void clickFirst() {
        // The trailing true is a flag passed to StringHelper; a null result means the number was
        // rejected.
        if (StringHelper.getValidMobileNumber(phoneEdit.getText().toString(), true) != null) {

            DataLoader.setPreferences("PhoneNumber", phoneEdit.getText().toString());

            changeUI();

            // The dialog is created only here, so every later show or dismiss depends on a valid
            // number having been entered first.
            initProgress();

            progressDialog.show();

            // clickConfirm and the timer's resend link use this reference, so they only work after
            // this line has run.
            userManager = UserManager.getInstance(getActivity());

            userManager.setSendOTPCallbackListener(sendOTPCallbackListener);

            userManager.sendOTP(DataLoader.getPreferences("PhoneNumber", ""));

        } else {
            Toast.makeText(getActivity(), "شماره تلفن وارد شده صحیح نمی باشد", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both callbacks post their work with runOnUiThread so that the view and Toast calls run on
     * the main thread.
     */
    UserManager.ConfirmOTPCallbackListener confirmOTPCallbackListener = new UserManager.ConfirmOTPCallbackListener() {
        @Override
        public void onSuccess(UserInfo userInfo, String msg) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "با موفقیت عضو شدید", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    // Sets the main view up again and marks the intro as done, then opens the shop
                    // fragment with render type 1 and addToBackStack(false).
                    MainActivity.instance.preparingView();
                    isOnIntro = false;

                    AssanPardakhtIgpShop fragment = new AssanPardakhtIgpShop();
                    fragment.addToBackStack(false);
                    fragment.setRenderType(1);
                    fragment.show();
                }
            });

        }

        @Override
        public void onError(int code, String msg) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                    // Turns the button back on after clickConfirm turned it off, so the user can
                    // retry.
                    enter.setClickable(true);

                    Toast.makeText(getActivity(), "مشکلی رخ داده دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    private void clickConfirm() {
        // Only a code of exactly four characters is accepted; an empty field also fails the length
        // test.
        if (otpEdit.getText().toString().equals("") || otpEdit.getText().toString().length() != 4) {
            Toast.makeText(getActivity(), "فرمت کد ورودی صحیح نمی باشد", Toast.LENGTH_LONG).show();
            return;
        } else {

            // Stops repeat submissions while a confirmation is pending; only onError turns the
            // button back on.
            enter.setClickable(false);

            hideKeyboardFrom(getActivity(), view);

            // The listener is set before confirmOTP so the result reaches this screen.
            userManager.setConfirmOTPCallbackListener(confirmOTPCallbackListener);

            userManager.confirmOTP(otpEdit.getText().toString());

            progressDialog.show();

        }
    }

}
