/*
 * Drives the screen where the user types a four-digit login code, plays the wait, success and
 * error animations, and shows a countdown before the code can be requested again. The view and the
 * presenter are wired together in onCreateView: building the presenter makes it call setPresenter
 * on this fragment, and onInitialize depends on that. Typing, button taps and a code passed in
 * from outside all become presenter calls such as validateCode, acceptOnClick and resend. The
 * presenter then calls back into the view methods to change the UI. The transaction id and phone
 * number are stored here so the presenter can read them when it confirms or resends.
 */
package ir.zenvadex.user.module.logincode;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import ir.zenvadex.Config;
import ir.zenvadex.base.basemodule.fragment.BaseFragment;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.ResourceHelper;
import ir.zenvadex.library.FontChangeCrawler;
import ir.zenvadex.module.analytic.domain.model.EventModel;
import ir.zenvadex.user.Injection;
import ir.zenvadex.user.R;

import java.io.InputStream;

/**
 * Every UI change the presenter asks for is a view-property fade lasting 500 ms. Most methods
 * first cancel the running fade on the same view, so an earlier animation cannot finish afterwards
 * and undo the new state.
 */
public class LoginCodeFragment extends BaseFragment implements LoginCodeContract.View {
    static final String TAG = LoginCodeFragment.class.getSimpleName();
    View mView;
    LoginCodeContract.Presenter mPresenter;
    ImageButton closeButton;
    TextView messageText;
    private TextView descriptionText;
    LinearLayout acceptButton;
    ImageView acceptImage;
    TextView acceptText;
    LinearLayout backButton;
    ImageView backImage;
    TextView backText;
    EditText codeEdit;
    LottieAnimationView waitAnimation;
    ImageView actionImage;
    TextView timerText;
    ImageView resendButton;
    /**
     * Chooses what the accept button does. When true, a tap requests a new code; when false, it
     * submits the typed code. resendShow and showAccept set it.
     */
    boolean resend = false;
    /**
     * Set by the host and replaced by the presenter after a successful resend. The presenter reads
     * it through getTransactionId each time it confirms a code.
     */
    String mTransactionId;
    String mPhoneNumber;
    LoginCodeContract.OnFragmentListener mListener;
    /**
     * Returns a fragment with an empty arguments bundle. The transaction id, phone number and
     * listener are supplied through the setters instead.
     */
    public static LoginCodeFragment getInstance(Context context) {
        LoginCodeFragment result = new LoginCodeFragment();
        Bundle bundle = new Bundle();
        result.setArguments(bundle);
        return result;
    }

