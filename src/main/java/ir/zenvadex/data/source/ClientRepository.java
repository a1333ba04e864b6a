/*
 * Routes client state and account calls to an injected local and remote data source. Version,
 * UUID, client token and its expiry, TAG data, installation info, APK hash and clearing login all
 * go to the local source. Registering an installation and fetching a token go to the remote
 * source, each in a callback form and a blocking form that returns SyncResult. One instance is
 * built lazily and kept until destroyInstance, and only the remote calls check their request
 * arguments before forwarding.
 */
package ir.zenvadex.data.source;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;

import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.data.model.InstallationRequestModel;
import ir.zenvadex.data.model.InstallationResponseModel;
import ir.zenvadex.data.model.TokenResponseModel;
import ir.zenvadex.helper.PreconditionsHelper;

/**
 * Delegates client calls to the local and remote data sources.
 */
public class ClientRepository implements ClientDataSource
        ,ClientDataSource.Local
        ,ClientDataSource.Remote{
    /**
     * Shared across all callers; it is replaced only after destroyInstance.
     */
    private static ClientRepository INSTANCE = null;

    private final ClientDataSource.Remote mUserRemoteDataSourceDataSource;
    private final ClientDataSource.Local mUserLocalDataSourceDataSource;
    // Prevent direct instantiation.
    private ClientRepository(@NonNull ClientDataSource.Local mUserLocalDataSourceDataSource,
                             @NonNull ClientDataSource.Remote mUserRemoteDataSourceDataSource) {
        // Both sources go through PreconditionsHelper.checkNotNull and are then fixed, because the
        // fields are final.
        this.mUserLocalDataSourceDataSource = PreconditionsHelper.checkNotNull(mUserLocalDataSourceDataSource);
        this.mUserRemoteDataSourceDataSource = PreconditionsHelper.checkNotNull(mUserRemoteDataSourceDataSource);
    }

    /**
     * Takes the local source first and the remote second; both arguments are ignored whenever an
     * instance already exists.
     */
    public static ClientRepository getInstance(ClientDataSource.Local mUserLocalDataSourceDataSource,
                                               ClientDataSource.Remote mUserRemoteDataSourceDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new ClientRepository(mUserLocalDataSourceDataSource, mUserRemoteDataSourceDataSource);
        }
        return INSTANCE;
    }

    /**
     * The next getInstance call then builds a fresh repository with the sources it receives.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public long getLastVersion() {
        return mUserLocalDataSourceDataSource.getLastVersion();
    }

    @Override
    public void setLastVersion(long version) {
        mUserLocalDataSourceDataSource.setLastVersion(version);
    }

    @Override
    public String getUUID() {
        return mUserLocalDataSourceDataSource.getUUID();
    }

    @Override
    public void setUUID(String uuid) {
        mUserLocalDataSourceDataSource.setUUID(uuid);
    }

    @Override
    public String getClientToken() {
        return mUserLocalDataSourceDataSource.getClientToken();
    }

    @Override
    public void setClientToken(String token) {
        mUserLocalDataSourceDataSource.setClientToken(token);
    }

    @Override
    public long getClientTokenExpire() {
        return mUserLocalDataSourceDataSource.getClientTokenExpire();
    }

    @Override
    public void setClientTokenExpire(long expire_time) {
        mUserLocalDataSourceDataSource.setClientTokenExpire(expire_time);
    }

    /**
     * readTAGFile and getTAG are separate local-source calls forwarded unchanged, so any
     * difference between them is decided by the local source.
     */
    @Override
    public JsonObject readTAGFile() {
        return mUserLocalDataSourceDataSource.readTAGFile();
    }

    @Override
    public void saveTAG(JsonObject mTag) {
        mUserLocalDataSourceDataSource.saveTAG(mTag);
    }

    @Override
    public JsonObject getTAG() {
        return mUserLocalDataSourceDataSource.getTAG();
    }

    @Override
    public InstallationRequestModel getInstallationInfo() {
        return mUserLocalDataSourceDataSource.getInstallationInfo();
    }

    @Override
    public String getApkHashCode() {
        return mUserLocalDataSourceDataSource.getApkHashCode();
    }

    /**
     * Only the local source is told; no remote call is made when login state is cleared.
     */
    @Override
    public void clearLogin() {
        mUserLocalDataSourceDataSource.clearLogin();
    }

    /**
     * Only the installation is checked; the callback is forwarded as given.
     */
    @Override
    public void newInstallation(@NonNull InstallationRequestModel installation, @NonNull NewInstallationCallback callback) {
        PreconditionsHelper.checkNotNull(installation);
        mUserRemoteDataSourceDataSource.newInstallation(installation, callback);
    }

    /**
     * The username and password are checked before the remote call, but the callback is not.
     */
    @Override
    public void getToken(@NonNull String username, @NonNull String password, @NonNull GetTokenCallback callback) {
        PreconditionsHelper.checkNotNull(username);
        PreconditionsHelper.checkNotNull(password);
        mUserRemoteDataSourceDataSource.getToken(username, password, callback);
    }

    /**
     * Blocking counterpart of the callback form, returning the remote source's SyncResult.
     */
    @Override
    public SyncResult<InstallationResponseModel> newInstallation(@NonNull InstallationRequestModel installation) {
        PreconditionsHelper.checkNotNull(installation);
        return mUserRemoteDataSourceDataSource.newInstallation(installation);
    }

    /**
     * Applies the same argument checks as the callback form, then returns the remote SyncResult.
     */
    @Override
    public SyncResult<TokenResponseModel> getToken(@NonNull String username, @NonNull String password) {
        PreconditionsHelper.checkNotNull(username);
        PreconditionsHelper.checkNotNull(password);
        return mUserRemoteDataSourceDataSource.getToken(username, password);
    }
}
