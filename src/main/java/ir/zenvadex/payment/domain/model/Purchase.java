/*
 * Holds one purchase record copied field by field from PurchaseResponseModel and exposes it
 * through getters only. toString and toJson render the same JSON object through Gson, with keys in
 * a fixed order. SKUDetail creates one of these when a purchase is attached to an SKU response.
 */
package ir.zenvadex.payment.domain.model;

import com.google.gson.Gson;

import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.payment.data.model.PurchaseResponseModel;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Purchase implements Serializable {
    final static String TAG = "Purchase";
    String packageName;
    String orderId;
    String purchaseToken;
    String productId;
    Integer purchaseState;
    Long purchaseTime;
    Boolean autoRenewing;
    String developerPayload;

    /**
     * The model must not be null. Each source field is copied as it is, so absent values stay null
     * in the wrapper types.
     */
    public Purchase(PurchaseResponseModel purchaseResponseModel) {
        this.orderId = purchaseResponseModel.getOrderId();
        this.productId = purchaseResponseModel.getProductId();
        this.purchaseTime = purchaseResponseModel.getPurchaseTime();
        this.purchaseState = purchaseResponseModel.getPurchaseState();
        this.developerPayload = purchaseResponseModel.getDeveloperPayload();
        this.purchaseToken = purchaseResponseModel.getPurchaseToken();
        this.autoRenewing = purchaseResponseModel.getAutoRenewing();
        this.packageName = purchaseResponseModel.getPackageName();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public Integer getPurchaseState() {
        return purchaseState;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public Boolean getAutoRenewing() {
        return autoRenewing;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        String toReturn = null;
        try {
            // LinkedHashMap keeps insertion order, so the JSON keys come out in the order of the
            // puts below.
            Map<String, Object> jsonParams = new LinkedHashMap<>();

            jsonParams.put("orderId", orderId);
            jsonParams.put("productId", productId);
            jsonParams.put("purchaseToken", purchaseToken);
            jsonParams.put("packageName", packageName);
            jsonParams.put("developerPayload", developerPayload);
            jsonParams.put("autoRenewing", autoRenewing);
            jsonParams.put("purchaseState", purchaseState);
            jsonParams.put("purchaseTime", purchaseTime);

            toReturn = new Gson().toJson(jsonParams, Map.class);

        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
        return toReturn;
    }

    /**
     * Delegates to toString, so both methods return identical text, including null on failure.
     */
    public String toJson() {
        return toString();
    }
}
