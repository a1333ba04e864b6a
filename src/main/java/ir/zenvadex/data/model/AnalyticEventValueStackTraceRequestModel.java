/*
 * One stack frame for the JSON stack_trace list, with its class, method, file and line number.
 */
package ir.zenvadex.data.model;

import com.google.gson.annotations.SerializedName;

public class AnalyticEventValueStackTraceRequestModel {

    @SerializedName("class_name")
    private String className;

    @SerializedName("method_name")
    private String methodName;

    @SerializedName("file_name")
    private String fileName;

    /**
     * Integer rather than int, so an unset line number stays null and Gson's default handling of
     * nulls leaves it out of the JSON.
     */
    @SerializedName("line_number")
    private Integer lineNumber;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLineNumber(Integer lineNumber) {
        this.lineNumber = lineNumber;
    }
}
