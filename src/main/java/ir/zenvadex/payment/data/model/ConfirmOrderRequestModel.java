/*
 * Body of the order-confirm call: the order's identifier plus a nested metadata object, each sent
 * under its field name.
 */
package ir.zenvadex.payment.data.model;

/**
 * Gson model of the order-confirm request.
 */
public class ConfirmOrderRequestModel {
    /**
     * Snake_case, so the field name itself serves as the JSON key.
     */
    String order_identifier;
    ConfirmMetadataOrderRequestModel metadata;

    public String getOrder_identifier() {
        return order_identifier;
    }

    public void setOrder_identifier(String order_identifier) {
        this.order_identifier = order_identifier;
    }

    public ConfirmMetadataOrderRequestModel getMetadata() {
        return metadata;
    }

    public void setMetadata(ConfirmMetadataOrderRequestModel metadata) {
        this.metadata = metadata;
    }
}
