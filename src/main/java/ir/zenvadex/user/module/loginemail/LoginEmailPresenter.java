/*
 * Validates the typed email and submits it through the UpdateUserInfo use case for the login email
 * view. validEmail keeps the last matching address in the email field. acceptClick sends that
 * address, showing the wait state and locking input until the use case reports success or error.
 */
package ir.zenvadex.user.module.loginemail;

import android.os.Handler;

import ir.zenvadex.Config;
import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.user.domain.usecase.UpdateUserInfo;

public class LoginEmailPresenter implements LoginEmailContract.Presenter {

    private final static String TAG = LoginEmailPresenter.class.getSimpleName();

    UseCaseHandler mUseCaseHandler;
    UpdateUserInfo mUpdateUserInfo;
    LoginEmailContract.View view;

    /**
     * Last address that passed validEmail, or null after a failed check; register does nothing
     * while it is null.
     */
    String email = null;

    public LoginEmailPresenter(UseCaseHandler useCaseHandler,
        UpdateUserInfo createLogin, LoginEmailContract.View view) {
        this.mUseCaseHandler = useCaseHandler;
        this.mUpdateUserInfo = createLogin;
        this.view = view;
        view.setPresenter(this);
    }

    @Override public void onInitialize() {
        // set description
        view.setDescription(Config.getInstance().getApplicationName());
    }

    @Override public void onStart() {

    }

    void register() {
        if (email != null) {
            // animate wait view
            view.animateWait();
            // lock the input
            view.lockInput(true);
            // hide accept button
            view.showAccept(false);

            mUseCaseHandler.execute(mUpdateUserInfo,
                new UpdateUserInfo.RequestValues(email),
                new UseCase.UseCaseCallback<UpdateUserInfo.ResponseValue, UpdateUserInfo.ResponseError>() {
                    @Override
                    public void onSuccess(UpdateUserInfo.ResponseValue response) {
                        view.animateWaitAccept();
                        view.clearError();

                        // new Handler() binds to the calling thread's Looper, so onSuccess must
                        // run on a thread that has one. After 3000 ms the listener gets the email
                        // and input is unlocked.
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                view.getListener().onNext(email);
                                view.lockInput(false);
                            }
                        }, 3000);
                    }

                    @Override public void onError(UpdateUserInfo.ResponseError response) {
                        view.animateWaitHide();
                        view.showAccept(true);
                        view.lockInput(false);
                        view.setError(response.getMessage(), false);
                    }
                });
        }
    }

    @Override public void acceptClick() {
        register();
    }

    @Override public boolean validEmail(String email) {
        if (email.matches("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
            view.enableAccept(true);
            this.email = email;
            view.showAccept(true);
            return true;
        } else {
            this.email = null;
            view.enableAccept(false);
            return false;
        }
    }
}
