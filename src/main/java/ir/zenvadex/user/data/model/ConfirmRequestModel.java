/*
 * Body of the code-confirm call: the code, the otp_id that RegisterResponseModel also carries, and
 * the phone number.
 */
package ir.zenvadex.user.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Write-only, with setters and no getters, because Gson reads the fields directly.
 */
public class ConfirmRequestModel {

    @SerializedName("pin")
    private String pin;

    @SerializedName("otp_id")
    private String otp_id;

    @SerializedName("phone_number")
    private String phone_number;

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setOtp_id(String otp_id) {
        this.otp_id = otp_id;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
