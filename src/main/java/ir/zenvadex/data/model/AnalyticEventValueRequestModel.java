/*
 * Holds the value part of an analytic event as a Gson-mapped object. Each field's @SerializedName
 * fixes the JSON key it is written under and read from, so renaming a Java field keeps the wire
 * format but changing an annotation does not. Callers fill it through setters and can nest an
 * exception model and a free-form tags object inside it.
 */
package ir.zenvadex.data.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AnalyticEventValueRequestModel {

    @SerializedName("package_name")
    private String package_name;
    @SerializedName("developer_tag")
    private String developer_tag;
    @SerializedName("error_code")
    private String error_code;
    @SerializedName("url")
    private String url;
    /**
     * A raw JsonObject, so whatever keys a caller puts here pass through under "tags" with no
     * fixed schema.
     */
    @SerializedName("tags")
    private JsonObject tags;
    @SerializedName("exception")
    private AnalyticEventValueExceptionRequestModel exception;

    /**
     * These four fields are package-private, so other classes in ir.zenvadex.data.model can set them
     * without the setters.
     */
    @SerializedName("sku")
    String sku;
    @SerializedName("operator")
    String operator;
    /**
     * Boxed Long rather than long, so price can stay null when unset instead of defaulting to 0.
     */
    @SerializedName("price")
    Long price;
    @SerializedName("app_session")
    String app_session;
    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public String getApp_session() {
        return app_session;
    }

    public void setApp_session(String app_session) {
        this.app_session = app_session;
    }

    public void setSession(String session) {
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getSession() {
        return null;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getError_code() {
        return this.error_code;
    }

    public String getUrl() {
        return url;
    }

    public JsonObject getTags() {
        return tags;
    }

    public void setTags(JsonObject tags) {
        this.tags = tags;
    }

    public AnalyticEventValueExceptionRequestModel getException() {
        return exception;
    }

    public void setException(AnalyticEventValueExceptionRequestModel exception) {
        this.exception = exception;
    }

    /**
     * The method name differs from the field, but the value is still written under the
     * "package_name" key from the field's annotation.
     */
    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    public String getPackageName() {
        return this.package_name;
    }

    public void setDeveloper_tag(String developer_tag) {
        this.developer_tag = developer_tag;
    }
}
