/*
 * User-update request that sends only the email, under the JSON key email.
 */
package ir.zenvadex.user.data.model;

import com.google.gson.annotations.SerializedName;

public class UpdateUserRequestModel {

    @SerializedName("email")
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
