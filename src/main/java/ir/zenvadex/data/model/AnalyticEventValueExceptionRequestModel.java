/*
 * Describes a thrown exception for an event's JSON. It holds the message and title, the thread it
 * occurred on, the stack frames, and a cause of the same type. A chain of causes therefore becomes
 * nested JSON objects.
 */
package ir.zenvadex.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnalyticEventValueExceptionRequestModel {

    @SerializedName("detail_message")
    private String detailMessage;

    @SerializedName("detail_title")
    private String detailTitle;

    @SerializedName("thread")
    private AnalyticEventValueThreadRequestModel thread;

    /**
     * Frames are written in the order of the list the caller sets.
     */
    @SerializedName("stack_trace")
    private List<AnalyticEventValueStackTraceRequestModel> stackTrace;

    /**
     * Refers to its own type, and a null cause ends the chain, since Gson leaves null fields out
     * by default.
     */
    @SerializedName("cause")
    private AnalyticEventValueExceptionRequestModel cause;

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public void setThread(AnalyticEventValueThreadRequestModel thread) {
        this.thread = thread;
    }

    public void setStackTrace(List<AnalyticEventValueStackTraceRequestModel> stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setCause(AnalyticEventValueExceptionRequestModel cause) {
        this.cause = cause;
    }
}
