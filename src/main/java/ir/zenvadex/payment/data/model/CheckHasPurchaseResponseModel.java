/*
 * Gson model of the has-purchase reply with two flags.
 */
package ir.zenvadex.payment.data.model;

/**
 * Gson model of the has-purchase reply.
 */
public class CheckHasPurchaseResponseModel {
    /**
     * A key missing from the reply leaves the primitive at false, the same as an explicit false.
     */
    boolean purchase_exists;
    boolean purchase_owner;

    public boolean getPurchase_exists() {
        return purchase_exists;
    }

    public void setPurchase_exists(boolean purchase_exists) {
        this.purchase_exists = purchase_exists;
    }

    public boolean getPurchase_owner() {
        return purchase_owner;
    }

    public void setPurchase_owner(boolean purchase_owner) {
        this.purchase_owner = purchase_owner;
    }
}
