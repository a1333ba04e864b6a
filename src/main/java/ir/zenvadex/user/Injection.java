/*
 * Static factory for the user module's use cases, extending the base Injection so that
 * provideUseCaseHandler and provideCheckClientAccess can be called unqualified. Every provider
 * that takes a context rejects null through checkNotNull and then builds its use case on a
 * UserRepository assembled by provideUserRepository. Providers return a new use case object on
 * each call. Composite use cases are wired by calling the other providers, so each nested provider
 * repeats the null check and asks for the repository again.
 */
package ir.zenvadex.user;

import android.content.Context;

import androidx.annotation.NonNull;

import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.user.data.source.UserRepository;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;
import ir.zenvadex.user.data.source.remote.UserRemoteDataSource;
import ir.zenvadex.user.domain.usecase.CheckLogin;
import ir.zenvadex.user.domain.usecase.Confirm;
import ir.zenvadex.user.domain.usecase.ConfirmResume;
import ir.zenvadex.user.domain.usecase.GetUserInfo;
import ir.zenvadex.user.domain.usecase.GetUserToken;
import ir.zenvadex.user.domain.usecase.LoginWithGoogle;
import ir.zenvadex.user.domain.usecase.Logout;
import ir.zenvadex.user.domain.usecase.Register;
import ir.zenvadex.user.domain.usecase.RegisterResume;
import ir.zenvadex.user.domain.usecase.UpdateUserInfo;
import ir.zenvadex.user.domain.usecase.UserCreateValidOtp;
import ir.zenvadex.user.domain.usecase.UserGetValidOtp;
import ir.zenvadex.user.domain.usecase.UserInValidOtp;
import ir.zenvadex.user.domain.usecase.UserRemoveValidOtp;
import ir.zenvadex.user.domain.usecase.baas.BaasLogin;
import ir.zenvadex.user.domain.usecase.baas.BaasLogout;

public class Injection extends ir.zenvadex.Injection{

    /**
     * Combines the local and remote user data sources, both obtained through getInstance with the
     * same context, into the repository that every provider below depends on.
     */
    public static UserRepository provideUserRepository(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return UserRepository.getInstance(UserLocalDataSource.getInstance(context),
                UserRemoteDataSource.getInstance(context));
    }

    /**
     * Besides the repository, Logout receives a use case handler and a BaasLogout.
     */
    public static Logout provideLogout(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new Logout(provideUserRepository(context), provideUseCaseHandler(),
                provideBaasLogout());
    }

    /**
     * Returns a Confirm use case; provideVerifyResume reuses this provider for its inner confirm
     * step.
     */
    public static Confirm provideVerify(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new Confirm(provideUserRepository(context), provideCheckClientAccess(context));
    }

    /**
     * Register also gets the client-access check; provideRegisterResume wraps the instance
     * returned here.
     */
    public static Register provideRegister(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new Register(provideUserRepository(context), provideCheckClientAccess(context));
    }

    /**
     * Needs only the repository, with no client-access check.
     */
    public static CheckLogin provideCheckLogin(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new CheckLogin(provideUserRepository(context));
    }

    /**
     * Updating user info is gated by the same client-access check as registration and
     * confirmation.
     */
    public static UpdateUserInfo provideUpdateUserInfo(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new UpdateUserInfo(provideUserRepository(context),
                provideCheckClientAccess(context));
    }

    /**
     * GetUserInfo is the only repository-based use case that also receives a BaasLogin.
     */
    public static GetUserInfo provideGetUserInfo(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new GetUserInfo(provideUserRepository(context),
                provideCheckClientAccess(context), provideBaasLogin());
    }

    /**
     * Like CheckLogin, it depends only on the repository.
     */
    public static GetUserToken provideGetUserToken(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new GetUserToken(provideUserRepository(context));
    }

    /**
     * Wires a fresh Confirm together with the OTP removal and OTP invalidation use cases, each
     * built through its own provider call.
     */
    public static ConfirmResume provideVerifyResume(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new ConfirmResume(provideUserRepository(context), provideVerify(context),
                provideUserRemoveValidOtp(context), provideUserInValidOtp(context));
    }

    /**
     * Mirrors the confirm-resume wiring: a fresh Register plus the OTP creation and removal use
     * cases.
     */
    public static RegisterResume provideRegisterResume(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new RegisterResume(provideUserRepository(context), provideRegister(context),
                provideUserCreateValidOtp(context), provideUserRemoveValidOtp(context));
    }

    /**
     * The four OTP providers below each wrap only the repository.
     */
    public static UserCreateValidOtp provideUserCreateValidOtp(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new UserCreateValidOtp(provideUserRepository(context));
    }

    public static UserRemoveValidOtp provideUserRemoveValidOtp(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new UserRemoveValidOtp(provideUserRepository(context));
    }

    public static UserGetValidOtp provideUserGetValidOtp(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new UserGetValidOtp(provideUserRepository(context));
    }

    public static UserInValidOtp provideUserInValidOtp(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new UserInValidOtp(provideUserRepository(context));
    }

    /**
     * Google login pairs the repository with the client-access check.
     */
    public static LoginWithGoogle provideLoginWithGoogle(@NonNull Context context) {
        PreconditionsHelper.checkNotNull(context);
        return new LoginWithGoogle(provideUserRepository(context),
                provideCheckClientAccess(context));
    }

    /**
     * Needs no context; it only wraps the authorization string as the request for LoginWithGoogle.
     */
    public static LoginWithGoogle.RequestValues provideRequestLoginWithGoogle(@NonNull String authorization) {
        return new LoginWithGoogle.RequestValues(authorization);
    }

    /**
     * Takes no context; a new BaasLogin is created on each call.
     */
    public static BaasLogin provideBaasLogin() {
        return new BaasLogin();
    }

    /**
     * Takes no context; a new BaasLogout is created on each call.
     */
    public static BaasLogout provideBaasLogout() {
        return new BaasLogout();
    }
}
