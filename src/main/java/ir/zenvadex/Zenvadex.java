/*
 * Starts the SDK and passes its configuration to the rest of it. initialize(Context) fills a
 * Configuration.Builder from resource values, and build() adds the developer key, OTP and gateway
 * flags and the BaaS URL from the application's manifest meta-data. initOptions then stores the
 * context, insists on an Application context plus an API key and access key, copies the keys into
 * the Config singleton and stores the tags read through the ReadTag use case. Afterwards it starts
 * the baas, payment and game modules by looking up their classes by name, so a missing module is
 * logged rather than breaking start-up, and lastly records an analytics init event.
 */
package ir.zenvadex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;

import ir.zenvadex.helper.ConfigResourceValueReader;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.helper.StethoHelper;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.module.client.domain.usecase.ReadTag;

import java.lang.reflect.Method;

public class Zenvadex {
    public static String TAG = Zenvadex.class.getSimpleName();

    /**
     * Manifest meta-data names read by the Builder's private setters during build().
     */
    private static final String BAAS_ENDPOINT_KEY = "zenvadex_baas_url";
    private static final String Developer_Key_Key = "zenvadex_developer_key";
    private static final String Active_Confirm_OTP_key = "zenvadex_active_confirm_otp";
    private static final String Active_Gateway_Mtn_key = "zenvadex_active_gateway_mtn";
    private static final String Active_Gateway_Mci_key = "zenvadex_active_gateway_mci";

    /**
     * Set only in initOptions; getContext fails the precondition check until then.
     */
    private static Context mContext;

    public static Context getContext() {
        PreconditionsHelper.checkNotNull(mContext, "Zenvadex:You must initialize Zenvadex first. Make sure your Application  call init directly.");
        return mContext;
    }

