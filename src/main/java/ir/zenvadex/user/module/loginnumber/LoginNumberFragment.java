/*
 * Renders the phone-number login screen, sends user input to LoginNumberPresenter, and is driven
 * back through the contract's view methods. onCreateView inflates the layout and builds the
 * presenter, whose constructor calls setPresenter. onInitialize then finds the widgets, wires the
 * listeners and lets the presenter fill the description and number, so mPresenter must already be
 * set. Every text change goes to validNumber, which toggles the enableAccept flag and the error
 * message. One Lottie view is reused for the wait, accept and error animations, and it is shown
 * and hidden by fading alpha rather than by changing visibility.
 */
package ir.zenvadex.user.module.loginnumber;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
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

public class LoginNumberFragment extends BaseFragment implements LoginNumberContract.View {
    static final String TAG = LoginNumberFragment.class.getSimpleName();
    View mView;
    LoginNumberContract.Presenter mPresenter;
    LoginNumberContract.OnFragmentListener mListener;
    ImageButton closeButton;
    private TextView descriptionText;
    TextView messageText;
    LinearLayout acceptButton;
    ImageView acceptImage;
    TextView acceptText;
    EditText numberEdit;
    LottieAnimationView waitAnimation;
    ImageView actionImage;

    /**
     * Mirrors the last value passed to enableAccept. Only the keyboard send action reads it.
     */
    boolean enableAccept = false;
    /**
     * Held only through setPhoneNumber and getPhoneNumber. The presenter reads it once in
     * onInitialize as the prefill value, so it is null unless setPhoneNumber ran before
     * onCreateView.
     */
    private String phoneNumber;


    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static LoginNumberFragment getInstance(Context context) {
        LoginNumberFragment synchronizeFragment = new LoginNumberFragment();
        Bundle bundle = new Bundle();
        synchronizeFragment.setArguments(bundle);
        return synchronizeFragment;
    }

