/*
 * Pairs a payment gateway description with its gateway-specific metadata, both nested objects that
 * Gson reads from the payment_gateway and metadata keys. The class implements Serializable, but
 * Java serialization of an instance succeeds only if the nested objects it holds are serializable
 * too.
 */
package ir.zenvadex.payment.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class PurchaseGetwayMetadataResponseModel implements Serializable {

    @SerializedName("payment_gateway")
    PurchaseGetwayResponseModel payment_gateway;

    public PurchaseGetwayResponseModel getPayment_gateway() {
        return payment_gateway;
    }

    public void setPayment_gateway(PurchaseGetwayResponseModel payment_gateway) {
        this.payment_gateway = payment_gateway;
    }

    /**
     * Gson binds by field name and annotation, so declaring this field after the payment_gateway
     * accessors has no effect on parsing.
     */
    @SerializedName("metadata")
    PurchaseGetwayMetadataMetadataResponseModel metadata;


    public PurchaseGetwayMetadataMetadataResponseModel getMetadata() {
        return metadata;
    }

    public void setMetadata(PurchaseGetwayMetadataMetadataResponseModel metadata) {
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return "PurchaseGetwayMetadataResponseModel{" +
                ", payment_gateway=" + payment_gateway +
                ", metadata=" + metadata +
                '}';
    }
}
