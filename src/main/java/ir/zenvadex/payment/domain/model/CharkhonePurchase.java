/*
 * Immutable snapshot of an operator store Purchase. The constructor reads each getter once and
 * stores the result in a final field, so the snapshot cannot change after construction. Names
 * follow the billing library's Purchase (sku, token, MSISDN), while the server request models use
 * other names for the same values, such as productId and purchaseToken.
 */
package ir.zenvadex.payment.domain.model;

import com.android.billingclient.util.Purchase;

/**
 * A purchase made in the operator store, copied field by field so it can be sent to the server.
 */
public class CharkhonePurchase {
    private final String itemType;
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    /**
     * Corresponds to purchaseToken in ConfirmPurchaseMetadataRequestModel.
     */
    private final String token;
    private final String originalJson;
    private final String signature;
    private final boolean autoRenewing;
    /**
     * Corresponds to msisdn in ConfirmPurchaseMetadataRequestModel, which keeps phone_number as a
     * separate field.
     */
    private final String msisdn;

    /**
     * Needs a non-null purchase; each getter result, null included, is stored as is without any
     * check.
     */
    public CharkhonePurchase(Purchase purchase) {
        this.itemType = purchase.getItemType();
        this.orderId = purchase.getOrderId();
        this.packageName = purchase.getPackageName();
        this.sku = purchase.getSku();
        this.purchaseTime = purchase.getPurchaseTime();
        this.purchaseState = purchase.getPurchaseState();
        this.developerPayload = purchase.getDeveloperPayload();
        this.token = purchase.getToken();
        this.originalJson = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
        this.autoRenewing = purchase.isAutoRenewing();
        this.msisdn = purchase.getMSISDN();
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getMSISDN() {
        return msisdn;
    }
}
