/*
 * Holds payment settings in a lazily created singleton bound to the context of the main library
 * Config. Gateways and flags are stored through plain setters and getters with no validation.
 * getContext refuses a null context, and debug mode is read from the main Config on every call.
 */
package ir.zenvadex.payment;

import android.content.Context;

import ir.zenvadex.helper.PreconditionsHelper;

import java.util.List;

public class Config {
    static final String TAG = "Config";
    static Config Instance;
    Context context;
    /**
     * Flags default to false and the strings and list default to null until a setter runs.
     */
    private boolean charkhooneInit = false;
    private boolean activeConfirmOTP = false;
    private String charKhoonePublic = null;
    private List<Payment.GatewayEnum> gateways = null;


    public Config(Context context) {
        this.context = context;
    }

    /**
     * Created on first use from the main Config's context; that Config must already be
     * initialized, or later getContext calls fail their precondition.
     */
    public static Config getInstance() {
        if (Instance == null) {
            Instance = new Config(ir.zenvadex.Config.getInstance().getContext());
        }
        return Instance;
    }

    public Context getContext() {
        // Fails the precondition check with the initialization message when no context was
        // supplied, instead of handing callers a null.
        PreconditionsHelper.checkNotNull(context, "PaymentConfig:You must initialize Zenvadex first. Make sure your Application  call init directly.");
        return context;
    }

    public boolean isDeveloperDebugMode() {
        return ir.zenvadex.Config.getInstance().isDeveloperDebugMode();
    }

    public void setCharkhooneInit(boolean charkhooneInit) {
        this.charkhooneInit = charkhooneInit;
    }

    public boolean isCharkhooneInit() {
        return charkhooneInit;
    }

    public void setCharKhoonePublic(String charKhoonePublic) {
        this.charKhoonePublic = charKhoonePublic;
    }

    public String getCharKhoonePublic() {
        return charKhoonePublic;
    }

    public void setGateways(List<Payment.GatewayEnum> gateways) {
        this.gateways = gateways;
    }

    public List<Payment.GatewayEnum> getGateways() {
        // Returns the stored list itself, or null if setGateways was never called.
        return gateways;
    }

    public boolean isActiveConfirmOTP() {
        return activeConfirmOTP;
    }

    public void setActiveConfirmOTP(boolean activeConfirmOTP) {
        this.activeConfirmOTP = activeConfirmOTP;
    }
}
