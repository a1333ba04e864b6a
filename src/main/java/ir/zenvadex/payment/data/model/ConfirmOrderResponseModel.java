/*
 * Reply to the order-confirm call, holding a purchase token and a user token; both stay null when
 * the reply leaves their keys out.
 */
package ir.zenvadex.payment.data.model;

/**
 * Gson model of the order-confirm reply.
 */
public class ConfirmOrderResponseModel {
    String purchase_token;
    String user_token;

    public String getPurchase_token() {
        return purchase_token;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
