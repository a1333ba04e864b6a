/*
 * Runs the login-code flow behind LoginCodeContract.View: it validates input, submits the code,
 * requests a new one and runs a resend countdown. Confirm and Register run through the
 * UseCaseHandler, and their callbacks drive the view's animations, input lock and error text. The
 * timer restarts on initialise and after each successful resend. When it passes ResentTime, the
 * view switches to resend mode. onStop must be called when the view is destroyed so the timer
 * stops.
 */
package ir.zenvadex.user.module.logincode;

import android.os.Handler;

import ir.zenvadex.Config;
import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.library.TimerLibrary;
import ir.zenvadex.user.R;
import ir.zenvadex.user.domain.usecase.Confirm;
import ir.zenvadex.user.domain.usecase.Register;

public class LoginCodePresenter implements LoginCodeContract.Presenter {
    private static final String TAG = LoginCodePresenter.class.getSimpleName();
    UseCaseHandler mUseCaseHandler;
    LoginCodeContract.View view;
    Confirm mUseConfirm;
    Register mRegister;
    TimerLibrary timerLibrary;
    /**
     * Countdown length in seconds. Elapsed time from the timer is divided by 1000 before it is
     * compared with this value.
     */
    int ResentTime = 60; // Second
    final int maxRetry = 3;
    /**
     * Counts only errors with code 1003 and is reset to zero once the limit is exceeded.
     */
    int mRetry = 0;

    public LoginCodePresenter(UseCaseHandler mUseCaseHandler, Confirm mUseConfirm, Register register, LoginCodeContract.View view) {
        this.mUseCaseHandler = mUseCaseHandler;
        this.mUseConfirm = mUseConfirm;
        mRegister = register;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Returns false on the fourth error with code 1003, because mRetry becomes 4, which is greater
     * than 3. It also resets the count to 0. The first three return true. Other error codes never
     * change the count, but they still return true unless the count is already past the limit.
     */
    boolean havRetryPremission(int errorCode) {

        boolean result = true;
        // error code 1003 counts as a failed attempt
        if (errorCode == 1003) {
            mRetry++;
        }

        if (mRetry > maxRetry) {
            mRetry = 0;
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void onInitialize() {
        view.setDescription(Config.getInstance().getApplicationName());
        startTimer();

    }

    @Override
    public void onStart() {

    }

    void Confirm() {
        final String transactionId = view.getTransactionId();
        final String code = view.getCode();
        final String phone = view.getPhoneNumberId();

        // The view is locked and shows the looping wait animation until the use case calls back.
        view.showAccept(false);
        view.animateWait();
        view.lockInput(true);
        mUseCaseHandler.execute(mUseConfirm, new Confirm.RequestValues(transactionId, code, phone), new UseCase.UseCaseCallback<Confirm.ResponseValue, Confirm.ResponseError>() {
            @Override
            public void onSuccess(final Confirm.ResponseValue response) {
                view.clearError();
                view.animateWaitAccept();
                // The success animation has 3000 ms to play before the token goes to the listener
                // and input is unlocked.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.getListener().onNext(response.getToken());
                        view.lockInput(false);
                    }
                }, 3000);
            }

            @Override
            public void onError(Confirm.ResponseError response) {
                // A failure that still has retries hides the wait animation, returns to submit
                // mode and shows the server message. Otherwise the screen goes back.
                if (havRetryPremission(response.getCode())) {
                    view.animateWaitHide();
                    view.showAccept(true);
                    view.lockInput(false);
                    view.setError(response.getMessage(), false);
                } else {
                    view.back();
                }
            }
        });
    }

    @Override
    public void acceptOnClick() {

        Confirm();
    }

    @Override
    public boolean validateCode(String value) {
        boolean result = true;
        // matches() tests the whole string, so only exactly four digits pass. For example, "1234"
        // passes, while "123" and "12345" do not.
        if (value.matches("(?:\\d{4})$")) {
            view.enableAccept(true);
            codeWrong(false);
            view.showAccept(true);
        } else {
            view.enableAccept(false);
            result = false;
        }
        return result;
    }

    void codeWrong(boolean status) {
        if (status) {
            view.setError(R.string.zenvadex_login_number_error, true);
        } else {
            view.clearError();
        }
    }

    @Override
    public void reciveSMS(String message) {

    }

    @Override
    public void resend() {

        // Resend is disabled at once so repeated taps cannot send overlapping Register requests.
        view.resendEnable(false);

        view.animateWait();
        view.clearError();
        view.resendShow(false);
        mUseCaseHandler.execute(this.mRegister,
                new Register.RequestValues(view.getPhoneNumberId(), null),
                new UseCase.UseCaseCallback<Register.ResponseValue, Register.ResponseError>() {
                    @Override
                    public void onSuccess(Register.ResponseValue response) {
                        // The new transaction id replaces the old one, so the next confirm uses
                        // it. The countdown then restarts.
                        view.setTransactionId(response.getTransactionId());
                        view.resendEnable(false);
                        view.resendShow(false);
                        view.animateWaitHide();
                        startTimer();
                    }

                    @Override
                    public void onError(Register.ResponseError response) {
                        // On failure, resend mode is restored and the error is shown with the
                        // action icon.
                        view.resendEnable(true);
                        view.resendShow(true);
                        view.animateWaitHide();
                        view.setError(response.getMessage(), true);
                    }
                });

    }

    @Override
    public void onStop() {
        // The timer is stopped, reset and dropped, so the next startTimer builds a fresh instance.
        if (timerLibrary != null) {
            timerLibrary.stop();
            timerLibrary.reset();
            timerLibrary = null;
        }
    }

    void startTimer() {
        DebugHelper.d(TAG, "startTimer " + ResentTime);
        view.resendShow(false);
        view.resendEnable(false);
        view.setTimer(ResentTime);
        // The timer is reused when it exists. reset before start begins the countdown again from
        // the full ResentTime.
        if (timerLibrary == null) {
            timerLibrary = new TimerLibrary(1000, timerListener);
        }
        timerLibrary.reset();
        timerLibrary.start();
    }

    TimerLibrary.TimerListener timerListener = new TimerLibrary.TimerListener() {
        @Override
        public void onTimerStart() {
            view.startProgressAnimation();
        }

        @Override
        public void onTimerStop(long totalTime) {
            DebugHelper.d(TAG, "startTimer end ");
            // Shows whatever time is left when the timer stops, then switches the view to resend
            // mode.
            view.setTimer((int) (LoginCodePresenter.this.ResentTime - (totalTime / 1000)));
            view.resendShow(true);
            view.resendEnable(true);
        }

        @Override
        public void onTimerChange(long totalTime) {
            // Once elapsed time exceeds ResentTime seconds (more than 60000 for 60), the timer is
            // stopped, which leads to onTimerStop. Otherwise the seconds left are shown. For
            // example, 15000 elapsed gives 60 - 15 = 45, shown as "00:45".
            if (totalTime > 1000 * ResentTime) {
                timerLibrary.stop();
            } else {
                view.setTimer((int) (LoginCodePresenter.this.ResentTime - (totalTime / 1000)));
            }
        }
    };
}
