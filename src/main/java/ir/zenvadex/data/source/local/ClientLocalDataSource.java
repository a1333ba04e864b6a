/*
 * Keeps client state in the preferences file: the device UUID, client token, token expiry, last
 * version and a TAG JSON object. It also reads the bundled "tag.info" asset and collects device
 * details for an installation request. Every key, and every string value, is Base64-encoded
 * through encrypt before it is written and decoded through decrypt after it is read, while long
 * values are stored as they are. The singleton's constructor creates the static
 * PreferencesProvider that every accessor uses, so getInstance must be called first.
 */
package ir.zenvadex.data.source.local;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.zenvadex.Config;
import ir.zenvadex.base.baseprovider.local.PreferencesProvider;
import ir.zenvadex.data.model.InstallationRequestModel;
import ir.zenvadex.data.source.ClientDataSource;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.library.DeviceInfoLibrary;
import ir.zenvadex.library.TelephonyInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ClientLocalDataSource implements ClientDataSource.Local {

    private static ClientLocalDataSource INSTANCE = null;
    private static PreferencesProvider preferencesProvider;
    Context mContext;
    final String TAG = ClientLocalDataSource.class.getSimpleName();
    final String DeviceUUIDKey = "device-uuid";
    final String ClientTokenKey = "client-token";
    final String ClientTokenExpierKey = "client-token-expier";
    final String LastVersionKey = "last-version";
    final String TAGKey = "TAG";

    static final String PreferencesName = "hermes_res";

    public static ClientLocalDataSource getInstance(Context pContext) {
        if (INSTANCE == null) {
            INSTANCE = new ClientLocalDataSource(pContext);
        }
        return INSTANCE;
    }

    private ClientLocalDataSource(Context pContext) {
        mContext = pContext;
        getPreferencesInstance(pContext);
    }

    private static PreferencesProvider getPreferencesInstance(Context pContext) {
        if (preferencesProvider == null) {
            preferencesProvider = new PreferencesProvider(pContext, PreferencesName);
        }
        return preferencesProvider;
    }

    @Override
    public long getLastVersion() {
        // Returns 0 when no version has been saved yet.
        return preferencesProvider.getLong(encrypt(LastVersionKey), 0);
    }

    @Override
    public void setLastVersion(long pVersion) {
        preferencesProvider.putLong(encrypt(LastVersionKey), pVersion);
    }

    @Override
    public String getUUID() {
        // A missing entry comes back as null and is returned without being decoded, because
        // decrypt cannot take null.
        String data = preferencesProvider.getString(encrypt(DeviceUUIDKey), null);
        return (data != null) ? decrypt(data) : null;
    }

    @Override
    public void setUUID(String pUUID) {
        // A null UUID is stored as null instead of being encoded, since encrypt would throw a
        // NullPointerException from getBytes on null input.
        preferencesProvider.putString(encrypt(DeviceUUIDKey), (pUUID == null) ? null : encrypt(pUUID));
    }

    @Override
    public String getClientToken() {
        String data = preferencesProvider.getString(encrypt(ClientTokenKey), null);
        return (data != null) ? decrypt(data) : null;
    }

    @Override
    public void setClientToken(String pToken) {
        preferencesProvider.putString(encrypt(ClientTokenKey), (pToken == null) ? null : encrypt(pToken));
    }

    @Override
    public long getClientTokenExpire() {
        // 0 means that no expiry has been stored.
        return preferencesProvider.getLong(encrypt(ClientTokenExpierKey), 0);
    }

    @Override
    public void setClientTokenExpire(long pTime) {
        preferencesProvider.putLong(encrypt(ClientTokenExpierKey), pTime);
    }

    @Override
    public JsonObject readTAGFile() {
        JsonObject res = null;
        BufferedReader reader = null;
        try {
            // Reads the asset as UTF-8 and joins its lines with no separators, so line breaks are
            // dropped before parsing. Any failure, such as a missing asset, bad JSON or JSON that
            // is not an object, is logged and the method returns null.
            reader = new BufferedReader(
                    new InputStreamReader(mContext.getAssets().open("tag.info"), "UTF-8"));

            String content = "";
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                content += mLine;
            }
            JsonParser parser = new JsonParser();
            res = parser.parse(content).getAsJsonObject();
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        } finally {
            // The reader is closed on both success and failure, and an error while closing is only
            // logged.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    DebugHelper.e(TAG, e);
                }
            }
        }
        return res;
    }

    @Override
    public void saveTAG(JsonObject pTAG) {
        String data = (pTAG != null) ? pTAG.toString() : null;
        // The object is saved as its JSON text, encoded like the other strings, and a null TAG
        // saves null.
        preferencesProvider.putString(encrypt(TAGKey), (data == null) ? null : encrypt(data));
    }

    @Override
    public JsonObject getTAG() {
        String data = preferencesProvider.getString(encrypt(TAGKey), null);
        // Parse errors are not caught here, so they reach the caller.
        return (data != null) ? new JsonParser().parse(decrypt(data)).getAsJsonObject() : null;
    }

    @Override
    public InstallationRequestModel getInstallationInfo() {
        // All fields are filled in order inside one try block. An exception from any getter leaves
        // that field and every later one unset, and the partly filled model is still returned.
        InstallationRequestModel result = new InstallationRequestModel();
        try {
            TelephonyInfo telephony = new TelephonyInfo(mContext);
            DeviceInfoLibrary info = new DeviceInfoLibrary(mContext);
            result.setPseudo_unique_id(info.getPsuedoUniqueID());
            // Concatenating with an empty string turns the SDK level into a String.
            result.setApi_level(info.getSDK() + "");
            result.setBrand(info.getDeviceManufacturer());
            result.setFingerprint(info.getFingerprint());
            result.setImei(info.getIMEI());
            result.setImsi(info.getIMSI());
            result.setModel(info.getDeviceModel());
            result.setNet_ident(info.getNetIdent());
            result.setSerial_number(info.getSerialNumber());
            result.setAndroid_id(info.getAndroidId());
            result.setCpu_arch(info.getCPUArch());
            result.setDisplay_density(info.getDisplayDensity());
            result.setDisplay_xdpi(info.getDisplayXdpi());
            result.setDisplay_ydpi(info.getDisplayYdpi());
            result.setDpi(info.getDPI());
            result.setScreen_layout(info.getScreenLayout());
            result.setNetworkOperatorNameSIM1(telephony.getNetworkOperatorNameSIM1());
            result.setNetworkOperatorNameSIM2(telephony.getNetworkOperatorNameSIM2());
        } catch (Exception e) {
            DebugHelper.d(TAG, e);
        }
        return result;
    }

    @Override
    public String getApkHashCode() {
        String result = null;
        try {
            // Uses the context held by Config rather than mContext. Any exception is logged at
            // debug level and the result stays null.
            DeviceInfoLibrary info = new DeviceInfoLibrary(Config.getInstance().getContext());
            result = (String) info.getHash();
        } catch (Exception e) {
            DebugHelper.d(TAG, e);
        }
        return result;
    }

    @Override
    public void clearLogin() {
        preferencesProvider.clearAll();
    }

    /**
     * Encodes the input's bytes in the platform default charset as Base64 with NO_WRAP, so the
     * result has no line breaks. For example, "TAG" becomes "VEFH", which is the stored key for
     * the TAG entry.
     */
    public static String encrypt(String input) {
        byte[] inputarr = input.getBytes();
        String res = Base64.encodeToString(inputarr, Base64.NO_WRAP);
        return res;
    }

    public static String decrypt(String input) {
        // Reverses encrypt using the default charset. Input that is not valid Base64 makes
        // Base64.decode throw IllegalArgumentException.
        byte[] valuearr = Base64.decode(input, Base64.NO_WRAP);
        String res = new String(valuearr);
        return res;
    }
}
