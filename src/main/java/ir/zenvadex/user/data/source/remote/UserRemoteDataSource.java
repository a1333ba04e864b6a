/*
 * Sends the user module's requests to the server with Retrofit. Each method builds an IBindApi
 * service through WebServiceProvider.createService and fills a request model. It then either
 * enqueues the Call with a callback made by WebServiceProvider.CallbackBuilder or, for the
 * synchronous getUserInfo, runs it through SyncBuilder. On success the callbacks pull at most one
 * field out of the response and pass it on, while failures forward the ErrorModel unchanged.
 * Sign-in goes through register then confirm, or through loginWithGoogle, and both routes end with
 * a token that getUserInfo and updateUser send in the user-token header.
 */
package ir.zenvadex.user.data.source.remote;

import android.content.Context;

import ir.zenvadex.Config;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.base.baseprovider.remote.WebServiceProvider;
import ir.zenvadex.user.data.model.ConfirmRequestModel;
import ir.zenvadex.user.data.model.ConfirmResponseModel;
import ir.zenvadex.user.data.model.LoginWithGoogleRequestModel;
import ir.zenvadex.user.data.model.RegisterRequestModel;
import ir.zenvadex.user.data.model.RegisterResponseModel;
import ir.zenvadex.user.data.model.UpdateUserRequestModel;
import ir.zenvadex.user.data.model.UpdateUserResponseModel;
import ir.zenvadex.user.data.model.UserInfoResponseModel;
import ir.zenvadex.user.data.source.UserDataSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public class UserRemoteDataSource implements UserDataSource.Remote {

    private static final String TAG = "UserRemoteDataSource";

    private static UserRemoteDataSource INSTANCE = null;
    /**
     * Static, so it holds the Context from whichever instance was constructed last, and every
     * instance uses that one.
     */
    private static Context mContext;

    /**
     * Public, so instances can also be made without getInstance; each such construction replaces
     * the shared Context.
     */
    public UserRemoteDataSource(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Creates the instance only on the first call; later Context arguments are not used.
     */
    public static UserRemoteDataSource getInstance(Context mContext) {
        if(INSTANCE == null){
            INSTANCE = new UserRemoteDataSource(mContext);
        }
        return INSTANCE;
    }

    @Override
    public void register(String phoneNumber, String hash, UserDataSource.RegisterCallback callback) {
        // A new service is built on every request from the shared Context.
        IBindApi iBindApi = WebServiceProvider.createService(IBindApi.class, mContext);
        RegisterRequestModel requestModel = new RegisterRequestModel();
        requestModel.setPhone_number(phoneNumber);
        requestModel.setHash(hash);
        // The application package name from Config fills the {package_name} path segment of the
        // register URL.
        Call<RegisterResponseModel> repos = iBindApi.register(Config.getInstance().getApplicationPackageName(), requestModel);
        Callback<RegisterResponseModel> addSubmissionCallback = new WebServiceProvider.CallbackBuilder<RegisterResponseModel>()
                .setCallback(new WebServiceProvider.Callback<RegisterResponseModel>() {
                    @Override
                    public void onResponse(RegisterResponseModel response) {
                        // Only the response's otp_id reaches the caller, which must hand it back
                        // to confirm to finish sign-in.
                        callback.callBack(response.getOtp_id());
                    }

                    @Override
                    public void onFailure(ErrorModel error) {
                        callback.onFailure(error);
                    }
                }).create();
        repos.enqueue(addSubmissionCallback);
    }

    @Override
    public void confirm(String token, String pin, String phoneNumber, UserDataSource.VerifyCallback callback) {
        IBindApi iBindApi = WebServiceProvider.createService(IBindApi.class, mContext);
        ConfirmRequestModel requestModel = new ConfirmRequestModel();
        requestModel.setPin(pin);
        // The parameter named token is written as otp_id, which pairs this request with the one
        // that register started.
        requestModel.setOtp_id(token);
        requestModel.setPhone_number(phoneNumber);
        // Unlike register, getUserInfo and updateUser, the confirm endpoint has no package name
        // segment.
        Call<ConfirmResponseModel> repos = iBindApi.verify(requestModel);
        Callback<ConfirmResponseModel> addSubmissionCallback = new WebServiceProvider.CallbackBuilder<ConfirmResponseModel>()
                .setCallback(new WebServiceProvider.Callback<ConfirmResponseModel>() {
                    @Override
                    public void onResponse(ConfirmResponseModel response) {
                        // The token delivered here is what getUserInfo and updateUser expect as
                        // their token argument.
                        callback.callBack(response.getToken());
                    }

                    @Override
                    public void onFailure(ErrorModel error) {
                        callback.onFailure(error);
                    }
                }).create();
        repos.enqueue(addSubmissionCallback);
    }

    @Override
    public void getUserInfo(String token, UserDataSource.GetUserInfoCallback callback) {
        IBindApi iBindApi = WebServiceProvider.createService(IBindApi.class, mContext);
        // The token travels in the user-token header rather than in the URL or a body.
        Call<UserInfoResponseModel>repos = iBindApi.getUserInfo(Config.getInstance().getApplicationPackageName(), token);
        Callback<UserInfoResponseModel> addSubmissionCallback = new WebServiceProvider.CallbackBuilder<UserInfoResponseModel>()
                .setCallback(new WebServiceProvider.Callback<UserInfoResponseModel>() {
                    @Override
                    public void onResponse(UserInfoResponseModel response) {
                        callback.callBack(response);
                    }

                    @Override
                    public void onFailure(ErrorModel error) {
                        callback.onFailure(error);
                    }
                }).create();
        repos.enqueue(addSubmissionCallback);
    }

    @Override
    public void updateUser(String userName, String token, UserDataSource.UpdateUserCallback callback) {
        IBindApi iBindApi = WebServiceProvider.createService(IBindApi.class, mContext);
        UpdateUserRequestModel requestModel = new UpdateUserRequestModel();
        // The value passed as userName is sent as the email field of the update request.
        requestModel.setEmail(userName);
        Call<UpdateUserResponseModel> repos = iBindApi.updateUser(Config.getInstance().getApplicationPackageName(),token , requestModel);
        Callback<UpdateUserResponseModel> addSubmissionCallback = new WebServiceProvider.CallbackBuilder<UpdateUserResponseModel>()
                .setCallback(new WebServiceProvider.Callback<UpdateUserResponseModel>() {
                    @Override
                    public void onResponse(UpdateUserResponseModel response) {
                        // The response body is not passed on; callBack takes no arguments and only
                        // signals success.
                        callback.callBack();
                    }

                    @Override
                    public void onFailure(ErrorModel error) {
                        callback.onFailure(error);
                    }
                }).create();
        repos.enqueue(addSubmissionCallback);
    }

    @Override
    public SyncResult<UserInfoResponseModel> getUserInfo(String token) {
        IBindApi iBindApi = WebServiceProvider.createService(IBindApi.class, mContext);
        Call<UserInfoResponseModel>repos = iBindApi.getUserInfo(Config.getInstance().getApplicationPackageName() ,token);
        // Same request as the callback getUserInfo, but the result comes back as a SyncResult
        // built by SyncBuilder instead of through callbacks.
        return new WebServiceProvider.SyncBuilder<UserInfoResponseModel>(repos).execute();
    }

    @Override
    public void loginWithGoogle(String google_idToken, UserDataSource.VerifyCallback callback){
        IBindApi iBindApi = WebServiceProvider.createService(IBindApi.class, mContext);
        LoginWithGoogleRequestModel requestModel = new LoginWithGoogleRequestModel();
        // The Google ID token is sent in the body's token field, and the reply uses the same
        // ConfirmResponseModel as confirm.
        requestModel.setToken(google_idToken);
        Call<ConfirmResponseModel> repos = iBindApi.loginWithGoogle(requestModel);
        Callback<ConfirmResponseModel> addSubmissionCallback = new WebServiceProvider.CallbackBuilder<ConfirmResponseModel>()
                .setCallback(new WebServiceProvider.Callback<ConfirmResponseModel>() {
                    @Override
                    public void onResponse(ConfirmResponseModel response) {
                        callback.callBack(response.getToken());
                    }

                    @Override
                    public void onFailure(ErrorModel error) {
                        callback.onFailure(error);
                    }
                }).create();
        repos.enqueue(addSubmissionCallback);
    }


    /**
     * Retrofit endpoint definitions used by the methods above; the package_name path parameter
     * fills {package_name}, and the user-token header carries the session token.
     */
    public interface IBindApi{
        @POST("applications/{package_name}/users/register")
        Call<RegisterResponseModel> register(@Path("package_name") String package_name, @Body RegisterRequestModel requestModel);

        @POST("users/confirm")
        Call<ConfirmResponseModel> verify(@Body ConfirmRequestModel requestModel);

        /**
         * The fixed query string _embed=PhoneNumbers is part of every user info request, both the
         * callback and the synchronous form.
         */
        @GET("applications/{package_name}/users/me?_embed=PhoneNumbers")
        Call<UserInfoResponseModel>getUserInfo(@Path("package_name") String package_name ,@Header("user-token") String token);

        @PUT("applications/{package_name}/users/me")
        Call<UpdateUserResponseModel>updateUser(@Path("package_name") String package_name ,@Header("user-token") String token ,@Body UpdateUserRequestModel requestModel);

        @POST("users/google-login")
        Call<ConfirmResponseModel> loginWithGoogle(@Body LoginWithGoogleRequestModel requestModel);

    }

}
