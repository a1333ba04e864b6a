/*
 * Reads a single boolean result from the server, and a missing result key leaves it false.
 */
package ir.zenvadex.data.model;

import com.google.gson.annotations.SerializedName;

public class AnalyticCheckResponseModel {

    @SerializedName("result")
    private boolean result;

    public boolean getResult() {
        return result;
    }
}
