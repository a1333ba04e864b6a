/*
 * One analytic event as sent to the server. It is serialized under the JSON keys name, time and
 * data, where data holds the event's values.
 */
package ir.zenvadex.data.model;

import com.google.gson.annotations.SerializedName;

public class AnalyticEventRequestModel {

    @SerializedName("name")
    private String name;

    /**
     * The time is kept as a string, so its format is whatever the caller sets.
     */
    @SerializedName("time")
    private String time;

    @SerializedName("data")
    private AnalyticEventValueRequestModel data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public AnalyticEventValueRequestModel getData() {
        return data;
    }

    public void setData(AnalyticEventValueRequestModel data) {
        this.data = data;
    }
}
