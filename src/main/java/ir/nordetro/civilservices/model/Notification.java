/*
 * Carries a server announcement (type, title, description, a JSON data payload and a version
 * window) and can be passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: three strings, the data as JSON text, then
 * the two version bounds. isInVersionRange checks that window against this build's version code to
 * decide whether the install should see the announcement.
 */
package ir.nordetro.civilservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.nordetro.civilservices.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An announcement from the app server. olderThan and newerThan bound the app versions it is meant
 * for; 0 leaves that side open.
 */
public class Notification extends BaseModel implements Parcelable {

    private String type;
    private String title;
    private String description;
    private JSONObject data;
    private int olderThan;
    private int newerThan;

    public Notification() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; data text that fails to parse
     * leaves an empty object instead of failing the whole read.
     */
    protected Notification(Parcel in) {
        type = in.readString();
        title = in.readString();
        description = in.readString();
        try {
            data = new JSONObject(in.readString());
        } catch (JSONException e) {
            data = new JSONObject();
        }
        olderThan = in.readInt();
        newerThan = in.readInt();
    }

    /**
     * Required by the Parcelable contract; the platform uses it to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setOlderThan(int olderThan) {
        this.olderThan = olderThan;
    }

    public void setNewerThan(int newerThan) {
        this.newerThan = newerThan;
    }
    public boolean isInVersionRange() {
        int version = BuildConfig.VERSION_CODE;
        // Both bounds are exclusive. With version code 40, newerThan 30 and olderThan 50 pass, but
        // newerThan 40 fails because 40 > 40 is false.
        return (newerThan == 0 || version > newerThan) && (olderThan == 0 || version < olderThan);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        // A null data is written as "{}", so the reading side gets an empty object, not a parse
        // failure.
        dest.writeString(data == null ? "{}" : data.toString());
        dest.writeInt(olderThan);
        dest.writeInt(newerThan);
    }
}