    private static void initPayment(Context context, String[] charkhoneSecrets, String charkhoonePublicKey, boolean isActiveConfirmOTP, boolean isActiveGatewayMTN, boolean isActiveGatewayMCI) {
        try {
            // Looking the class up by name means a build without the payment module reaches the
            // catch with ClassNotFoundException, which is only logged.
            Class<?> paymentClass = Class.forName("ir.zenvadex.payment.Payment");
            System.out.println("Loaded class: " + paymentClass);
            // get the method
            Method initializeMethod = paymentClass.getDeclaredMethod("initialize", Context.class, String[].class, String.class, boolean.class, boolean.class, boolean.class);
            // Allows initialize to be called even when it is not public.
            initializeMethod.setAccessible(true);
            System.out.println("Got method: " + initializeMethod);

            // call the method on it
            Object result = initializeMethod.invoke(null, context, charkhoneSecrets, charkhoonePublicKey, isActiveConfirmOTP, isActiveGatewayMTN, isActiveGatewayMCI);
            System.out.println("Output: " + result);
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    private static void initBaas(Context context, String applicationId, String clientKey) {
        try {
            Class<?> baasClass = Class.forName("ir.zenvadex.baas.Baas");
            System.out.println("Loaded class: " + baasClass);
            // get the method

            Method initializeMethod = baasClass.getDeclaredMethod("initialize", Context.class, String.class, String.class);
            System.out.println("Got method: " + initializeMethod);
            // call the method on it
            Object result = initializeMethod.invoke(null, context, applicationId, clientKey);
            System.out.println("Output: " + result);
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    private static void initGame(Context context, String gameIdentifier) {
        try {
            Class<?> gameClass = Class.forName("ir.zenvadex.play.Game");
            System.out.println("Loaded class: " + gameClass);
            // get the method

            Method initializeMethod = gameClass.getDeclaredMethod("initialize", Context.class, String.class);
            System.out.println("Got method: " + initializeMethod);
            // call the method on it
            Object result = initializeMethod.invoke(null, context, gameIdentifier);
            System.out.println("Output: " + result);
        } catch (Exception e) {
            // Exceptions thrown inside initialize arrive wrapped in InvocationTargetException, so
            // the cause holds the real message; one containing gameidentifier is rethrown and
            // stops initOptions, while other failures, such as a missing class with no cause, are
            // only logged.
            if (e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().contains("gameidentifier")) {
                throw new RuntimeException(e);
            } else {
                DebugHelper.e(TAG, e);
            }
        }
    }

    public static JsonObject readTags(Context context) {
        // Runs the ReadTag use case synchronously, so the caller blocks until the tag JSON is
        // returned.
        return Injection.provideUseCaseHandler()
                .executeSync(Injection.provideReadTag(context), new ReadTag.RequestValues()).getTag();
    }

    /**
     * Initializes Zenvadex with the configuration values read from the application's resources.
     */
    public static void initialize(Context context) {
        // Every value comes from resources under the zenvadex_* names below. The manifest meta-data
        // is merged in later, inside build().
        ConfigResourceValueReader configResourceValueReader = new ConfigResourceValueReader(context);
        initOptions(
                new Configuration.Builder(context)
                        .apiKey(configResourceValueReader.getString("zenvadex_api_key"))
                        .accessKey(configResourceValueReader.getString("zenvadex_access_key"))
                        .charkhoneSecrets(configResourceValueReader.getStringArray("zenvadex_charkhoone_secret"))
                        .charkhoonePublicKey(configResourceValueReader.getString("zenvadex_charkhoone_public"))
                        .parseApplicationId(configResourceValueReader.getString("zenvadex_parse_app_id"))
                        .parseClientKey(configResourceValueReader.getString("zenvadex_parse_client_key"))
                        .gameIdentifier(configResourceValueReader.getString("zenvadex_game_identifier"))
                        .build()

        );
    }

    @Deprecated
    public static void initialize(Configuration configuration) {
        // A Configuration built by the caller goes straight to initOptions, skipping the resource
        // reader.
        initOptions(configuration);
    }

    /**
     * Order matters here. The context must be stored before any Config.getInstance() call, because
     * the singleton captures Zenvadex.getContext() on creation.
     */
    private static void initOptions(Configuration configuration) {

        //init config
        mContext = configuration.context;

        // Checked before the instanceof tests, since a null context would fail both of them and be
        // reported with the ApplicationContext message instead.
        PreconditionsHelper.checkNotNull(mContext);

        // An Activity is rejected with its own message before the general Application check.
        if (Zenvadex.mContext instanceof Activity) {
            throw new RuntimeException("You can not to pass Activity context to Zenvadex SDK.");
        }
        // Only an Application instance passes, for example what getApplicationContext() returns in
        // a normal app; a Service or other wrapper context is refused.
        if (!(Zenvadex.mContext instanceof Application)) {
            throw new RuntimeException("You should to pass ApplicationContext.");
        }
        PreconditionsHelper.checkNotNull(mContext, "You must initialize Zenvadex first. Make sure your Application  call init directly.");

        // Only the API key and access key are required; every other configuration field may be
        // null.
        PreconditionsHelper.checkNotNull(configuration.apiKey, "You must set API Key in Zenvadex first. Make sure your Application  call init and secrets directly.");

        PreconditionsHelper.checkNotNull(configuration.accessKey, "You must set Permission Key in Zenvadex first. Make sure your Application call init and secrets directly.");

        // The first Config.getInstance call here creates the singleton with the context just
        // stored.
        Config.getInstance().setAPIKey(configuration.apiKey);
        // The access key string is parsed into the PrivateKey that getPermissionKey later returns.
        Config.getInstance().setPermissionKey(configuration.accessKey);
        // A non-blank developer key turns on Config's staging and developer debug flags.
        Config.getInstance().setDeveloperKey(configuration.developerKey);
        Config.getInstance().setBaasStagingURL(configuration.baasURL);


        if (Config.getInstance().isDebugMode()) {
            try {
                StethoHelper.initializeWithDefaults(mContext);
            } catch (Exception e) {
                DebugHelper.e(TAG, e);
            }
        }

        // Blocks while the tags are read; the result is stored in Config as returned, null
        // included.
        JsonObject jsonObject = readTags(mContext);
        Config.getInstance().setTags(jsonObject);


        // Modules start in the order baas, payment, game; the first two only log failures, while
        // initGame can throw.
        initBaas(configuration.context, configuration.applicationId, configuration.clientKey);
        initPayment(configuration.context, configuration.charkhoneSecrets, configuration.charkhoonePublicKey, configuration.isActiveConfirmOTP, configuration.isActiveGatewayMTN, configuration.isActiveGatewayMCI);
        initGame(configuration.context, configuration.gameIdentifier);

        // init analytic
        ZenvadexAnalytic.addInitEvent();
    }

    /**
     * Enum gateway irancell and gateway mci
     */
    public enum GatewayEnum {
        irancell,
        mci
    }

    /**
     * Zenvadex configuration
     */
    public static final class Configuration {

        /**
         * Package-private final fields read directly by initOptions; they are fixed once build()
         * returns.
         */
        final String apiKey;
        final String accessKey;
        final String[] charkhoneSecrets;
        final String charkhoonePublicKey;
        final boolean isActiveGatewayMTN;
        final boolean isActiveGatewayMCI;
        final boolean isActiveConfirmOTP;
        final String applicationId;
        final String clientKey;
        final String gameIdentifier;
        final String developerKey;
        final String baasURL;

        final Context context;



        private Configuration(Builder builder) {
            context = builder.context;
            applicationId = builder.applicationId;
            clientKey = builder.clientKey;
            apiKey = builder.apiKey;
            accessKey = builder.accessKey;
            developerKey = builder.developerKey;
            baasURL =  builder.baasURL;
            // The array reference is stored as given, so the Configuration shares the same array
            // with the Builder and the caller.
            charkhoneSecrets = builder.charkhoneSecrets;
            charkhoonePublicKey = builder.charkhoonePublicKey;
            isActiveGatewayMTN = builder.isActiveGatewayMTN;
            isActiveGatewayMCI = builder.isActiveGatewayMCI;
            isActiveConfirmOTP = builder.isActiveConfirmOTP;
            gameIdentifier = builder.gameIdentifier;

        }

        /**
         * Builder for Configuration.
         */
        public static final class Builder {

            // required
            private Context context;

            private String apiKey;
            private String accessKey;
            private String[] charkhoneSecrets;
            private String charkhoonePublicKey;
            private boolean isActiveGatewayMTN;
            private boolean isActiveGatewayMCI;
            private boolean isActiveConfirmOTP;
            private String applicationId;
            private String clientKey;
            private String gameIdentifier;
            private String developerKey;
            private String baasURL;


            /**
             * The OTP and gateway flags start false and change only when build() finds their
             * meta-data keys.
             */
            public Builder(@NonNull Context context) {
                this.isActiveGatewayMTN = false;
                this.isActiveGatewayMCI = false;
                this.isActiveConfirmOTP = false;
                this.context = context;
            }

            public Builder apiKey(String apiKey) {
                this.apiKey = apiKey;
                return this;
            }

            public Builder accessKey(String accessKey) {
                this.accessKey = accessKey;
                return this;
            }


            public Builder charkhoneSecrets(String[] charkhoneSecrets) {
                this.charkhoneSecrets = charkhoneSecrets;
                return this;
            }


            public Builder charkhoonePublicKey(String charkhoonePublicKey) {
                this.charkhoonePublicKey = charkhoonePublicKey;
                return this;
            }

            public Builder parseApplicationId(String applicationId) {
                this.applicationId = applicationId;
                return this;
            }

            public Builder parseClientKey(String clientKey) {
                this.clientKey = clientKey;
                return this;
            }


            public Builder gameIdentifier(String value) {
                this.gameIdentifier = value;
                return this;
            }


            /**
             * Each meta-data setter changes its field only when the key is present and logs any
             * exception, so one bad entry does not stop the others.
             */
            private void setDeveloperKey(Bundle appInfo) {
                try {
                    if (appInfo.containsKey(Developer_Key_Key)) {
                        // Bundle.getString gives null when the stored value is not a string, for
                        // example a numeric meta-data value.
                        developerKey = appInfo.getString(Developer_Key_Key);
                    }
                } catch (Exception e) {
                    DebugHelper.e(TAG, e);
                }
            }

            private void setActiveGatewayMTN(Bundle appInfo) {
                try {
                    if (appInfo.containsKey(Active_Gateway_Mtn_key)) {
                        // getBoolean gives false when the stored value is not a boolean.
                        isActiveGatewayMTN = appInfo.getBoolean(Active_Gateway_Mtn_key);
                    }
                } catch (Exception e) {
                    DebugHelper.e(TAG, e);
                }
            }
            private void setBaasURL(Bundle appInfo) {
                try {
                    if (appInfo.containsKey(BAAS_ENDPOINT_KEY)) {
                        baasURL = appInfo.getString(BAAS_ENDPOINT_KEY);
                    }
                } catch (Exception e) {
                    DebugHelper.e(TAG, e);
                }
            }

            private void setActiveGatewayMCI(Bundle appInfo) {
                try {
                    if (appInfo.containsKey(Active_Gateway_Mci_key)) {
                        isActiveGatewayMCI = appInfo.getBoolean(Active_Gateway_Mci_key);
                    }
                } catch (Exception e) {
                    DebugHelper.e(TAG, e);
                }
            }

            private void setActiveConfirmOTP(Bundle appInfo) {
                try {
                    if (appInfo.containsKey(Active_Confirm_OTP_key)) {
                        isActiveConfirmOTP = appInfo.getBoolean(Active_Confirm_OTP_key);
                    }
                } catch (Exception e) {
                    DebugHelper.e(TAG, e);
                }
            }

            /**
             * Always returns a Configuration: when the manifest has no meta-data, appInfo is null
             * and each setter's own catch logs the failure, leaving fields at their defaults;
             * package lookup failures are logged here.
             */
            public Configuration build() {
                try {
                    // Without GET_META_DATA the returned ApplicationInfo carries no metaData
                    // Bundle.
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                    Bundle appInfo = ai.metaData;
                    setDeveloperKey(appInfo);
                    setActiveConfirmOTP(appInfo);
                    setActiveGatewayMCI(appInfo);
                    setActiveGatewayMTN(appInfo);
                    setBaasURL(appInfo);
                } catch (PackageManager.NameNotFoundException ex) {
                    DebugHelper.e(TAG, "Failed to load meta-data, NameNotFound: " + ex.getMessage());
                } catch (NullPointerException ex) {
                    DebugHelper.e(TAG, "Failed to load meta-data, NullPointer: " + ex.getMessage());
                }
                return new Configuration(this);
            }
        }
    }

}
