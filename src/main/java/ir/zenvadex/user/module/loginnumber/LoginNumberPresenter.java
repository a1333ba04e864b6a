/*
 * Validates the typed phone number and runs the register use case for it, driving the view through
 * the contract. validNumber either stores the number with a 98 prefix and enables accept, or
 * clears it and decides whether an error is due. acceptClick sends the stored number through
 * UseCaseHandler. On success the accept animation plays and, 3 seconds later, the number and
 * transaction id go to the view's listener. On error the input is restored and the message is
 * shown.
 */
package ir.zenvadex.user.module.loginnumber;

import android.os.Handler;

import ir.zenvadex.Config;
import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.StringHelper;
import ir.zenvadex.user.R;
import ir.zenvadex.user.domain.usecase.Register;

public class LoginNumberPresenter implements LoginNumberContract.Presenter {
    private static final String TAG = LoginNumberPresenter.class.getSimpleName();
    UseCaseHandler mUseCaseHandler;
    Register mUseRegister;
    LoginNumberContract.View view;

    /**
     * Holds the normalized number from the last valid input, or null. register does nothing while
     * it is null.
     */
    String number = null;


    public LoginNumberPresenter(
            UseCaseHandler useCaseHandler,
            Register useRegister,
            LoginNumberContract.View synchronizeView) {
        mUseCaseHandler = useCaseHandler;
        mUseRegister = useRegister;
        view = synchronizeView;
        // Gives the view its presenter, so the fragment's listeners and onInitialize can call back
        // here.
        view.setPresenter(this);

    }

    @Override
    public void onInitialize() {
        view.setDescription(Config.getInstance().getApplicationName());
        // May be null when nothing was preset. The formatted value written to the field fires the
        // text watcher, which sets number again through validNumber.
        number = view.getPhoneNumber();
        view.setPhoneNumberView(StringHelper.getValidMobileNumber(number, true));
    }

    @Override
    public void onStart() {
    }

    void register() {
        if (number != null) {
            view.showAccept(false);
            view.animateWait();
            view.lockInput(true);
            mUseCaseHandler.execute(
                    mUseRegister,
                    new Register.RequestValues(number, null),
                    new UseCase.UseCaseCallback<Register.ResponseValue, Register.ResponseError>() {
                        @Override
                        public void onSuccess(final Register.ResponseValue response) {
                            view.animateWaitAccept();
                            view.clearError();
                            // Waits 3 seconds so the accept animation can play before the
                            // hand-off. Input stays locked until then, so number cannot change in
                            // the meantime.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    view.getListener().onNext(number,response.getTransactionId());
                                    view.lockInput(false);
                                }
                            }, 3000);
                        }

                        @Override
                        public void onError(Register.ResponseError e) {
                            view.showAccept(true);
                            view.animateWaitHide();
                            view.lockInput(false);
                            view.setError(e.getMessage(), false);
                        }
                    }
            );
        }
    }

    @Override
    public void acceptClick() {
        register();
    }

    @Override
    public boolean validNumber(String string) {
        // Accepts an optional 0, +98, 98 or 0098 prefix followed by 9 and nine more digits. For
        // example, 09121234567 and +989121234567 both match.
        String regex = "^(0|\\+98|98|0098)?9[0-9]{2}[0-9]{7}$";
        if (string.matches(regex)) {
            view.enableAccept(true);
            phoneWrong(false);
            DebugHelper.d(TAG, "number1 : " + string);
            number = "98" + StringHelper.getValidMobileNumber(string, false);
            DebugHelper.d(TAG, "validNumber : " + number);
            return true;
        } else {
            // Empty input and partial prefixes are treated as still typing and clear any error.
            // The partial prefixes are +, +9, exactly 00, and 009.
            if ((string.startsWith("+") && string.length() == 1) ||
                    (string.startsWith("+9") && string.length() == 2) ||
                    (string.startsWith("00") && string.length() == 2) ||
                    (string.startsWith("009") && string.length() == 3) ||
                    (string.length() == 0)) {
                DebugHelper.d(TAG, "wrong : " + string);
                phoneWrong(false);
            } else {
                // An error appears only once the input reaches the full length for its prefix and
                // still fails the pattern. For example, +981234567890 is 13 characters, lacks the
                // 9 after +98, and so sets the error. Shorter input calls nothing, so the current
                // message stays. Longer prefixes are tested first because 0098 also starts with 0,
                // and 98 also starts with 9.
                if (string.startsWith("+98")) {
                    if (string.length() >= 13) {
                        phoneWrong(true);
                    }
                } else if (string.startsWith("0098")) {
                    if (string.length() >= 14) {
                        phoneWrong(true);
                    }
                } else if (string.startsWith("98")) {
                    if (string.length() >= 12) {
                        phoneWrong(true);
                    }
                } else if (string.startsWith("9")) {
                    if (string.length() >= 10) {
                        phoneWrong(true);
                    }
                } else if (string.startsWith("0")) {
                    if (string.length() >= 11) {
                        phoneWrong(true);
                    }
                } else {
                    phoneWrong(false);
                }
            }
            // Any non-matching input drops the stored number, so accept cannot send an earlier
            // valid value.
            number = null;
            view.enableAccept(false);
        }

        return false;
    }

    /**
     * An error hides accept and shows the message with the clear icon. Otherwise accept is shown
     * and the message reset. In validNumber's failing branch, the enableAccept(false) that follows
     * then disables the button again.
     */
    void phoneWrong(boolean isWrong) {

        if (isWrong) {
            view.showAccept(false);
            view.setError(R.string.zenvadex_login_number_error, true);
        } else {
            view.showAccept(true);
            view.clearError();
        }

    }


}
