/*
 * Hosts the login flow in one container, into which one of four screens (phone number, code,
 * email, user info) is swapped while a presenter created in onCreate decides which one to show.
 * The presenter drives navigation through the show methods and reaches the screens through the
 * getters so it can attach its listeners. Once the receive permission is held, incoming SMS
 * broadcasts are scanned for a code and passed to the presenter. Token and phone arrive as intent
 * extras, and finishing hands control to the presenter first so it can set the result.
 */
package ir.zenvadex.user.module.login;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsMessage;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ir.zenvadex.Config;
import ir.zenvadex.base.basemodule.activity.BaseActivity;
import ir.zenvadex.helper.AnimationHelper;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.library.CustomToast;
import ir.zenvadex.library.FontChangeCrawler;
import ir.zenvadex.user.Injection;
import ir.zenvadex.user.R;
import ir.zenvadex.user.module.loginInfo.LoginInfoContract;
import ir.zenvadex.user.module.loginInfo.LoginInfoFragment;
import ir.zenvadex.user.module.logincode.LoginCodeContract;
import ir.zenvadex.user.module.logincode.LoginCodeFragment;
import ir.zenvadex.user.module.loginemail.LoginEmailContract;
import ir.zenvadex.user.module.loginemail.LoginEmailFragment;
import ir.zenvadex.user.module.loginnumber.LoginNumberContract;
import ir.zenvadex.user.module.loginnumber.LoginNumberFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements LoginContract.View {
    static final String TAG = LoginActivity.class.getSimpleName();
    RelativeLayout containerLayout;
    LoginCodeFragment loginCodeFragment;
    LoginNumberFragment loginNumberFragment;
    LoginInfoFragment loginGetInfoFragment;
    LoginEmailFragment loginEmailFragment;
    LoginContract.Presenter mPresenter;

    /**
     * Builds the launch intent; a null or blank token or number is later read back as null by
     * getToken and getPhone.
     */
    public static Intent getInstance(Context context, String token, String number) {
        Intent instance = new Intent(context, LoginActivity.class);
        Bundle extra = new Bundle();
        extra.putString("INTENT_USER_TOKEN",token);
        extra.putString("INTENT_USER_PHONE",number);
        instance.putExtras(extra);
        return instance;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setName("LoginActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvadex_activity_login);
        AnimationHelper.animateActivitySlideBottomStart(this);
        // The presenter's constructor calls setPresenter on this view, so mPresenter is assigned
        // here; this must come before onInitialize and onStart, which both call it.
        new LoginPresenter(
                Injection.provideUseCaseHandler(),
                Injection.provideCheckLogin(this),
                Injection.provideGetUserInfo(this),
                this);
        onInitialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterSMSReciver();
    }

    /**
     * The fragments must exist (initializeView) before mPresenter.onInitialize, which attaches
     * listeners to them and may at once show a screen or finish. If the permission is missing, the
     * check requests it and registration happens later in onRequestPermissionsResult.
     */
    void onInitialize() {
        new FontChangeCrawler(this.getAssets(), Config.getInstance().getFont()).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        initializeIntent();
        initializeView();
        initializeEvent();
        if (isPermissionGranted()) {
            registerSMSReciver();
        }
        mPresenter.onInitialize();
    }


    private void initializeIntent() {

    }

    private void initializeView() {
        loginCodeFragment = LoginCodeFragment.getInstance(this);
        loginNumberFragment = LoginNumberFragment.getInstance(this);
        loginEmailFragment = LoginEmailFragment.getInstance(this);
        loginGetInfoFragment = LoginInfoFragment.getInstance(this);
        containerLayout = (RelativeLayout) findViewById(R.id.container_layout);
    }

    void initializeEvent() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void finish() {
        // mPresenter.finish sets the activity result, and it runs before super.finish so the
        // result reaches the caller; the presenter's own view.finish calls also land here.
        mPresenter.finish();
        super.finish();
        AnimationHelper.animateActivitySlideBottomExit(this);
    }

    @Override
    public void showLoginCode(String transactionId, String phone, String smsCode) {
        loginCodeFragment.setPhoneNumberId(phone);
        loginCodeFragment.setTransactionId(transactionId);
        loginCodeFragment.setVerifyCode(smsCode);
        changeFragment(loginCodeFragment, true);
    }

    @Override
    public void showLoginNumber(String number) {
        loginNumberFragment.setPhoneNumber(number);
        changeFragment(loginNumberFragment, false);
    }

    @Override
    public void showEmail() {
        changeFragment(loginEmailFragment, false);
    }

    @Override
    public void showToast(int resId) {
        new CustomToast(getActivity(), getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showGetInfo(String id,boolean isEmail) {
        loginGetInfoFragment.setUserToken(id);
        loginGetInfoFragment.setEmail(isEmail);
        changeFragment(loginGetInfoFragment, false);
    }

    @Override
    public LoginCodeContract.View getLoginCodeView() {
        return loginCodeFragment;
    }

    @Override
    public LoginNumberContract.View getLoginNumberView() {
        return loginNumberFragment;
    }

    @Override
    public LoginEmailContract.View getLoginEmailView() {
        return loginEmailFragment;
    }
    @Override
    public LoginInfoContract.View getLoginGetInfoView() {
        return loginGetInfoFragment;
    }

    @Override
    public String getToken() {
        if (this.getIntent().hasExtra("INTENT_USER_TOKEN")) {
            String token = this.getIntent().getStringExtra("INTENT_USER_TOKEN");
            if (token == null || token.trim().equals(""))
                return null;
            return token;
        }
        return null;
    }

    @Override
    public String getPhone() {
        if (this.getIntent().hasExtra("INTENT_USER_PHONE")) {
            String phone = this.getIntent().getStringExtra("INTENT_USER_PHONE");
            if (phone == null || phone.trim().equals(""))
                return null;
            return phone;
        }
        return null;
    }

    /**
     * Each swap replaces whatever is in fragment_container and is pushed to the back stack;
     * commitAllowingStateLoss lets the switch go ahead after state has been saved instead of
     * throwing, and any other failure is only logged.
     */
    public void changeFragment(Fragment fragment, boolean direction) {
        try {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.addToBackStack(null);
            AnimationHelper.setAnimateFade(fragmentTransaction);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            DebugHelper.e(TAG,e);
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter handles back itself, and the default behaviour runs only when it returns
        // false; LoginPresenter returns true in every case.
        if (!mPresenter.onBackPressed())
            super.onBackPressed();
    }


    /**
     * Besides answering, this starts a runtime request with request code 2 when the permission is
     * missing, so the user's answer arrives later in onRequestPermissionsResult.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.RECEIVE_SMS)
                    == PackageManager.PERMISSION_GRANTED) {
                DebugHelper.v("TAG", "Permission is granted");
                return true;
            } else {

                DebugHelper.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            DebugHelper.v("TAG", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only the first result is checked because only RECEIVE_SMS was requested; an
                // empty array, as from a cancelled dialog, leaves the receiver unregistered.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    registerSMSReciver();
                }
                break;

            default:
                break;
        }
    }

    void registerSMSReciver() {
        try {
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Maximum priority orders this receiver ahead of others for the broadcast; the
            // BROADCAST_SMS argument means only senders holding that permission can deliver to it,
            // and the null handler runs onReceive on the main thread.
            intentFilter.setPriority(Integer.MAX_VALUE);
            this.getActivity().registerReceiver(receiver, intentFilter, Manifest.permission.BROADCAST_SMS, null);
            DebugHelper.d(TAG, "SMS_RECEIVED register");
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    void unRegisterSMSReciver() {
        try {
            // unregisterReceiver throws when the receiver was never registered, e.g. after the
            // permission was denied; that case is caught and logged.
            this.getActivity().unregisterReceiver(receiver);
            DebugHelper.d(TAG, "SMS_RECEIVED unregister");
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    /**
     * Each PDU in the "pdus" extra is parsed on its own, so a multipart message may call the
     * presenter once for every part that contains four digits.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugHelper.d(TAG, "SMS_RECEIVED onReceive");
            Bundle extras = intent.getExtras();
            String smsBody = null;

            if (extras != null) {
                try {
                    Object[] smsextras = (Object[]) extras.get("pdus");
                    SmsMessage[] smsmgs = new SmsMessage[smsextras.length];

                    for (int i = 0; i < smsmgs.length; i++) {
                        smsmgs[i] = SmsMessage.createFromPdu((byte[]) smsextras[i]);

                        String msg_from = smsmgs[i].getOriginatingAddress();
                        String msgBody = smsmgs[i].getMessageBody();
                        DebugHelper.d(TAG, String.format("msg_from:%s ", msg_from));
                        // the first four-digit group in the message is taken as the verification code
                        Pattern pt = Pattern.compile("(\\d{4})");
                        // For a body such as "Code 58213" the match is "5821", since the first
                        // four consecutive digits are taken even from inside a longer number.
                        Matcher mc = pt.matcher(msgBody);
                        if (mc.find()) {
                            smsBody = mc.group(1);
                            // The presenter decides from its current screen whether to fill the
                            // code in, keep it for later or ignore it.
                            mPresenter.reciveSMS(smsBody);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

}
