/*
 * Shows a waiting screen that fetches the user's info for a stored token and reports the outcome
 * to a host listener. onCreateView inflates the layout and builds a LoginInfoPresenter, whose
 * constructor hands itself back through setPresenter; onInitialize then binds the widgets and
 * starts the presenter. The presenter drives the screen through the View methods. showRefresh
 * swaps the accept button with the waiting text, and setError or clearError fade the message line
 * out, replace its text and colour, and fade it back in. The token and email flag are plain fields
 * that the host sets and the presenter reads.
 */
package ir.zenvadex.user.module.loginInfo;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import ir.zenvadex.Config;
import ir.zenvadex.base.basemodule.fragment.BaseFragment;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.KeyboardHelper;
import ir.zenvadex.helper.ResourceHelper;
import ir.zenvadex.library.FontChangeCrawler;
import ir.zenvadex.module.analytic.domain.model.EventModel;
import ir.zenvadex.user.Injection;
import ir.zenvadex.user.R;

import java.io.InputStream;

public class LoginInfoFragment extends BaseFragment implements LoginInfoContract.View {

    static final String TAG = LoginInfoFragment.class.getSimpleName();
    LoginInfoContract.Presenter mPresenter;
    LoginInfoContract.OnFragmentListener mListener;
    View mView;

    Button acceptButton;
    ImageButton closeButton;
    LottieAnimationView waitAnimation;
    TextView messageText;
    TextView refreshWaite;
    /**
     * Read by the presenter when it builds its request, so it must be set before onCreateView runs
     * onInitialize; it is held only in this field.
     */
    private String userToken;
    /**
     * Passed back unchanged as the third argument of the listener's onNext.
     */
    private boolean email;


    /**
     * Returns a fragment with an empty argument bundle; the token, email flag and listener are set
     * afterwards through the setters.
     */
    public static LoginInfoFragment getInstance(Context context) {
        LoginInfoFragment fragment = new LoginInfoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The name is assigned before the base class's onCreate runs.
        setName("LoginInfoFragment");
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.zenvadex_fragment_login_info, container, false);

        // The presenter's constructor calls setPresenter, so mPresenter is assigned here even
        // though the new instance is not stored; onInitialize below depends on it.
        new LoginInfoPresenter(
                Injection.provideUseCaseHandler(),
                Injection.provideGetUserInfo(getActivity()),
                this
        );

        onInitialize();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the soft keyboard each time the fragment starts, including when it returns from
        // the background.
        KeyboardHelper.hideSoftKeyboard(getActivity());
    }

    void onInitialize() {
        // Widgets must be bound before the presenter starts, because its onInitialize calls
        // showRefresh, which uses acceptButton and refreshWaite.
        initializeView();
        initializeEvent();

        // Starts the user-info request immediately, using whatever token has been set.
        mPresenter.onInitialize();

        InputStream inputStream = ResourceHelper.readFromRaw(getResources(), R.raw.loading_animation);

        // The composition is parsed from the raw resource and delivered to this listener, which
        // then plays it in a loop from the start.
        LottieComposition.Factory.fromInputStream(inputStream, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                waitAnimation.loop(true);
                waitAnimation.setProgress(0);
                waitAnimation.setComposition(composition);
                waitAnimation.playAnimation();
            }
        });
    }


    private void initializeView() {
        acceptButton = (Button) mView.findViewById(R.id.accept_button);
        waitAnimation = (LottieAnimationView) mView.findViewById(R.id.wait_animation);
        messageText = (TextView) mView.findViewById(R.id.message_text);
        closeButton = (ImageButton) mView.findViewById(R.id.close_button);
        refreshWaite = (TextView) mView.findViewById(R.id.refresh_waite);


        // Applies the configured font to every view under the content container.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), Config.getInstance().getFont());
        fontChanger.replaceFonts((ViewGroup) mView.findViewById(R.id.content));
    }

    void initializeEvent() {


        // Each click logs an analytics event and asks the presenter to request the user info
        // again.
        acceptButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getAnalytic().addActionEvent("acceptButton", EventModel.ActionEnum.click);
                mPresenter.acceptClick();
            }
        });

        closeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getAnalytic().addActionEvent("closeButton", EventModel.ActionEnum.click);
                // Closing ends the whole hosting activity, not just this fragment, and does not
                // notify the listener.
                getActivity().finish();
            }
        });


    }

    @Override
    public void setPresenter(LoginInfoContract.Presenter presenter) {
        mPresenter = presenter;

    }


    @Override
    public void setListener(LoginInfoContract.OnFragmentListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public LoginInfoContract.OnFragmentListener getListener() {
        return mListener;
    }

    @Override
    public void enableAccept(boolean enable) {
        if (enable) {
            acceptButton.setEnabled(true);
        } else {
            acceptButton.setEnabled(false);
        }
    }

    @Override
    public void showRefresh(boolean show) {
        // Passing true reveals the accept button (enabled, faded in over 500 ms) and fades out the
        // waiting text. Passing false does the reverse and disables the button, so it cannot be
        // pressed while invisible.
        if (show) {
            acceptButton.setEnabled(true);
            acceptButton.animate().alpha(1).setDuration(500).start();
            refreshWaite.animate().alpha(0).setDuration(500).start();
        } else {
            acceptButton.setEnabled(false);
            acceptButton.animate().alpha(0).setDuration(500).start();
            refreshWaite.animate().alpha(1).setDuration(500).start();
        }

    }

    @Override
    public void setError(final String message, final boolean clear) {
        // Skips the animation when the message line already shows this text, so repeated identical
        // errors do not flicker. Otherwise the line fades out over 500 ms, takes the new text in
        // red, then fades back in.
        if (!(messageText.getText().toString().compareTo(message) == 0)) {
            messageText.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs after the fade-out, possibly once the fragment is detached, so failures
                    // such as getResources on a detached fragment are logged instead of thrown.
                    try {
                        messageText.setText(message);
                        messageText.setTextColor(getResources().getColor(R.color.zenvadex_colorTextRed));
                        messageText.animate().setDuration(500).alpha(1).start();
                    } catch (Exception ex) {
                        DebugHelper.e(TAG, ex);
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
    }

    @Override
    public void setError(int textId, boolean clear) {
        // Resolves the string resource and delegates to the text version.
        String message = getResources().getString(textId);
        setError(message, clear);
    }

    @Override
    public void clearError() {
        // Does nothing if the default message is already showing; otherwise it fades to the
        // default text in the normal colour, the same way setError does.
        if (!(messageText.getText().toString().compareTo(getString(R.string.zenvadex_login_info_message_default)) == 0)) {
            messageText.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        messageText.setText(getString(R.string.zenvadex_login_info_message_default));
                        messageText.setTextColor(getResources().getColor(R.color.zenvadex_colorText));
                        messageText.animate().setDuration(500).alpha(1).start();
                    } catch (Exception ex) {
                        DebugHelper.e(TAG, ex);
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
    }

    @Override
    public String getUserToken() {
        return userToken;
    }

    @Override
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public void setEmail(boolean email) {
        this.email = email;
    }

    @Override
    public boolean isEmail() {
        return email;
    }
}
