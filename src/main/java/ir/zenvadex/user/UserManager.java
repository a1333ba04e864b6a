/*
 * Drives phone-number login by one-time password, optional automatic reading of that password from
 * an incoming SMS, and Google sign-in, reporting each outcome through the listener interfaces
 * declared at the end. A single process-wide instance holds the state shared between calls: the
 * normalized number and transaction id from the last successful OTP request, a resend countdown,
 * the SMS receiver, and the activity and request code of a pending Google sign-in. The expected
 * order is to set the listeners, call sendOTP, then call confirmOTP with the code the user typed
 * or the SMS receiver delivered. Confirmation and Google sign-in both end by loading the user's
 * info with the new token. Server work goes through MiddleInjection and Injection use cases run by
 * one shared UseCaseHandler.
 */
package ir.zenvadex.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.internal.StringResourceValueReader;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.ErrorHandler;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.helper.StringHelper;
import ir.zenvadex.library.TimerLibrary;
import ir.zenvadex.user.domain.model.SonUserInfo;
import ir.zenvadex.user.domain.model.UserInfo;
import ir.zenvadex.user.domain.usecase.LoginWithGoogle;
import ir.zenvadex.user.module.smsRetriever.OTPReceivedCallbackListener;
import ir.zenvadex.user.module.smsRetriever.presenter.GoogleSmsReceiver;

import java.lang.ref.SoftReference;

public class UserManager {

    private static final String TAG = "UserManager";
    /**
     * Length of the resend lockout in seconds; the timer listener compares elapsed milliseconds
     * against RESEND_TIME * 1000, that is 120000.
     */
    private static final int RESEND_TIME = 120;//Seconds

    private SendOTPCallbackListener mSendOTPCallbackListener;
    private ConfirmOTPCallbackListener mConfirmOTPCallbackListener;
    private Context mContext;
    private UseCaseHandler mUseCaseHandler;
    private TimerLibrary mTimer;
    /**
     * Server transaction from the last successful OTP request; null means no request is pending,
     * which confirmOTP treats as either already logged in or an error.
     */
    private String mTransactionId = null;

    private String mNumber = null;
    /**
     * Set and cleared only by the timer callbacks; while it is true, a new sendOTP is refused with
     * TIMER_RUNNING.
     */
    private boolean mIsTimerRunning = false;
    /**
     * Held softly, so the runtime may reclaim the instance under memory pressure; getInstance then
     * builds a fresh one, and the pending number, transaction id and timer state are lost with it.
     */
    private static SoftReference<UserManager> mInstance;


    /**
     * Receiver for the SMS retriever broadcast; it is non-null between registration in sendOTP and
     * the first delivered result or finishAutoReadSms, both of which unregister it and null the
     * field so a later call does not unregister it again.
     */
    private GoogleSmsReceiver smsReceiver;


    /**
     * Stored by loginWithGoogle so that handleGoogleSignInResult can post results back on that
     * activity's UI thread.
     */
    private Activity loginGoogleActivity;
    /**
     * Request code passed to loginWithGoogle; handleGoogleSignInResult ignores results carrying
     * any other code.
     */
    private int RC_SIGN_IN;
    private LoginWithGoogleCallbackListener loginWithGoogleCallbackListener;
    /**
     * Local error codes that getMessage answers with fixed messages instead of a string resource.
     */
    private static final int PHONE_NOT_VALID = 610;
    private static final int TIMER_RUNNING = 611;


    private UserManager(Context context) {
        PreconditionsHelper.checkNotNull(context);
        // Keeps the application context, so the long-lived instance does not hold on to whatever
        // activity created it.
        mContext = context.getApplicationContext();
        mUseCaseHandler= Injection.provideUseCaseHandler();
        // The listener turns the timer's elapsed milliseconds into whole seconds remaining before
        // a resend is allowed.
        TimerLibrary.TimerListener timerListener = new TimerLibrary.TimerListener() {
            @Override
            public void onTimerStart() {
                // Marks the lockout active before the first tick reaches the listener.
                mIsTimerRunning = true;
                if (mSendOTPCallbackListener != null) {
                    mSendOTPCallbackListener.onTimerTick(0);
                }
            }

            @Override
            public void onTimerStop(long l) {
                mIsTimerRunning = false;
                if (mSendOTPCallbackListener != null) {
                    // Example: a stop after 30000 ms reports 120 - 30 = 90 seconds, then signals
                    // the end of the countdown.
                    mSendOTPCallbackListener.onTimerTick(RESEND_TIME - (int) (l / 1000));
                    mSendOTPCallbackListener.onTimerEnd();
                }
            }

            @Override
            public void onTimerChange(long l) {
                // Past 120000 ms the countdown is over, so the timer is stopped instead of
                // reporting a negative count, and a failure to stop is only logged; otherwise, at
                // 45000 ms for instance, the listener receives 120 - 45 = 75.
                if (l > RESEND_TIME * 1000) {
                    try {
                        mTimer.stop();
                    } catch (Exception ex) {
                        DebugHelper.e(TAG, ex);
                    }
                } else {
                    if (mSendOTPCallbackListener != null) {
                        mSendOTPCallbackListener.onTimerTick(RESEND_TIME - (int) (l / 1000));
                    }
                }
            }
        };
        // The timer is built with a 1000 interval and this listener; it is not started here but by
        // a successful OTP request.
        mTimer = new TimerLibrary(1000, timerListener);
    }