    public LoginCodeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setName("LoginCodeFragment");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must be built after inflation and before onInitialize. Its constructor
        // stores itself in mPresenter, which onInitialize uses right away.
        mView = inflater.inflate(R.layout.zenvadex_fragment_login_code, container, false);
        // the presenter registers itself with this view
        new LoginCodePresenter(Injection.provideUseCaseHandler(),
                Injection.provideVerify(getActivity()),
                Injection.provideRegister(getActivity())
                , this);
        this.onInitialize();
        return mView;
    }

    /**
     * Guards checkReciveVerifyCode so a code passed in through setVerifyCode is not written into
     * views that do not exist yet or have been destroyed.
     */
    boolean isInitialized = false;

    /**
     * The order matters. Views are looked up first, then listeners are attached, then the
     * presenter sets the description and starts the countdown. The field is cleared before
     * isInitialized becomes true. Only then is a code that arrived before the view existed
     * applied.
     */
    void onInitialize() {
        initializeView();
        initializeEvent();
        mPresenter.onInitialize();
        this.resendShow(false);
        // Clearing the field triggers the TextWatcher, so validateCode runs on an empty string and
        // leaves the accept action disabled.
        codeEdit.setText("");
        isInitialized = true;
        checkReciveVerifyCode();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset before the views go away, so a later setVerifyCode only stores the code and does
        // not touch old views. The presenter's onStop stops and drops its countdown.
        isInitialized = false;
        mPresenter.onStop();
    }

    @Override
    public void setPresenter(LoginCodeContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void setListener(LoginCodeContract.OnFragmentListener listener) {
        this.mListener = listener;
    }

    @Override
    public LoginCodeContract.OnFragmentListener getListener() {
        return mListener;
    }

    @Override
    public void setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
    }

    @Override
    public void setPhoneNumberId(String phoneNumberId) {
        this.mPhoneNumber = phoneNumberId;
    }

    @Override
    public String getTransactionId() {
        return mTransactionId;
    }

    @Override
    public String getPhoneNumberId() {
        return mPhoneNumber;
    }

    @Override
    public void startProgressAnimation() {

    }

    /**
     * Both the close button and the two info texts are found inside their container views rather
     * than from the root. Fonts are then replaced across the content view group after the default
     * message is set.
     */
    private void initializeView() {
        closeButton = (ImageButton) mView.findViewById(R.id.header_view).findViewById(R.id.close_button);

        View view = mView.findViewById(R.id.info_view);
        descriptionText = (TextView) view.findViewById(R.id.description_text);
        messageText = (TextView) view.findViewById(R.id.message_text);
        acceptButton = (LinearLayout) mView.findViewById(R.id.accept_button);
        acceptImage = (ImageView) mView.findViewById(R.id.accept_image);
        acceptText = (TextView) mView.findViewById(R.id.accept_text);
        backButton = (LinearLayout) mView.findViewById(R.id.back_button);
        backImage = (ImageView) mView.findViewById(R.id.back_image);

        backText = (TextView) mView.findViewById(R.id.back_text);
        codeEdit = (EditText) mView.findViewById(R.id.code_edit);
        waitAnimation = (LottieAnimationView) mView.findViewById(R.id.wait_animation);
        actionImage = (ImageView) mView.findViewById(R.id.action_image);
        timerText = (TextView) mView.findViewById(R.id.timer_text);
        resendButton = (ImageView) mView.findViewById(R.id.resend_button);

        messageText.setText(getResources().getString(R.string.zenvadex_login_code_message_default));
        setDescription(null);
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), Config.getInstance().getFont());
        fontChanger.replaceFonts((ViewGroup) mView.findViewById(R.id.content));
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString();
    }

    /**
     * @param second time second
     */
    @Override
    public void setTimer(int second) {
        int minute = 0;
        if (second != 0) {
            minute = second / 60;
            second = second % 60;
        }
        String time = String.format("%02d:%02d", minute, second);
        timerText.setText(time);
    }

    @Override
    public void enableAccept(boolean status) {
        // Stores the state as well as setting the button, because the keyboard send action checks
        // this field rather than the button.
        enableAccept = status;
        if (status) {
            acceptButton.setEnabled(true);
        } else {
            acceptButton.setEnabled(false);
        }
    }

    @Override
    public void setDescription(String description) {
        descriptionText.setText(String.format(getString(R.string.zenvadex_login_code_description)));
    }

    /**
     * True fades the resend icon in, fades the accept icon out and sets resend, so the next tap on
     * the accept button requests a new code. False reverses both fades and clears resend. In both
     * cases the resend icon stays VISIBLE and only its alpha and enabled state change.
     */
    @Override
    public void resendShow(boolean status) {
        if (status) {
            resendButton.setVisibility(View.VISIBLE);
            resendButton.animate().cancel();
            resendButton.animate().alpha(1.0f).setDuration(500).start();
            resendButton.setEnabled(true);
            resend = true;
            acceptImage.animate().cancel();
            acceptImage.animate().alpha(0.0f).setDuration(500).start();
            acceptButton.setClickable(true);
            acceptButton.setEnabled(true);
        } else {
            resendButton.setVisibility(View.VISIBLE);
            resendButton.animate().cancel();
            resendButton.animate().alpha(0.0f).setDuration(500).start();
            resendButton.setEnabled(false);
            resend = false;

            acceptImage.animate().cancel();
            acceptImage.animate().alpha(1.0f).setDuration(500).start();
            acceptButton.setClickable(true);
        }
    }

    @Override
    public void resendEnable(boolean status) {
        if (status) {
            resendButton.setEnabled(true);
        } else {
            resendButton.setEnabled(false);
        }
    }

    /**
     * True returns the button to submit mode: it clears resend, fades the resend icon out and
     * fades the accept icon in. False disables the button and makes it unclickable while the
     * accept icon fades out.
     */
    @Override
    public void showAccept(boolean status) {
        if (status) {
            resend = false;
            resendButton.animate().cancel();
            resendButton.animate().alpha(0.0f).setDuration(500).start();

            acceptButton.setEnabled(true);

            acceptImage.animate().cancel();
            acceptImage.animate().alpha(1.0f).setDuration(500).start();
            acceptButton.setClickable(true);
        } else {
            acceptButton.setEnabled(false);

            acceptImage.animate().cancel();
            acceptImage.animate().alpha(0.0f).setDuration(500).start();
            acceptButton.setClickable(false);
        }
    }

    /**
     * Shows the looping wait animation while a request is in progress. The accept icon fades out
     * in its place. The animation is not clickable, so tapping it does nothing. The raw JSON is
     * parsed by Lottie, and playback starts from progress 0 in the load callback. Any failure,
     * such as reading the resource, is only logged.
     */
    @Override
    public void animateWait() {
        try {
            waitAnimation.setVisibility(View.VISIBLE);
            waitAnimation.animate().alpha(1.0f).setDuration(500).start();
            InputStream file = ResourceHelper.readFromRaw(getResources(), R.raw.wait_animation);
            acceptImage.animate().cancel();
            acceptImage.animate().alpha(0.0f).setDuration(500).start();
            waitAnimation.setClickable(false);
            LottieComposition.Factory.fromInputStream(file, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    waitAnimation.loop(true);
                    waitAnimation.setProgress(0f);
                    waitAnimation.setComposition(composition);
                    waitAnimation.playAnimation();
                }
            });
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    /**
     * Same steps as animateWait, but the error animation plays once. The animation is left
     * clickable, so tapping it clears the code field.
     */
    @Override
    public void animateWaitError() {
        try {
            waitAnimation.setVisibility(View.VISIBLE);
            waitAnimation.animate().alpha(1.0f).setDuration(500).start();
            acceptImage.animate().cancel();
            acceptImage.animate().alpha(0.0f).setDuration(500).start();
            waitAnimation.setClickable(true);
            InputStream file = ResourceHelper.readFromRaw(getResources(), R.raw.wait_error_animation);
            LottieComposition.Factory.fromInputStream(file, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    waitAnimation.loop(false);
                    waitAnimation.setProgress(0f);
                    waitAnimation.setComposition(composition);
                    waitAnimation.playAnimation();
                }
            });
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    /**
     * Plays the one-shot success animation after the presenter reports a confirmed code. The
     * accept icon is faded out first.
     */
    @Override
    public void animateWaitAccept() {
        try {
            acceptImage.animate().cancel();
            acceptImage.animate().alpha(0.0f).setDuration(500).start();
            waitAnimation.setClickable(false);
            waitAnimation.setVisibility(View.VISIBLE);
            waitAnimation.animate().alpha(1.0f).setDuration(500).start();
            InputStream file = ResourceHelper.readFromRaw(getResources(), R.raw.wait_accept_animation);
            LottieComposition.Factory.fromInputStream(file, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    waitAnimation.loop(false);
                    waitAnimation.setProgress(0f);
                    waitAnimation.setComposition(composition);
                    waitAnimation.playAnimation();
                }
            });
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    @Override
    public void animateWaitHide() {
        // The animation stays VISIBLE and is only faded to transparent. Making it unclickable
        // stops the invisible view from clearing the code when tapped.
        waitAnimation.setVisibility(View.VISIBLE);
        waitAnimation.animate().alpha(0.0f).setDuration(500).start();
        waitAnimation.setClickable(false);
    }

    /**
     * True disables both the accept button and the code field while a request runs. False enables
     * both again, whatever enableAccept was before.
     */
    @Override
    public void lockInput(boolean status) {
        if (status) {
            acceptButton.setEnabled(false);
            codeEdit.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
            codeEdit.setEnabled(true);
        }
    }

    boolean enableAccept = false;

    @Override
    public void setError(final String message, boolean showAction) {
        // The fade runs only when the text actually changes, so repeating the same error does not
        // flash the message. The new text and red colour are applied when the fade-out ends, and
        // the text then fades back in.
        if (messageText.getText().toString().compareTo(message) != 0) {
            messageText.animate().alpha(0.0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        messageText.setText(message);
                        messageText.setTextColor(getResources().getColor(R.color.zenvadex_colorTextRed));
                        messageText.animate().setDuration(500).alpha(1.0f).start();
                    } catch (Exception e) {
                        DebugHelper.e(TAG, e);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
        // With showAction, the action icon appears and becomes clickable. Its click handler clears
        // the code field so the user can type again.
        if (showAction) {
            actionImage.setVisibility(View.VISIBLE);
            actionImage.setClickable(true);
            acceptImage.animate().cancel();
            actionImage.animate().alpha(1.0f).setDuration(500).start();
        }
    }

    @Override
    public void setError(int message, boolean showAction) {
        // Resolves the string resource and uses the same path as the text version.
        setError(getResources().getString(message), showAction);
    }

    @Override
    public void clearError() {
        // Restores the default message in the accent colour with the same fade-out, swap and
        // fade-in sequence. This is skipped when the default message is already showing. The
        // action icon is always faded out and made unclickable afterwards, whatever the message
        // was.
        if (messageText.getText().toString().compareTo(getResources().getString(R.string.zenvadex_login_code_message_default)) != 0) {
            messageText.animate().alpha(0.0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        messageText.setText(getResources().getString(R.string.zenvadex_login_code_message_default));
                        messageText.setTextColor(getResources().getColor(R.color.zenvadex_colorTextAccent));
                        messageText.animate().setDuration(500).alpha(1.0f).start();
                    } catch (Exception e) {
                        DebugHelper.e(TAG, e);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
        actionImage.setVisibility(View.VISIBLE);
        actionImage.setClickable(false);
        actionImage.animate().cancel();
        actionImage.animate().alpha(0.0f).setDuration(500).start();
    }

    void initializeEvent() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button serves two actions, chosen by the resend flag. Each tap is logged to
                // analytics under a different name before the presenter is called.
                if (resend) {
                    getAnalytic().addActionEvent("resendButton", EventModel.ActionEnum.click);
                    mPresenter.resend();
                } else {
                    getAnalytic().addActionEvent("sendButton", EventModel.ActionEnum.click);
                    mPresenter.acceptOnClick();
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit is re-validated. The presenter enables the button and clears any
                // error only when the whole text is exactly four digits.
                mPresenter.validateCode(codeEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action submits only while enableAccept is true. Returning
                // false leaves the event unconsumed.
                if ((actionId == EditorInfo.IME_ACTION_SEND && enableAccept)) {
                    getAnalytic().addActionEvent("codeEdit", EventModel.ActionEnum.action);
                    mPresenter.acceptOnClick();
                }
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("backButton", EventModel.ActionEnum.click);
                back();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("closeButton", EventModel.ActionEnum.click);
                getActivity().finish();
            }
        });
        actionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytic().addActionEvent("actionImage", EventModel.ActionEnum.click);
                codeEdit.setText("");
            }
        });
        waitAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("waitAnimation", EventModel.ActionEnum.click);
                codeEdit.setText("");
            }
        });
        // Runs after the TextWatcher is attached, so clearing the field also makes the presenter
        // validate the empty string.
        codeEdit.setText("");
    }

    @Override
    public void setVerifyCode(String code) {
        // The code is always stored, even if the view is not ready. checkReciveVerifyCode applies
        // it now if possible; otherwise onInitialize applies it later.
        this.mVeryfyCode = code;
        checkReciveVerifyCode();
    }

    @Override
    public void back() {
        getActivity().onBackPressed();
    }

    String mVeryfyCode = null;

    void checkReciveVerifyCode() {
        // Only a four-character code is filled in. Setting the text runs validateCode through the
        // TextWatcher. The confirm request is posted 500 ms later on this thread's Looper, which
        // leaves time for the screen to show the code. It runs even if validation rejected the
        // text.
        if (isInitialized && mVeryfyCode != null && mVeryfyCode.length() == 4) {
            codeEdit.setText(mVeryfyCode);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.acceptOnClick();
                }
            }, 500);

        }
    }
}
