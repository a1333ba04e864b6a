/*
 * Snapshot of a thread for the exception's thread key: its alive, daemon and interrupted flags,
 * its id, name and priority.
 */
package ir.zenvadex.data.model;

import com.google.gson.annotations.SerializedName;

public class AnalyticEventValueThreadRequestModel {

    /**
     * Every field is boxed, so any the caller does not set stays null and is dropped from the JSON
     * under Gson's defaults.
     */
    @SerializedName("alive")
    private Boolean alive;

    @SerializedName("daemon")
    private Boolean daemon;

    @SerializedName("id")
    private Long id;

    @SerializedName("interrupted")
    private Boolean interrupted;

    @SerializedName("name")
    private String name;

    @SerializedName("priority")
    private Integer priority;

    public void setAlive(Boolean alive) {
        this.alive = alive;
    }

    public void setDaemon(Boolean daemon) {
        this.daemon = daemon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInterrupted(Boolean interrupted) {
        this.interrupted = interrupted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