    /**
     * Returns the existing instance while its soft reference still holds it, otherwise creates one
     * from the given context; the context is used only on creation.
     */
    public static UserManager getInstance(Context context) {
        if (mInstance == null || mInstance.get() == null) {
            synchronized (UserManager.class) {
                mInstance = new SoftReference<>(new UserManager(context));
            }
        }
        return mInstance.get();
    }

    public void setSendOTPCallbackListener(SendOTPCallbackListener sendOTPCallbackListener) {
        this.mSendOTPCallbackListener = sendOTPCallbackListener;
    }

    public void setConfirmOTPCallbackListener(ConfirmOTPCallbackListener confirmOTPCallbackListener) {
        this.mConfirmOTPCallbackListener = confirmOTPCallbackListener;
    }

    public void setLoginWithGoogleCallbackListener(LoginWithGoogleCallbackListener loginWithGoogleCallbackListener) {
        this.loginWithGoogleCallbackListener = loginWithGoogleCallbackListener;
    }

    public String getNumber() {
        return mNumber;
    }

    /**
     * Codes 610 and 611 get fixed messages; every other code is mapped to a string resource
     * through ErrorHandler and read from the application context.
     */
    private String getMessage(int code) {
        if (code == PHONE_NOT_VALID) {
            return "شماره صحیح وارد کنید.";
        } else if (code == TIMER_RUNNING) {
            return "تایمر در حال اجراست.";
        } else {
            int resourceId = ErrorHandler.getStringResource(code);
            return mContext.getString(resourceId);
        }
    }

    /**
     * Delegates to a MiddleInjection use case with the shared handler and context and returns its
     * result directly, as logout does.
     */
    public boolean isLogin(){
        return MiddleInjection.checkLoginUseCase(mUseCaseHandler,mContext);
    }

    public boolean logout(){
        return MiddleInjection.logoutUseCase(mUseCaseHandler,mContext);
    }

    public boolean isTimerRunning() {
        return mIsTimerRunning;
    }

    /**
     * user use this method for send number to API for get access token code!
     */
    private void sendOTP(String number,boolean sms) {
        // Refuses a new request while the resend countdown runs, and refuses a number StringHelper
        // cannot normalize; both errors go only to the listener and nothing is sent.
        if (isTimerRunning()) {
            if (mSendOTPCallbackListener != null) {
                mSendOTPCallbackListener.onError(TIMER_RUNNING, getMessage(TIMER_RUNNING));
            }
        } else {

            String validNumber = StringHelper.getValidMobileNumber(number, true);
            if (validNumber == null) {
                if (mSendOTPCallbackListener != null) {
                    mSendOTPCallbackListener.onError(PHONE_NOT_VALID, getMessage(PHONE_NOT_VALID));
                }
            } else {
                // Clears any earlier transaction before the request, so a confirmOTP made while
                // this request is in flight finds no transaction instead of pairing the old one
                // with the new number.
                mTransactionId = null;
                mNumber = validNumber;

                // The sms flag is passed through to registration; the public overloads set it to
                // true only when automatic SMS reading is requested.
                MiddleInjection.registerUser(mUseCaseHandler,mContext,getNumber(),sms,new MiddleInjection.RegisterCallBack() {
                    @Override
                    public void oSuccess(String transactionCode) {
                        mTransactionId = transactionCode;
                        if (mSendOTPCallbackListener != null) {
                            mSendOTPCallbackListener.onSuccess();
                        }
                        // Reset precedes start on every successful send, so the lockout restarts
                        // from the timer's reset state rather than continuing a previous run.
                        mTimer.reset();
                        mTimer.start();
                    }

                    @Override
                    public void onError(int error, String message) {
                        if (mSendOTPCallbackListener != null) {

                            mSendOTPCallbackListener.onError(error, message);
                        }
                    }
                });
            }
        }
    }

