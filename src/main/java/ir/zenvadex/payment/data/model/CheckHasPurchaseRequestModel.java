package ir.zenvadex.payment.data.model;

/**
 * Gson model of the request that asks whether a number already owns the product.
 */
public class CheckHasPurchaseRequestModel {
    String sku;
    CheckHasPurchaseMetadataRequestModel metadata;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public CheckHasPurchaseMetadataRequestModel getMetadata() {
        return metadata;
    }

    public void setMetadata(CheckHasPurchaseMetadataRequestModel metadata) {
        this.metadata = metadata;
    }
}
