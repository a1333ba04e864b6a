/*
 * Parses one purchase's JSON text once, in the constructor, into read-only fields.
 */
package ir.zenvadex.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service hands it back (INAPP_PURCHASE_DATA): its product, time,
 * developer payload and token.
 */
public class Purchase {
    private final String mSku;
    private final long mPurchaseTime;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString and optLong give "" and 0 for missing keys, so only text that is not valid
        // JSON throws.
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }
}
