package ir.zenvadex.payment.data.model;

/**
 * Gson model of the number and gateway of a has-purchase request.
 */
public class CheckHasPurchaseMetadataRequestModel {
    String phone_number;
    Integer payment_gateway;

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public Integer getPayment_gateway() {
        return payment_gateway;
    }

    public void setPayment_gateway(Integer payment_gateway) {
        this.payment_gateway = payment_gateway;
    }
}
