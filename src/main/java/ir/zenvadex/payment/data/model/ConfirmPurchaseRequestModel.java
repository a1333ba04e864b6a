/*
 * Body of the purchase-confirm call: the product's sku, the chosen payment gateway id and the
 * store purchase metadata.
 */
package ir.zenvadex.payment.data.model;

/**
 * Gson model of the purchase-confirm request.
 */
public class ConfirmPurchaseRequestModel {
    String sku;
    /**
     * Boxed Integer, so an unset gateway is null and, under Gson's defaults, is left out of the
     * JSON.
     */
    Integer payment_gateway;
    ConfirmPurchaseMetadataRequestModel metadata;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Integer getPayment_gateway() {
        return payment_gateway;
    }

    public void setPayment_gateway(Integer payment_gateway) {
        this.payment_gateway = payment_gateway;
    }

    public ConfirmPurchaseMetadataRequestModel getMetadata() {
        return metadata;
    }

    public void setMetadata(ConfirmPurchaseMetadataRequestModel metadata) {
        this.metadata = metadata;
    }
}
