/*
 * One purchase as the server reports it, with camelCase keys, unlike the snake_case request
 * models. Every field is a boxed type, so each is null when its key is missing and must be checked
 * before unboxing. The class is Serializable, so the whole object can be stored or passed as a
 * single value.
 */
package ir.zenvadex.payment.data.model;

import java.io.Serializable;

/**
 * Gson model of a purchase inside a product or purchase reply.
 */
public class PurchaseResponseModel implements Serializable {
    String orderId;
    String packageName;
    String productId;
    /**
     * Long rather than long: a missing time stays null instead of reading as 0, which would look
     * like a real instant.
     */
    Long purchaseTime;
    /**
     * Null means the state was not sent, which is distinct from any numeric state.
     */
    Integer purchaseState;
    String developerPayload;
    String purchaseToken;
    Boolean autoRenewing;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public Integer getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(Integer purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public Boolean getAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(Boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }
}
