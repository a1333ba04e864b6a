/*
 * Fetches the user info for the view's token through the use-case handler and turns the outcome
 * into view updates and a listener callback. Success, and error code 1009, are reported to the
 * listener after a one-second delay. Any other error shows its message and brings back the accept
 * button, whose click repeats the same request.
 */
package ir.zenvadex.user.module.loginInfo;

import android.os.Handler;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.user.domain.usecase.GetUserInfo;

public class LoginInfoPresenter implements LoginInfoContract.Presenter {

    private static final String TAG = LoginInfoPresenter.class.getSimpleName();
    LoginInfoContract.View view;
    String number = null;
    UseCaseHandler mUseCaseHandler;
    GetUserInfo mUseGetUserInfo;


    public LoginInfoPresenter(
            UseCaseHandler useCaseHandler
            , GetUserInfo useGetUserInfo
            , LoginInfoContract.View view) {

        mUseCaseHandler = useCaseHandler;
        mUseGetUserInfo = useGetUserInfo;
        this.view = view;

        // Registers itself with the view, which is how the fragment obtains its presenter.
        view.setPresenter(this);
    }


    @Override
    public void onInitialize() {
        getInfo();
        // Runs right after the request is issued, hiding the accept button and showing the waiting
        // text until the outcome arrives.
        view.showRefresh(false);
    }


    @Override
    public void onStart() {

    }

    void getInfo() {
        // The token is read at call time, so each retry uses the view's current token.
        mUseCaseHandler.execute(mUseGetUserInfo, new GetUserInfo.RequestValues(view.getUserToken()), new UseCase.UseCaseCallback<GetUserInfo.ResponseValue, GetUserInfo.ResponseError>() {
            @Override
            public void onSuccess(final GetUserInfo.ResponseValue response) {


                // new Handler() binds to the Looper of the thread delivering the callback, and the
                // listener must already be set when the delayed runnable runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.clearError();
                        view.getListener().onNext(true, response.getUserInfo(), view.isEmail());
                        view.showRefresh(false);
                    }
                },1000);


            }

            @Override
            public void onError(final GetUserInfo.ResponseError error) {
                // Code 1009 reports failure to the listener without showing an error. An error
                // with code 500, for example, instead shows its message and re-enables the accept
                // button.
                if (error.getCode() == 1009)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.getListener().onNext(false, null,view.isEmail());
                        }
                    },1000);
                else {
                    view.showRefresh(true);
                    view.setError(error.getMessage(),false);
                }
            }
        });
    }

    @Override
    public void acceptClick() {
        getInfo();
    }


}
