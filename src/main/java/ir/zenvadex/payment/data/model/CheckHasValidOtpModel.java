/*
 * Holds a pending payment code: the phone number, gateway, order id and code, plus a creation
 * time. These are serialized under their camelCase field names.
 */
package ir.zenvadex.payment.data.model;

/**
 * A pending payment one-time code, kept as JSON in the preferences.
 */
public class CheckHasValidOtpModel {
    String phoneNumber;
    /**
     * A primitive, so it is 0 when unset rather than absent.
     */
    int gateWay;
    String orderId;
    String otpCode;
    long createdAt;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getGateWay() {
        return gateWay;
    }

    public void setGateWay(int gateWay) {
        this.gateWay = gateWay;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOtpCode() {
        return otpCode;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
