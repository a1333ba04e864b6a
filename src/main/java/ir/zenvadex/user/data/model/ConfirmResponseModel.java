/*
 * Reply to the code-confirm call; token is null when the key is absent.
 */
package ir.zenvadex.user.data.model;

import com.google.gson.annotations.SerializedName;

public class ConfirmResponseModel {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
