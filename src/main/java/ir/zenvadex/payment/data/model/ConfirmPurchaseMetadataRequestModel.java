/*
 * Flat carrier for one operator store purchase as it is sent to the server: each field is set
 * through its setter and read back by the serializer, and the class has no logic of its own. Its
 * purchase fields match those of CharkhonePurchase, with productId in place of sku and
 * purchaseToken in place of token, plus phone_number, which that class does not hold.
 */
package ir.zenvadex.payment.data.model;

/**
 * Gson model of the metadata sent when an operator store purchase is confirmed without an order.
 */
public class ConfirmPurchaseMetadataRequestModel {
    String itemType;
    /**
     * Primitive, so an unset value is false rather than null and is still written out.
     */
    boolean autoRenewing;
    String developerPayload;
    String msisdn;
    String orderId;
    /**
     * Raw JSON kept as a String, so it is written as one quoted string value, not as a nested
     * object.
     */
    String originalJson;
    String packageName;
    String productId;
    /**
     * Primitive int: 0 when never set and never null, unlike the Integer purchaseState in
     * PurchaseResponseModel.
     */
    int purchaseState;
    /**
     * Primitive long, so it reads as 0 when never set.
     */
    long purchaseTime;
    String purchaseToken;
    String signature;
    /**
     * The only snake_case field, so the keys in one JSON object mix camelCase and snake_case; it
     * is kept apart from msisdn.
     */
    String phone_number;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public boolean getAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
