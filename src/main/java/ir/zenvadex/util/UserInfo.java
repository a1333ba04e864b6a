/*
 * Holds user profile fields parsed from a JSON string and keeps the raw text. The constructor and
 * fill parse the same way, so an instance can be refilled.
 */
package ir.zenvadex.util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private String mEmail, mUsername, mPhoneNumber;
    private String mJson;

    /**
     * All fields stay null until fill is called.
     */
    public UserInfo() {
    }

    public UserInfo(String json) throws JSONException {
        mJson = json;
        JSONObject data = new JSONObject(mJson);
        // Every key is optional, and optString returns an empty string when a key is absent; only
        // malformed JSON throws.
        mEmail = data.optString("email");
        mUsername = data.optString("username");
        mPhoneNumber = data.optString("phone_number");
    }

    public void fill(String json) throws JSONException {
        // Stored before parsing, so a parse failure leaves the new raw text alongside the old
        // parsed fields.
        mJson = json;
        JSONObject data = new JSONObject(mJson);
        mEmail = data.optString("email");
        mUsername = data.optString("username");
        mPhoneNumber = data.optString("phone_number");
    }

    public String getJson() {
        return mJson;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    public String toString() {
        return "UserInfo:" + mJson;
    }
}
