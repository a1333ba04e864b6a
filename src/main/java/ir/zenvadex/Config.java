/*
 * Holds the SDK's process-wide settings in one lazily created instance. Zenvadex's initialisation
 * writes the API key, the permission key (parsed into a PrivateKey by RSALibrary), the developer
 * key, the staging URL and the tags into it. Other members return fixed constants such as the font
 * path, timeouts and version code, or read the host application's name, package and version
 * through its Context. A non-blank developer key is the single switch behind both
 * isDeveloperDebugMode and isUseStaging. The instance keeps the context that Zenvadex held when
 * the instance was first created.
 */
package ir.zenvadex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;

import ir.zenvadex.helper.ConnectionHelper;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.library.RSALibrary;

import java.security.PrivateKey;
import java.util.List;

public class Config {
    private static final String TAG = Config.class.getSimpleName();
    public static final String BaseStagingUrl = "https://api-staging.sdkhost.example/";

    private static final String Font = "fonts/iran_sans_mobile.ttf";
    /**
     * Three timeout values, short 6, default 21 and long 90; the getters below return them
     * unchanged and apply no unit themselves.
     */
    private static final long HTTPTimeout = 21;
    private static final long HTTPShortTimeout = 6;
    private static final long HTTPLongTimeout = 90;
    private static final String PostFixUrlApi = "hermes/v1/";


    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static Config Instance;
    private String baasStagingUrl = null;
    private JsonObject mTags = null;
    private List<Zenvadex.GatewayEnum> gateways = null;
    private String API_KEY = null;
    /**
     * Stays null until setPermissionKey parses a non-null string.
     */
    private PrivateKey PERMISSION_KEY = null;
    private String developerKey = null;
    private boolean activeAnalytic = true;

    private Context context;


    /**
     * Construction asks Zenvadex.getContext(), which runs PreconditionsHelper.checkNotNull on the
     * stored context, so the first call must come after Zenvadex has stored its Application
     * context.
     */
    public static Config getInstance() {
        if (Instance == null) {
            Instance = new Config(Zenvadex.getContext());
        }
        return Instance;
    }

    private Config(Context context) {
        this.context = context;
    }


    public String getFont() {
        return Font;
    }

    /**
     * Appends hermes/v1/ to whichever host getBaseUrl picks, so the API root switches together
     * with the VPN check.
     */
    public String getBaseUrlApi() {
        return getBaseUrl() + PostFixUrlApi;
    }

    public String getBaseUrl() {
        // The host is chosen on every call from ConnectionHelper.isEnableVpn(); nothing is cached.
        if (ConnectionHelper.isEnableVpn()) {
            return "https://api.sdkhost-alt.example/";
        } else {
            return "https://api.sdkhost.example/";
        }
    }

    public Context getContext() {
        PreconditionsHelper.checkNotNull(this.context, "ZenvadexConfig:You must initialize Zenvadex first. Make sure your Application  call init directly.");
        return this.context;
    }


    public String getApplicationName() {
        ApplicationInfo applicationInfo = getContext().getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used;
        // otherwise the string resource is resolved through the context.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getContext().getString(stringId);
    }

    public String getApplicationPackageName() {
        return getContext().getPackageName();
    }

    public int getApplicationVersion() {
        // Stays 0 when the package lookup fails with NameNotFoundException, which is only logged.
        int newVersion = 0;
        try {
            String packageName = getContext().getPackageName();
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(packageName, 0);
            newVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugHelper.e(TAG, e);
        }
        return newVersion;
    }

    /**
     * A fixed number set in code, independent of the host application's version returned by
     * getApplicationVersion.
     */
    public int getVersionCode() {
        return 622;
    }

    public long getHTTPTimeout() {
        return HTTPTimeout;
    }

    public long getHTTPShortTimeout() {
        return HTTPShortTimeout;
    }

    public long getHTTPLongTimeout() {
        return HTTPLongTimeout;
    }


    public boolean isDeveloperDebugMode() {
        // True only for a non-null key with at least one non-whitespace character; for example "
        // " trims to length 0 and gives false.
        return this.developerKey != null && this.developerKey.trim().length() > 0;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public boolean isTestMode() {
        // Becomes true only when the named class loads through the context's class loader; any
        // exception, ClassNotFoundException included, leaves the result false.
        boolean isTest = false;
        try {
            String className = "ir.zenvadex.user.domain.usecase.CheckClientAccessTest";
            getContext().getClassLoader().loadClass(className);
            isTest = true;
        } catch (Exception ignored) {
        }
        return isTest;
    }


    public String getAPIKey() {
        return API_KEY;
    }

    public void setAPIKey(String apiKey) {
        API_KEY = apiKey;
    }

    public PrivateKey getPermissionKey() {
        // Fails through PreconditionsHelper until setPermissionKey has parsed a non-null value.
        PreconditionsHelper.checkNotNull(PERMISSION_KEY, "You must initialize valid Permission Key first. Make sure your Application  call init directly.");
        return PERMISSION_KEY;
    }

    public void setPermissionKey(String value) {
        try {
            // A null value leaves any previously parsed key in place.
            if (value != null) {
                PERMISSION_KEY = RSALibrary.makePrivateKeyFromString(value);
            }
        } catch (Exception e) {
            PreconditionsHelper.checkNotNull(value, "You must initialize valid Permission Key first. Make sure your Application  call init directly.");
        }
    }


    public boolean isUseStaging() {
        // Uses the same developer-key test as isDeveloperDebugMode, so the two flags always agree.
        return this.developerKey != null && this.developerKey.trim().length() > 0;
    }

    public List<Zenvadex.GatewayEnum> getGateways() {
        return gateways;
    }

    public void setGateways(List<Zenvadex.GatewayEnum> gateways) {
        this.gateways = gateways;
    }

    public String getDeveloperKey() {
        return developerKey;
    }

    public void setDeveloperKey(String developerKey) {
        this.developerKey = developerKey;
    }


    public void setBaasStagingURL(String baasStagingUrl) {
        this.baasStagingUrl = baasStagingUrl;
    }

    public String getBaasStagingURL() {
        return this.baasStagingUrl;
    }

    public boolean isActiveAnalytic() {
        return activeAnalytic;
    }

    public void setActiveAnalytic(boolean activeAnalytic) {
        this.activeAnalytic = activeAnalytic;
    }

    public JsonObject getTags() {
        return this.mTags;
    }

    public void setTags(JsonObject tags) {
        this.mTags = tags;
    }


}
