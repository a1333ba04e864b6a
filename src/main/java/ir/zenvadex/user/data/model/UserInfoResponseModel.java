/*
 * Signed-in user's profile reply: email, username, identifier and a list of phone-number entries.
 */
package ir.zenvadex.user.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoResponseModel {

    /**
     * Only email has a setter, so it is the one field that can be changed after parsing.
     */
    @SerializedName("email")
    private String email;

    @SerializedName("username")
    private String username;

    /**
     * Null, not empty, when the reply has no phone_numbers key.
     */
    @SerializedName("phone_numbers")
    private List<UserInfoNumbersResponseModel> phone_numbers;

    @SerializedName("identifier")
    private String identifier;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public List<UserInfoNumbersResponseModel> getPhone_numbers() {
        return phone_numbers;
    }

    public String getIdentifier() {
        return identifier;
    }
}
