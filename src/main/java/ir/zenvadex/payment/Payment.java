/*
 * Holds the payment module's static entry points. A private setup routine initializes the
 * Charkhoone SDK and records the gateway and OTP settings in the object returned by
 * Config.getInstance(). Two builders package purchase parameters into an Intent aimed at either
 * the IPG or the carrier-billing activity. Both builders write the same six extras under the same
 * keys, so the two activities can read them the same way.
 */
package ir.zenvadex.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.payment.module.billing.CarrierBillingActivity;
import ir.zenvadex.payment.module.billing.IPGBillingActivity;

import java.util.ArrayList;
import java.util.List;

import net.jhoobin.jhub.CharkhoneSdkApp;

public class Payment {


    /**
     * Log tag passed to DebugHelper when Charkhoone SDK setup throws.
     */
    final static String TAG = Payment.class.getSimpleName();

    private static void initialize(Context context, String[] charkhoonePublic, String charkhoonePrivate, boolean otpInChargeCharkoone, boolean irancell, boolean mci) {

        // A null context means Zenvadex itself was not initialized, and the message says so.
        PreconditionsHelper.checkNotNull(context, "PaymentInit:You must initialize Zenvadex first. Make sure your Application  call init directly.");
        // The SDK is initialized only when both keys are given. A missing key, or any exception
        // from initSdk, leaves the Charkhoone-initialized flag false, so the flag records whether
        // setup actually succeeded.
        if (charkhoonePublic != null && charkhoonePrivate != null) {
            try {
                CharkhoneSdkApp.initSdk(context, charkhoonePublic);
                Config.getInstance().setCharkhooneInit(true);
            } catch (Exception e) {
                DebugHelper.e(TAG, e);
                Config.getInstance().setCharkhooneInit(false);
            }
        } else {
            Config.getInstance().setCharkhooneInit(false);
        }

        // Gateways are added in a fixed order, irancell before mci. The list is empty when both
        // flags are false.
        List<GatewayEnum> gatewayEnumList = new ArrayList<>();
        if (irancell)
            gatewayEnumList.add(GatewayEnum.irancell);
        if (mci)
            gatewayEnumList.add(GatewayEnum.mci);
        Config.getInstance().setGateways(gatewayEnumList);
        Config.getInstance().setActiveConfirmOTP(otpInChargeCharkoone);
        Config.getInstance().setCharKhoonePublic(charkhoonePrivate);
    }

    /**
     * The order id travels under the DeveloperPayload key. The other extras use the keys SKU,
     * phone, phoneEditable, SKUType and PackageName, and the receiving activity has to read these
     * exact strings.
     */
    public static Intent getInstanceIPG(Context context, String sku, String orderId, String phoneNumber, boolean isPhoneNumberEditable, String skuType, String packages) {
        Intent intent = new Intent(context, IPGBillingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SKU", sku);
        bundle.putString("phone", phoneNumber);
        bundle.putBoolean("phoneEditable", isPhoneNumberEditable);
        bundle.putString("DeveloperPayload", orderId);
        bundle.putString("SKUType", skuType);
        bundle.putString("PackageName", packages);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Writes the same extras as getInstanceIPG; only the target activity differs, so a key changed
     * in one builder must change in the other too.
     */
    public static Intent getInstanceCarrierBilling(Context context, String sku, String orderId, String phoneNumber, boolean isPhoneNumberEditable, String skuType, String packages) {
        Intent intent = new Intent(context, CarrierBillingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SKU", sku);
        bundle.putString("phone", phoneNumber);
        bundle.putBoolean("phoneEditable", isPhoneNumberEditable);
        bundle.putString("DeveloperPayload", orderId);
        bundle.putString("SKUType", skuType);
        bundle.putString("PackageName", packages);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * One value is added to the gateway list in initialize for each operator flag that is true.
     */
    public enum GatewayEnum {
        irancell,
        mci
    }

}
