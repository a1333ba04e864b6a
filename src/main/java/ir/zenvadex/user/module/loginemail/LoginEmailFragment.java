/*
 * Shows the email entry screen and carries out the presenter's display commands. onCreateView
 * inflates the layout and builds a LoginEmailPresenter, whose constructor hands itself back
 * through setPresenter; onInitialize then finds the views, wires the listeners and asks the
 * presenter to initialize. Each keystroke goes to the presenter's validEmail, which answers
 * through enableAccept and showAccept. An accept click or keyboard send calls acceptClick, after
 * which the presenter drives the wait, accept and error animations and the input lock through the
 * View methods. Message text, the clear icon, the accept image and the Lottie wait view all fade
 * over 500 ms.
 */
package ir.zenvadex.user.module.loginemail;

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

public class LoginEmailFragment extends BaseFragment implements LoginEmailContract.View {

    static final String TAG = LoginEmailFragment.class.getSimpleName();

    /**
     * Returns a new fragment with an empty argument bundle; the caller still has to call
     * setListener, because the presenter reports the accepted email through getListener.
     */
    public static LoginEmailFragment getInstance(Context context) {
        LoginEmailFragment fragment = new LoginEmailFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Root of the inflated layout; every lookup in initializeView searches under it, so it must be
     * set before onInitialize runs.
     */
    View mView;
    /**
     * Set only through setPresenter, which the LoginEmailPresenter constructor calls; it stays
     * null until onCreateView builds the presenter.
     */
    LoginEmailContract.Presenter mPresenter;
    LoginEmailContract.OnFragmentListener mListener;

    ImageButton closeButton;
    LinearLayout acceptButton;
    EditText emailEdit;
    private TextView descriptionText;
    TextView messageText;
    TextView acceptText;

    ImageView actionImage, acceptImage;
    LottieAnimationView waitAnimation;

    /**
     * Mirrors the last enableAccept call. The keyboard send action checks it, since disabling the
     * button blocks only button clicks and not the editor action.
     */
    boolean enableAccept = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        setName("LoginEmailFragment");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.zenvadex_fragment_login_email, container, false);

        // presenter instance with UseCase handler
        new LoginEmailPresenter(Injection.provideUseCaseHandler(),
            Injection.provideUpdateUserInfo(getActivity()), this);

        // Must come after the presenter is built, because onInitialize ends with
        // mPresenter.onInitialize and the listeners it installs call mPresenter.
        onInitialize();

