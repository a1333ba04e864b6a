/*
 * Represents one payment gateway offer for an SKU, built from a response model with two
 * independent optional sections. The gateway section supplies the title, enabled flag, operator id
 * and, from its own metadata, the OTP and phone patterns. The per-SKU metadata section supplies
 * the sku, the price and the introductory price. A missing section leaves its fields null, and the
 * object is read through getters only.
 */
package ir.zenvadex.payment.domain.model;

import ir.zenvadex.payment.data.model.PurchaseGetwayMetadataResponseModel;
import ir.zenvadex.payment.domain.PaymentVariable;

public class SKUGateway {
    private static String TAG = "SKUGateway";
    String title;
    Boolean enabled;
    /**
     * This is undefine for a null or unknown gateway id, and null when the whole gateway section
     * is missing.
     */
    PaymentVariable.OperatorEnum identifier;
    String sku;
    Integer price;
    String introductoryPrice;
    String otpPattern;
    Integer otpLength;
    String phonePattern;

    /**
     * The argument must not be null. Each nested getter is called again on every line instead of
     * being kept in a local.
     */
    public SKUGateway(PurchaseGetwayMetadataResponseModel purchaseGetwayMetadataResponseModel) {
        if (purchaseGetwayMetadataResponseModel.getPayment_gateway() != null) {
            this.title = purchaseGetwayMetadataResponseModel.getPayment_gateway().getTitle();
            this.enabled = purchaseGetwayMetadataResponseModel.getPayment_gateway().getEnabled();
            this.identifier = PaymentVariable.OperatorEnum.get(purchaseGetwayMetadataResponseModel.getPayment_gateway().getId());

            // OTP length and the patterns are filled only when the gateway carries its own
            // metadata, so they can be null even when the title and id are set.
            if (purchaseGetwayMetadataResponseModel.getPayment_gateway().getMetadata() != null) {
                this.otpPattern = purchaseGetwayMetadataResponseModel.getPayment_gateway().getMetadata().getOtp_pattern();
                this.otpLength = purchaseGetwayMetadataResponseModel.getPayment_gateway().getMetadata().getOtp_length();
                this.phonePattern = purchaseGetwayMetadataResponseModel.getPayment_gateway().getMetadata().getPhone_pattern();
            }
        }

        // This branch runs regardless of the gateway section, so an entry can have a sku and price
        // but no title or identifier.
        if (purchaseGetwayMetadataResponseModel.getMetadata() != null) {
            this.sku = purchaseGetwayMetadataResponseModel.getMetadata().getSku();
            this.price = purchaseGetwayMetadataResponseModel.getMetadata().getPrice();
            this.introductoryPrice = purchaseGetwayMetadataResponseModel.getMetadata().getIntroductory_price();
        }
    }

    public String getTitle() {
        return title;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public PaymentVariable.OperatorEnum getIdentifier() {
        return identifier;
    }

    public String getOtpPattern() {
        return otpPattern;
    }

    public Integer getOtpLength() {
        return otpLength;
    }

    public String getPhonePattern() {
        return phonePattern;
    }

    public String getSku() {
        return sku;
    }

    public Integer getPrice() {
        return price;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    /**
     * The output leaves out price, introductoryPrice and phonePattern, so two gateways that differ
     * only in those fields print the same.
     */
    @Override
    public String toString() {
        return "SKUGateway{" +
                "title='" + title + '\'' +
                ", enabled=" + enabled +
                ", identifier=" + identifier +
                ", sku='" + sku + '\'' +
                ", otpPattern='" + otpPattern + '\'' +
                ", otpLength=" + otpLength +
                '}';
    }
}
