// Stand-in for the Cafe Bazaar in-app billing helper's Purchase (the store's billing service is not available
// here): one owned product.
package ir.nordetro.civilservices.helpers.util;

public class Purchase {

    private final String sku;
    private final long purchaseTime;
    private final String developerPayload;

    public Purchase(String sku, long purchaseTime, String developerPayload) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