        return mView;
    }

    @Override public void onStart() {
        super.onStart();
    }

    /**
     * Order matters: the views are found first because both the listeners and the presenter's
     * setDescription call use them.
     */
    void onInitialize() {
        // initialize the layout views
        initializeView();
        // sets event for layout views
        initializeEvent();
        mPresenter.onInitialize();
    }

    private void initializeView() {
        // The close button sits inside the header view, and the description and message texts sit
        // inside the info view, so those are looked up through their parent containers.
        closeButton = (ImageButton) mView.findViewById(R.id.header_view).findViewById(R.id.close_button);
        View infoView = mView.findViewById(R.id.info_view);
        descriptionText = (TextView) infoView.findViewById(R.id.description_text);
        messageText = (TextView) infoView.findViewById(R.id.message_text);
        acceptButton = (LinearLayout) mView.findViewById(R.id.accept_button);
        acceptImage = (ImageView) mView.findViewById(R.id.accept_image);
        acceptText = (TextView) mView.findViewById(R.id.accept_text);
        emailEdit = (EditText) mView.findViewById(R.id.email_edit);
        waitAnimation = (LottieAnimationView) mView.findViewById(R.id.wait_animation);
        actionImage = (ImageView) mView.findViewById(R.id.action_image);

        // set description to null
        setDescription(null);

        // set font to view elements
        FontChangeCrawler fontChanger =
            new FontChangeCrawler(getActivity().getAssets(), Config.getInstance().getFont());
        // Applies the configured font to the views under the content container.
        fontChanger.replaceFonts((ViewGroup) mView.findViewById(R.id.content));

        // Starts with the default message; clearError compares the text against this same string
        // to decide whether a fade is needed.
        messageText.setText(getResources().getString(R.string.zenvadex_login_email_message_default));
    }

    void initializeEvent() {
        // Each handler below records an analytics action event before it acts.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getAnalytic().addActionEvent("acceptButton", EventModel.ActionEnum.click);
                mPresenter.acceptClick();
            }
        });

        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action triggers acceptance, and only while the last validation
                // passed. Returning false leaves the event unconsumed, so the default editor
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (enableAccept) {
                        getAnalytic().addActionEvent("emailEdit", EventModel.ActionEnum.action);
                        mPresenter.acceptClick();
                    }
                }
                return false;
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validates the full current text on every change; the presenter answers through
                // enableAccept and showAccept and stores or clears its email.
                mPresenter.validEmail(emailEdit.getText().toString());
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getAnalytic().addActionEvent("closeButton", EventModel.ActionEnum.click);
                // Closing finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        actionImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getAnalytic().addActionEvent("actionImage", EventModel.ActionEnum.click);
                // Clearing the text fires onTextChanged, so validation runs on the empty string
                // and disables accept.
                emailEdit.setText("");
            }
        });

        // The wait view is made clickable only by animateWaitError, so this clearing works only in
        // the error state.
        waitAnimation.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getAnalytic().addActionEvent("waitAnimation", EventModel.ActionEnum.click);
                emailEdit.setText("");
            }
        });

        // Setting the text fires the watcher once at start-up: validEmail("") fails, which leaves
        // accept disabled and the presenter's email null.
        emailEdit.setText("");
    }

    @Override public void setPresenter(LoginEmailContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override public void setListener(LoginEmailContract.OnFragmentListener mListener) {
        this.mListener = mListener;
    }

    @Override public LoginEmailContract.OnFragmentListener getListener() {
        return mListener;
    }

    /**
     * Only flips the button's enabled state and the flag; the accept image fade is left to
     * showAccept.
     */
    @Override public void enableAccept(boolean enableAccept) {
        this.enableAccept = enableAccept;
        if (enableAccept) {
            acceptButton.setEnabled(true);
        } else {
            acceptButton.setEnabled(false);
        }
    }

    @Override public void setDescription(String description) {
        descriptionText.setText(String.format(getString(R.string.zenvadex_login_email_description)));
    }

    /**
     * Fades the wait view in, makes it non-clickable so taps do not clear the email, and plays the
     * looping wait animation.
     */
    @Override public void animateWait() {
        try {
            waitAnimation.setVisibility(View.VISIBLE);
            waitAnimation.animate().alpha(1.0f).setDuration(500).start();
            // The composition is parsed from the raw stream and handed to the listener once it has
            // loaded; only then is it reset to frame zero and started.
            InputStream animation = ResourceHelper.readFromRaw(getResources(), R.raw.wait_animation);
            waitAnimation.setClickable(false);
            LottieComposition.Factory.fromInputStream(animation, new OnCompositionLoadedListener() {
                @Override public void onCompositionLoaded(LottieComposition composition) {
                    // Keeps looping until another animate call swaps the composition or
                    // animateWaitHide fades the view out.
                    waitAnimation.loop(true);
                    waitAnimation.setProgress(0);
                    waitAnimation.setComposition(composition);
                    waitAnimation.playAnimation();
                }
            });
        } catch (Exception e) {
            // Resource or parsing failures are logged, and the screen carries on without the
            // animation.
            DebugHelper.e(TAG, e);
        }
    }

    /**
     * Unlike enableAccept, this also toggles clickability and fades the accept image. Each branch
     * cancels the running fade first, so a quick toggle starts the new fade from the current alpha
     * instead of running two fades at once.
     */
    @Override public void showAccept(boolean show) {
        if (show) {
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

    @Override public void animateWaitError() {
        try {
            waitAnimation.setVisibility(View.VISIBLE);
            waitAnimation.animate().alpha(1.0f).setDuration(500).start();
            // Clickable here so that tapping the error animation clears the email (see the wait
            // view listener in initializeEvent).
            waitAnimation.setClickable(true);
            InputStream animation =
                ResourceHelper.readFromRaw(getResources(), R.raw.wait_error_animation);
            LottieComposition.Factory.fromInputStream(animation, new OnCompositionLoadedListener() {
                @Override public void onCompositionLoaded(LottieComposition composition) {
                    // Plays once instead of looping, unlike the wait animation.
                    waitAnimation.loop(false);
                    waitAnimation.setProgress(0);
                    waitAnimation.setComposition(composition);
                    waitAnimation.playAnimation();
                }
            });
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    @Override public void animateWaitAccept() {
        try {
            // Not clickable, so a tap during the success animation cannot clear the accepted
            // email.
            waitAnimation.setClickable(false);
            waitAnimation.setVisibility(View.VISIBLE);
            waitAnimation.animate().alpha(1.0f).setDuration(500).start();
            InputStream animation =
                ResourceHelper.readFromRaw(getResources(), R.raw.wait_accept_animation);
            LottieComposition.Factory.fromInputStream(animation, new OnCompositionLoadedListener() {
                @Override public void onCompositionLoaded(LottieComposition composition) {
                    waitAnimation.loop(false);
                    waitAnimation.setProgress(0);
                    waitAnimation.setComposition(composition);
                    waitAnimation.playAnimation();
                }
            });
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    @Override public void animateWaitHide() {
        // The view stays VISIBLE at alpha zero and stops taking clicks.
        waitAnimation.setVisibility(View.VISIBLE);
        waitAnimation.animate().alpha(0.0f).setDuration(500).start();
        waitAnimation.setClickable(false);
    }

    /**
     * Locking disables both the edit text and the accept button. Unlocking enables both, whether
     * or not the current text passed validation.
     */
    @Override public void lockInput(boolean locked) {
        if (locked) {
            acceptButton.setEnabled(false);
            emailEdit.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
            emailEdit.setEnabled(true);
        }
    }

    @Override public void setError(final String message, boolean showAction) {
        // Skips the fade when the same message is already showing. Otherwise the new text is
        // swapped in only when the 500 ms fade-out ends, and it then fades back in red.
        if (messageText.getText().toString().compareTo(message) != 0) {
            messageText.animate().alpha(0.0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {

                }

                @Override public void onAnimationEnd(Animator animation) {
                    // The fragment may be detached by the time the fade ends, in which case
                    // getResources throws; the exception is logged instead of crashing.
                    try {
                        messageText.setText(message);
                        messageText.setTextColor(getResources().getColor(R.color.zenvadex_colorTextRed));
                        messageText.animate().setDuration(500).alpha(1.0f).start();
                    } catch (Exception e) {
                        DebugHelper.e(TAG, e);
                    }


                }

                @Override public void onAnimationCancel(Animator animation) {

                }

                @Override public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }

        // With an action, the clear icon fades in and becomes clickable while the accept image
        // fades out.
        if (showAction) {
            actionImage.setVisibility(View.VISIBLE);
            actionImage.setClickable(true);
            actionImage.animate().cancel();
            actionImage.animate().alpha(1.0f).setDuration(500).start();
            acceptImage.animate().cancel();
            acceptImage.animate().alpha(0.0f).setDuration(500).start();
        }
    }

    @Override public void setError(int messageId, boolean showAction) {
        // Resolves the resource id and delegates, so the same comparison and fade apply.
        setError(getResources().getString(messageId), showAction);
    }

    @Override public void clearError() {
        // Fades only when the current message differs from the default, for example after
        // setError; the default then returns in the accent color.
        if (messageText.getText().toString()
            .compareTo(getResources().getString(R.string.zenvadex_login_email_message_default)) != 0) {
            messageText.animate().alpha(0.0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {

                }

                @Override public void onAnimationEnd(Animator animation) {
                    try {
                        messageText.setText(
                            getResources().getString(R.string.zenvadex_login_email_message_default));
                        messageText.setTextColor(getResources().getColor(R.color.zenvadex_colorTextAccent));
                        messageText.animate().setDuration(500).alpha(1.0f).start();
                    } catch (Exception e) {
                        DebugHelper.e(TAG, e);
                    }
                }

                @Override public void onAnimationCancel(Animator animation) {

                }

                @Override public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }

        // The clear icon is always faded out and made non-clickable, whether or not the message
        // changed.
        actionImage.setVisibility(View.VISIBLE);
        actionImage.setClickable(false);
        actionImage.animate().cancel();
        actionImage.animate().alpha(0.0f).setDuration(500).start();
    }
}
