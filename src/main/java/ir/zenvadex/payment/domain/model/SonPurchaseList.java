/*
 * Result of a purchase-list query carrying three lists meant to line up by index; nothing here
 * enforces equal sizes, so whoever sets them must keep them in step.
 */
package ir.zenvadex.payment.domain.model;

import java.util.List;

/**
 * The user's purchases: parallel lists of SKUs, purchase JSONs and signatures.
 */
public class SonPurchaseList extends SonSuccess {
    /**
     * Null until set; there is no empty default.
     */
    private List<String> skus;
    private List<String> purchases;
    private List<String> signatures;

    public List<String> getSkus() {
        return skus;
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }

    public List<String> getPurchases() {
        return purchases;
    }

    public void setPurchases(List<String> purchases) {
        this.purchases = purchases;
    }

    public List<String> getSignatures() {
        return signatures;
    }

    public void setSignatures(List<String> signatures) {
        this.signatures = signatures;
    }
}
