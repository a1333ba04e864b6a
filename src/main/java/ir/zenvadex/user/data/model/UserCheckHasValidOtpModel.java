/*
 * Record of a pending one-time code: transaction id, creation time, phone number, the code itself
 * and a key, each mapped to a camelCase JSON key. Unlike the other user models it has both getters
 * and setters, so it can be filled in locally as well as parsed.
 */
package ir.zenvadex.user.data.model;

import com.google.gson.annotations.SerializedName;

public class UserCheckHasValidOtpModel {

    @SerializedName("transactionId")
    private String transactionId;

    /**
     * Primitive long, so a missing createdAt reads as 0; its unit is not fixed here.
     */
    @SerializedName("createdAt")
    private long createdAt;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("otpCode")
    private String otpCode;

    @SerializedName("key")
    private String key;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getOtpCode() {
        return otpCode;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order.
        return "UserCheckHasValidOtpModel{transactionId='" + transactionId + "', createdAt=" + createdAt
                + ", phoneNumber='" + phoneNumber + "', otpCode='" + otpCode + "', key='" + key + "'}";
    }
}
