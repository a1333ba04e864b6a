/*
 * Holds update metadata parsed from a JSON string and keeps the raw text for getOriginalJson and
 * toString. The constructor and fill parse the same way, so an existing instance can be refilled
 * in place.
 */
package ir.zenvadex.util;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
    /**
     * Package-private fields; after the no-arg constructor they stay at 0 and null until fill is
     * called.
     */
    long mVersionCode;
    String mVersionName, mPackage_name, mChangeLog, mUpdateMode, mOriginalJson;

    public UpdateInfo() {
    }

    public UpdateInfo(String json) throws JSONException {
        mOriginalJson = json;
        JSONObject data = new JSONObject(mOriginalJson);
        // versionCode is required: getLong throws JSONException if the key is missing or not
        // numeric, and the exception propagates to the caller. The other keys use optString, which
        // gives an empty string when a key is absent.
        mVersionCode = data.getLong("versionCode");
        mVersionName = data.optString("versionName");
        mPackage_name = data.optString("package_name");
        mChangeLog = data.optString("changeLog");
        mUpdateMode = data.optString("updateMode");
    }

    public void fill(String json) throws JSONException {
        // The raw text is stored before parsing, so if parsing throws, getOriginalJson returns the
        // new text while the parsed fields keep their earlier values.
        mOriginalJson = json;
        JSONObject data = new JSONObject(mOriginalJson);
        mVersionCode = data.getLong("versionCode");
        mVersionName = data.optString("versionName");
        mPackage_name = data.optString("package_name");
        mChangeLog = data.optString("changeLog");
        mUpdateMode = data.optString("updateMode");
    }

    public String getChangeLog() {
        return mChangeLog;
    }

    public long getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getPackage_name() {
        return mPackage_name;
    }


    public String getUpdateMode() {
        return mUpdateMode;
    }


    public String getOriginalJson() {
        return mOriginalJson;
    }


    @Override
    public String toString() {
        // The output looks like "UpdateInfo(type:<mode>):<raw json>", and the mode is null on an
        // instance that was never filled.
        return "UpdateInfo(type:" + getUpdateMode() + "):" + mOriginalJson;
    }


}
