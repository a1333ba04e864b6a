package ir.zenvadex.payment.data.model;

/**
 * Gson model of the gateway and phone number of a create-order request.
 */
public class CreateOrderMetadataRequestModel {
    int payment_gateway;
    String phone_number;

    public int getPayment_gateway() {
        return payment_gateway;
    }

    public void setPayment_gateway(int payment_gateway) {
        this.payment_gateway = payment_gateway;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
