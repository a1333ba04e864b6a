/*
 * Holds a serializable summary of a user, with email, username and one phone number, built from a
 * UserInfoResponseModel. It can render that summary as text or as JSON.
 */
package ir.zenvadex.user.domain.model;

import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.user.data.model.UserInfoNumbersResponseModel;
import ir.zenvadex.user.data.model.UserInfoResponseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {
  final static String TAG = "UserInfo";


  String email;
  String username;
  String phone_number;

  /**
   * Only the first entry of the phone number list is kept, and a null or empty list leaves
   * phone_number null.
   */
  public UserInfo(UserInfoResponseModel source) {
    this.email = source.getEmail();
    this.username = source.getUsername() ;
    if(source.getPhone_numbers() != null && source.getPhone_numbers().size() > 0)
      this.phone_number = ((UserInfoNumbersResponseModel) source.getPhone_numbers().get(0)).getNumber();
  }

  public String getEmail() {
    return email;
  }


  public String getUsername() {
    return username;
  }

  public String getPhone_number() {
    return phone_number;
  }

  @Override
  public String toString() {
    return "SonUserInfo{" +
        "email='" + email + '\'' +
        ", username='" + username + '\'' +
        ", phone_number='" + phone_number + '\'' +
        '}';
  }

  /**
   * org.json removes a key whose value is null, so unset fields are absent from the output. If a
   * put throws, the error is logged and the fields added so far are returned.
   */
  public String toJson(){
    JSONObject jsonObject = new JSONObject( );
    try {
      jsonObject.put("email",email);
      jsonObject.put("username",username);
      jsonObject.put("phone_number",phone_number);
    } catch (JSONException e) {
      DebugHelper.e(TAG,e);
    }
    return jsonObject.toString();
  }
}
