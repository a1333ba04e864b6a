/*
 * One entry of a user's phone_numbers list, holding a single number string.
 */
package ir.zenvadex.user.data.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoNumbersResponseModel {

    @SerializedName("number")
    private String number;

    public String getNumber() {
        return number;
    }
}