    public LoginNumberFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setName("LoginNumberFragment");
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.zenvadex_fragment_login_number, container, false);

        // the presenter registers itself with this view
        new LoginNumberPresenter(
                Injection.provideUseCaseHandler(),
                Injection.provideRegister(getActivity()),
                this);

        // Must run after the presenter is constructed, because onInitialize and every listener it
        // installs call mPresenter.
        onInitialize();

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Views are looked up before any listener is attached. The presenter's onInitialize writes to
     * descriptionText and numberEdit, so it needs both found. The wait animation then fades to
     * transparent so the screen starts without it.
     */
    void onInitialize() {
        initializeView();
        initializeEvent();
        mPresenter.onInitialize();
        animateWaitHide();
    }

    private void initializeView() {
        android.view.View headView = mView.findViewById(R.id.header_view);
        closeButton = (ImageButton) headView.findViewById(R.id.close_button);

        android.view.View infoView = mView.findViewById(R.id.info_view);
        descriptionText = (TextView) infoView.findViewById(R.id.description_text);
        messageText = (TextView) infoView.findViewById(R.id.message_text);

        acceptButton = (LinearLayout) mView.findViewById(R.id.accept_button);
        acceptImage = (ImageView) mView.findViewById(R.id.accept_image);
        acceptText = (TextView) mView.findViewById(R.id.accept_text);
        numberEdit = (EditText) mView.findViewById(R.id.number_edit);
        waitAnimation = (LottieAnimationView) mView.findViewById(R.id.wait_animation);

        actionImage = (ImageView) mView.findViewById(R.id.action_image);

        // Fills the description with the fixed resource text before the presenter runs.
        setDescription(null);

        // Applies the configured font to every view under the content container.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(),
                Config.getInstance().getFont());
        fontChanger.replaceFonts((ViewGroup) mView.findViewById(R.id.content));
    }

    void initializeEvent() {
        // The button goes straight to acceptClick. Its enabled state, set by enableAccept,
        // showAccept and lockInput, decides whether taps reach here.
        acceptButton.setOnClickListener(new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(android.view.View view) {
                                                getAnalytic().addActionEvent("acceptButton", EventModel.ActionEnum.click);
                                                mPresenter.acceptClick();
                                            }
                                        }
        );

        numberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the send action is handled. Returning false leaves the event unconsumed, so
                // the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The keyboard can fire send even while the button is disabled, so this guard
                    // applies the same validity check the button gets from its enabled state.
                    if (enableAccept) {
                        getAnalytic().addActionEvent("numberEdit", EventModel.ActionEnum.action);
                        mPresenter.acceptClick();
                    }
                }
                return false;
            }
        });

        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-checks the whole current text on every change. The presenter then updates its
                // stored number, the accept state and the message.
                mPresenter.validNumber(numberEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        closeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                getAnalytic().addActionEvent("closeButton", EventModel.ActionEnum.click);
                getActivity().finish();
            }
        });

        actionImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                getAnalytic().addActionEvent("actionImage", EventModel.ActionEnum.click);
                // Clearing the text fires the text watcher, so the presenter runs validNumber on
                // an empty string. That clears the error, hides the clear icon, nulls the number
                // and disables accept.
                numberEdit.setText("");
            }
        });

        // This handler only receives taps while the animation is clickable. Only animateWaitError
        // turns that on, so tapping the error animation clears the field.
        waitAnimation.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                getAnalytic().addActionEvent("waitAnimation", EventModel.ActionEnum.click);
                numberEdit.setText("");
            }
        });
        // Triggers the text watcher once at start-up, so the screen begins with accept disabled
        // and the default message. This happens before the presenter's onInitialize fills in any
        // prefill number.
        numberEdit.setText("");
    }

    //=========================================Presenter========================================
    @Override
    public void setPresenter(LoginNumberContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setListener(LoginNumberContract.OnFragmentListener listener) {
        mListener = listener;
    }

//===========================================Method===========================================

    @Override
    public LoginNumberContract.OnFragmentListener getListener() {
        return mListener;
    }

    @Override
    public void enableAccept(boolean bool) {
        enableAccept = bool;
        // Keeps the button's enabled state in step with the flag read by the send-key handler.
        if (bool) {
            acceptButton.setEnabled(true);
        } else {
            acceptButton.setEnabled(false);
        }
    }


    /**
     * Fades the shared animation view in and reads the looping wait composition from a raw
     * resource. The composition is applied in the load callback, which resets progress to 0 so
     * playback starts from the beginning. A failure while reading is logged and leaves the view in
     * its current state.
     */
    @Override
    public void animateWait() {
        try {
            waitAnimation.setVisibility(android.view.View.VISIBLE);
            waitAnimation.animate().alpha(1.f).setDuration(500).start();

            InputStream result;
            result = ResourceHelper.readFromRaw(getResources(), R.raw.wait_animation);
            // Not clickable while waiting, so tapping the spinner cannot clear the number during a
            // request.
            waitAnimation.setClickable(false);
            LottieComposition.Factory.fromInputStream(result, new OnCompositionLoadedListener() {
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

    @Override
    public void animateWaitError() {
        try {
            waitAnimation.setVisibility(android.view.View.VISIBLE);
            waitAnimation.animate().alpha(1.f).setDuration(500).start();
            // Clickable so that tapping the error animation reaches the listener that clears the
            // field.
            waitAnimation.setClickable(true);
            InputStream result;
            result = ResourceHelper.readFromRaw(getResources(), R.raw.wait_error_animation);
            LottieComposition.Factory.fromInputStream(result, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    // Plays once and stops on the last frame, unlike the looping wait animation.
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
     * Plays the one-shot accept composition after a successful request. The view stays
     * non-clickable so the number is kept until the presenter hands off.
     */
    @Override
    public void animateWaitAccept() {
        try {
            waitAnimation.setClickable(false);
            waitAnimation.setVisibility(android.view.View.VISIBLE);
            waitAnimation.animate().alpha(1.f).setDuration(500).start();
            InputStream result;
            result = ResourceHelper.readFromRaw(getResources(), R.raw.wait_accept_animation);
            LottieComposition.Factory.fromInputStream(result, new OnCompositionLoadedListener() {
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
     * The view stays VISIBLE and only fades to alpha 0, so it keeps its place in the layout.
     * Turning clickable off stops taps on the transparent view from clearing the field.
     */
    @Override
    public void animateWaitHide() {
        waitAnimation.setVisibility(android.view.View.VISIBLE);
        waitAnimation.animate().alpha(0.f).setDuration(500).start();
        waitAnimation.setClickable(false);
    }

    /**
     * Unlocking enables the accept button whatever the current number is. The enableAccept flag
     * used by the send key is left unchanged.
     */
    @Override
    public void lockInput(boolean lock) {
        if (lock) {
            acceptButton.setEnabled(false);
            numberEdit.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
            numberEdit.setEnabled(true);
        }
    }

    /**
     * Each branch cancels any running fade on the accept image first, so the most recent call
     * decides the final alpha. The button's enabled and clickable states follow the same flag.
     */
    @Override
    public void showAccept(boolean bool) {
        if (bool) {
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
     * The message fades out and is replaced only when the new text differs from the one shown.
     * Repeating the same error therefore causes no flicker.
     */
    @Override
    public void setError(final String str, boolean action) {
        if (messageText.getText().toString().compareTo(str) != 0) {
            messageText.animate().
                    alpha(0.0f).
                    setDuration(500).
                    setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // This callback runs about 500 ms after the fade starts, when the
                            // fragment may be detached and getResources would throw. Any exception
                            // is logged instead.
                            try {
                                messageText.setText(str);
                                messageText.setTextColor(getResources().getColor(R.color.zenvadex_colorTextRed));
                                messageText.
                                        animate().
                                        setDuration(500).
                                        alpha(1.0f).
                                        start();
                            } catch (Exception e) {
                                DebugHelper.e(TAG, e);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).
                    start();
        }

        // With action set, the clear icon fades in and becomes clickable while the accept image
        // fades out. The two never show together.
        if (action) {
            actionImage.setVisibility(android.view.View.VISIBLE);
            actionImage.setClickable(true);
            actionImage.animate().cancel();
            actionImage.animate().alpha(1.0f).setDuration(500).start();
            acceptImage.animate().cancel();
            acceptImage.animate().alpha(0.0f).setDuration(500).start();
        }
    }

    /**
     * Resolves the string resource and delegates to the text overload.
     */
    @Override
    public void setError(int resId, boolean action) {
        setError(getResources().getString(resId), action);
    }

    /**
     * Restores the default message in the accent colour only if another text is shown, using the
     * same fade-out, swap and fade-in as setError. The clear icon is always faded out and made
     * non-clickable but stays VISIBLE.
     */
    @Override
    public void clearError() {
        if (messageText.getText().toString().compareTo(getResources().getString(R.string.zenvadex_login_number_message_default)) != 0) {
            messageText.animate().
                    alpha(0.0f).
                    setDuration(500).
                    setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Same guard as in setError, because this callback runs after the fade
                            // and may find the fragment detached.
                            try {
                                messageText.setText(getResources().getString(R.string.zenvadex_login_number_message_default));
                                messageText.setTextColor(getResources().getColor(R.color.zenvadex_colorTextAccent));
                                messageText.
                                        animate().
                                        setDuration(500).
                                        alpha(1.0f).
                                        start();
                            } catch (Exception e) {
                                DebugHelper.e(TAG, e);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).
                    start();
        }
        actionImage.setVisibility(android.view.View.VISIBLE);
        actionImage.setClickable(false);
        actionImage.animate().cancel();
        actionImage.animate().alpha(0.0f).setDuration(500).start();
    }

    /**
     * Only stores the value for the presenter to read. setPhoneNumberView is what writes to the
     * edit field.
     */
    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Writing the field fires the text watcher, so the presenter re-validates the new text right
     * away.
     */
    @Override
    public void setPhoneNumberView(String phoneNumber) {
        numberEdit.setText(phoneNumber);
    }

    /**
     * The text comes only from the resource string.
     */
    @Override
    public void setDescription(String description) {
        descriptionText.setText(
                String.format(
                        getString(R.string.zenvadex_login_number_description)
                )
        );
    }

}
