/*
 * Register request with a phone number and a hash, both write-only and sent under the keys
 * phone_number and hash.
 */
package ir.zenvadex.user.data.model;

import com.google.gson.annotations.SerializedName;

public class RegisterRequestModel {

    @SerializedName("phone_number")
    private String phone_number;

    @SerializedName("hash")
    private String hash;

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