    /**
     * Plain request without SMS auto-reading; results arrive only through the
     * SendOTPCallbackListener.
     */
    public void sendOTP(String number) {
        sendOTP(number,false);
    }


    public void sendOTP(String number,Activity activity,OTPReceivedCallbackListener otpReceivedCallbackListener){
        // Both arguments are checked before anything is sent.
        PreconditionsHelper.checkNotNull(activity,"You can't pass null value for activity variable!");
        PreconditionsHelper.checkNotNull(otpReceivedCallbackListener,"You can't pass null value for otpReceivedCallbackListener variable!");
        // The request is made first; the receiver setup below runs afterwards, and any exception
        // from it is caught and printed so it does not reach the caller.
        sendOTP(number,true);
        try {
            // An existing receiver is reused, and its listener is replaced by the wrapper below.
            if(smsReceiver==null){
                smsReceiver = new GoogleSmsReceiver();
            }
            // The wrapper forwards the first result or error to the caller's listener, then
            // unregisters the receiver from the same activity and clears the field.
            smsReceiver.setOTPListener(new OTPReceivedCallbackListener() {
                @Override
                public void onReceived(String otp) {
                    otpReceivedCallbackListener.onReceived(otp);
                    if(smsReceiver !=null){
                        activity.unregisterReceiver(smsReceiver);
                        smsReceiver = null;
                    }
                }

                @Override
                public void onError(int error, String s) {
                    otpReceivedCallbackListener.onError(error,s);
                    if(smsReceiver !=null){
                        activity.unregisterReceiver(smsReceiver);
                        smsReceiver =null;
                    }
                }
            });
            // The receiver is registered for the SMS retriever broadcast before the retriever is
            // started, so a message arriving right after start is not missed.
            IntentFilter smsFilter = new IntentFilter();
            smsFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            activity.registerReceiver(smsReceiver, smsFilter);
            SmsRetrieverClient client = SmsRetriever.getClient(activity);
            // The start task only logs its outcome; a failure here is not reported to either
            // listener.
            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.i("Start sms retriever","success.");
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("Start sms retriever","error message: "+e.getMessage());
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Call when the screen goes away, to unregister a receiver that has not yet delivered a
     * result; it does nothing if the receiver was already removed, and it must get the same
     * activity that sendOTP registered it on.
     */
    public void finishAutoReadSms(Activity activity){
        if(smsReceiver !=null){
            activity.unregisterReceiver(smsReceiver);
            smsReceiver =null;
        }
    }

    /**
     * user use this method for confirm access code for android devices!
     *
     * @param OTP is nullable
     */
    public void confirmOTP(final String OTP) {
        // A null code is rejected with error 1003 and its resource message.
        if (OTP == null) {
            if (mConfirmOTPCallbackListener != null) {
                mConfirmOTPCallbackListener.onError(1003, getMessage(1003));
            }
        } else {
            // With no pending transaction, an already logged-in user gets the stored account info
            // as if confirmation had succeeded, while a logged-out user gets error 1002.
            if (mTransactionId == null && isLogin()) {
                getUserInfo(new UserInfoCallbackListener() {
                    @Override
                    public void onSuccess(UserInfo userInfo, String token) {
                        if (mConfirmOTPCallbackListener != null) {
                            mConfirmOTPCallbackListener.onSuccess(userInfo,token);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (mConfirmOTPCallbackListener != null) {
                            mConfirmOTPCallbackListener.onError(errorCode,errorMessage);
                        }
                    }
                });
            } else if (mTransactionId == null) {
                if (mConfirmOTPCallbackListener != null) {
                    mConfirmOTPCallbackListener.onError(1002, getMessage(1002));
                }
            } else {
                // Confirms the code against the pending transaction and the normalized number
                // saved by sendOTP.
                MiddleInjection.confirmUser(mUseCaseHandler,mContext,mTransactionId,OTP,getNumber(), new MiddleInjection.ConfirmCallBack() {
                    @Override
                    public void oSuccess(String token) {
                        // On success the transaction is consumed and the lockout stopped, then the
                        // user info is loaded with the fresh token before the listener hears of
                        // success.
                        mTransactionId = null;
                        mTimer.stop();
                        MiddleInjection.getUserInfoUseCase(mUseCaseHandler, mContext, token, new MiddleInjection.GetUserInfoCallBack() {
                            @Override
                            public void oSuccess(SonUserInfo sonUserInfo) {
                                if (mConfirmOTPCallbackListener != null) {
                                    mConfirmOTPCallbackListener.onSuccess(sonUserInfo.getUserInfo(), sonUserInfo.getUserToken());
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                if (mConfirmOTPCallbackListener != null) {
                                    mConfirmOTPCallbackListener.onError(errorCode,errorMessage);
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(int error, String message) {
                        if (mConfirmOTPCallbackListener != null) {
                            mConfirmOTPCallbackListener.onError(error,message);
                        }
                    }
                });
            }
        }
    }

    /**
     * this method request for get user account information
     */
    public void getUserInfo(final UserInfoCallbackListener callback) {
        // Only a logged-in user is queried, otherwise the callback receives 403 with its resource
        // message; this call relies on the stored session, unlike the token-taking overload used
        // after confirmation.
        if (isLogin()) {
            MiddleInjection.getUserInfoUseCase(mUseCaseHandler, mContext, new MiddleInjection.GetUserInfoCallBack() {
                @Override
                public void oSuccess(SonUserInfo sonUserInfo) {
                    if (callback != null) {
                        callback.onSuccess(sonUserInfo.getUserInfo(), sonUserInfo.getUserToken());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMessage);
                    }
                }
            });
        } else {
            callback.onError(403, getMessage(403));
        }
    }

    public void loginWithGoogle(Activity activity, int RC_SIGN_IN) {
        PreconditionsHelper.checkNotNull(activity);
        // Activity and request code are kept for handleGoogleSignInResult.
        this.loginGoogleActivity = activity;
        this.RC_SIGN_IN = RC_SIGN_IN;
        // The id token is requested for the client id read from a string resource named client_id,
        // and the sign-in screen is started for a result.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(new StringResourceValueReader(activity).getString("client_id"))
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void handleGoogleSignInResult(int requestCode, int resultCode, Intent data) {
        // Call from the activity's onActivityResult after setting the Google login listener; the
        // check fails otherwise.
        PreconditionsHelper.checkNotNull(loginWithGoogleCallbackListener, "You must call setLoginWithGoogleCallbackListener before call this method");
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed, which is reported as error -1
                // with the exception text.
                GoogleSignInAccount account =
                        task.getResult(ApiException.class);
                // The Google id token is exchanged with the server for a user token, then the user
                // info is loaded with that token; both outcomes of the info call are posted to the
                // sign-in activity's UI thread.
                mUseCaseHandler.execute(Injection.provideLoginWithGoogle(mContext), Injection.provideRequestLoginWithGoogle(account.getIdToken()), new UseCase.UseCaseCallback<LoginWithGoogle.ResponseValue, LoginWithGoogle.ResponseError>() {
                    @Override
                    public void onSuccess(LoginWithGoogle.ResponseValue response) {
                        MiddleInjection.getUserInfoUseCase(mUseCaseHandler, mContext, response.getToken(), new MiddleInjection.GetUserInfoCallBack() {
                            @Override
                            public void oSuccess(SonUserInfo sonUserInfo) {
                                loginGoogleActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loginWithGoogleCallbackListener != null) {
                                            loginWithGoogleCallbackListener.onSuccess();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(final int error, final String message) {
                                loginGoogleActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loginWithGoogleCallbackListener != null) {
                                            loginWithGoogleCallbackListener.onError(error,message);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(LoginWithGoogle.ResponseError errorValue) {
                        // The server's error code and message are passed on unchanged.
                        loginWithGoogleCallbackListener.onError(errorValue.getCode(),errorValue.getMessage());
                    }
                });

            } catch (ApiException e) {
                e.printStackTrace();
                loginWithGoogleCallbackListener.onError(-1, "Error happens from google api: " + e.getMessage());
            }
        }
    }

    /**
     * Countdown and outcome of sendOTP; onTimerTick receives the seconds remaining before a resend
     * is allowed.
     */
    public interface SendOTPCallbackListener {
        void onTimerTick(int seconds);

        void onTimerEnd();

        void onSuccess();

        void onError(int error, String message);
    }

    /**
     * Outcome of confirmOTP, carrying the account info and the user token on success.
     */
    public interface ConfirmOTPCallbackListener {
        void onSuccess(UserInfo userInfo,String userToken);

        void onError(int error, String message);
    }

    /**
     * Outcome of getUserInfo, carrying the account info and the token from the stored session.
     */
    public interface UserInfoCallbackListener {
        void onSuccess(UserInfo userInfo,String token);

        void onError(int error, String message);
    }

    /**
     * Outcome of handleGoogleSignInResult; success carries no data because the user info was
     * already loaded.
     */
    public interface LoginWithGoogleCallbackListener {
        void onSuccess();

        void onError(int error, String message);
    }

    public interface LoginWithTokenCallbackListener {
        void onSuccess(UserInfo userInfo,String userToken);

        void onError(int error, String message);
    }


}
