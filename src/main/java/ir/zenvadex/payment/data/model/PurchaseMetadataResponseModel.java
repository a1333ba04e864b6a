/*
 * Metadata attached to a purchase reply: a consume keyword, recipient id, short code, gateway id
 * and phone number, all optional.
 */
package ir.zenvadex.payment.data.model;

import java.io.Serializable;

/**
 * Gson model of the metadata of a purchase reply.
 */
public class PurchaseMetadataResponseModel implements Serializable {
    /**
     * Each field stays null when its key is absent from the reply, because none has a default.
     */
    String consume_keyword;
    String recipient_id;
    /**
     * Boxed Integer like payment_gateway, so both are null when omitted, and unboxing either of
     * them then throws NullPointerException.
     */
    Integer short_code;
    Integer payment_gateway;
    String phone_number;

    public String getConsume_keyword() {
        return consume_keyword;
    }

    public void setConsume_keyword(String consume_keyword) {
        this.consume_keyword = consume_keyword;
    }

    public String getRecipient_id() {
        return recipient_id;
    }

    public void setRecipient_id(String recipient_id) {
        this.recipient_id = recipient_id;
    }

    public Integer getShort_code() {
        return short_code;
    }

    public void setShort_code(Integer short_code) {
        this.short_code = short_code;
    }

    public Integer getPayment_gateway() {
        return payment_gateway;
    }

    public void setPayment_gateway(Integer payment_gateway) {
        this.payment_gateway = payment_gateway;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
