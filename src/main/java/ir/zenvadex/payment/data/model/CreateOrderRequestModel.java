/*
 * Body of the create-order call: sku, developer payload and a nested
 * CreateOrderMetadataRequestModel holding the gateway id and phone number.
 */
package ir.zenvadex.payment.data.model;

/**
 * Gson model of the create-order request.
 */
public class CreateOrderRequestModel {
    String sku;
    /**
     * Passed through as given; this model neither checks nor encodes it.
     */
    String developer_payload;
    CreateOrderMetadataRequestModel metadata;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getDeveloper_payload() {
        return developer_payload;
    }

    public void setDeveloper_payload(String developer_payload) {
        this.developer_payload = developer_payload;
    }

    public CreateOrderMetadataRequestModel getMetadata() {
        return metadata;
    }

    public void setMetadata(CreateOrderMetadataRequestModel metadata) {
        this.metadata = metadata;
    }
}
