/*
 * Declares the contracts for the client's identity. Local holds the last version, the uuid, the
 * access token with its expiry, the tag JSON and the installation info. Remote registers an
 * installation and fetches a token. Each remote call exists in a callback form and a blocking form
 * that returns SyncResult, so callers on a worker thread can avoid callbacks.
 */
package ir.zenvadex.data.source;

import com.google.gson.JsonObject;

import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.data.model.InstallationRequestModel;
import ir.zenvadex.data.model.InstallationResponseModel;
import ir.zenvadex.data.model.TokenResponseModel;

/**
 * Entry point for accessing the client's token, installation and tags.
 */
public interface ClientDataSource {

    interface Local {
        long getLastVersion();

        void setLastVersion(long version);

        String getUUID();

        void setUUID(String uuid);

        String getClientToken();

        void setClientToken(String token);

        long getClientTokenExpire();

        void setClientTokenExpire(long expireTime);

        JsonObject readTAGFile();

        void saveTAG(JsonObject tag);

        JsonObject getTAG();

        InstallationRequestModel getInstallationInfo();

        String getApkHashCode();

        void clearLogin();
    }

    interface Remote {
        void newInstallation(InstallationRequestModel installation, NewInstallationCallback callback);

        /**
         * Takes a caller-built authorization and signature; on success the callback gets the token
         * reply's four fields as strings.
         */
        void getToken(String authorization, String signature, GetTokenCallback callback);

        SyncResult<InstallationResponseModel> newInstallation(InstallationRequestModel installation);

        SyncResult<TokenResponseModel> getToken(String authorization, String signature);
    }

    interface NewInstallationCallback {
        void callBack(String uuid);

        void onFailure(ErrorModel errorModel);
    }

    interface GetTokenCallback {
        /**
         * Arguments come in the order access token, expiry, refresh token, token type; all four
         * are strings, expiry included.
         */
        void callback(String accessToken, String expiresIn, String refreshToken, String tokenType);

        void onFailure(ErrorModel errorModel);
    }
}
