/*
 * Holds one analytics event and turns it into the request model that the data layer sends. The
 * constructor needs a type and a title, takes an optional action, and stamps the current time.
 * Setters fill the other fields, all of them optional. toModel builds a dotted event name from the
 * type, label, title and action, with whitespace replaced by underscores, and copies every other
 * field into a data object. A nested ExceptionModel is converted along the way. toModel writes the
 * cleaned title and label back into the fields, so a second call yields the same name.
 */
package ir.zenvadex.module.analytic.domain.model;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;

import ir.zenvadex.data.model.AnalyticEventRequestModel;
import ir.zenvadex.data.model.AnalyticEventValueRequestModel;
import ir.zenvadex.helper.TimeHelper;

import java.io.Serializable;

public class EventModel implements Serializable {


    /**
     * event type
     */
    TypeEnum type;

    /**
     * event title
     */
    String title;

    /**
     * event label
     */
    String label;

    /**
     * event action
     */
    ActionEnum action;

    String operator;

    private String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    private String developerTAG;

    public void setDeveloperTAG(String developerTAG) {
        this.developerTAG = developerTAG;
    }


    Long price;

    String sku;

    String session;

    String url;

    ExceptionModel exception;
    /**
     * session id
     */
    String app_session;

    String errorCode;


    /**
     * event time
     */
    String time;

    JsonObject tags;

    /**
     * The time is taken here, at creation, not when the event is sent. type and title must not be
     * null, because toModel calls type.name() and title.trim() without checks.
     */
    public EventModel(@NonNull TypeEnum type, @NonNull String title,  ActionEnum action) {

        this.type = type;
        this.title = title;
        this.action = action;

        this.time = TimeHelper.getNowISO8601();
    }


    public void setTags(JsonObject tags) {
        this.tags = tags;
    }

    public void setAppSession(String app_session) {
        this.app_session = app_session;
    }

    public void setException(ExceptionModel exception) {
        this.exception = exception;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * parse class to sending model class
     *
     * @return parsed model
     */
    public AnalyticEventRequestModel toModel() {

        /**
         * sending model */
        AnalyticEventRequestModel model = new AnalyticEventRequestModel();

        // The enum constant's name starts the event name, so renaming a constant changes the names
        // that are sent.
        String name = type.name();

        // Trim, then turn spaces, tabs and newlines into underscores, and store the result back in
        // title; for example "a b\tc" becomes "a_b_c".
        title = title.trim();
        title = title.replace(' ', '_');
        title = title.replace('\t', '_');
        title = title.replace('\n', '_');

        // The label becomes a segment of the name only when it was set. It is cleaned the same way
        // as the title.
        if (this.label != null) {

            label = label.trim();
            label = label.replace(' ', '_');
            label = label.replace('\t', '_');
            label = label.replace('\n', '_');

            if (this.label != null)
                name = name + "." + this.label;

        }
        // Worked example: type response, label "rest", title "error" and no action give
        // "response.rest.error", the exact name AddEvent checks for its URL counter.
        name = name + "." + title;


        // A null action adds nothing, so the name then ends with the title.
        name = name + (this.action != null ? "." + action.name() : "");


        model.setName(name);
        model.setTime(time);

        // The data object must be set before the getData() calls below, which all write into it.
        model.setData(new AnalyticEventValueRequestModel());
        model.getData().setOperator(operator);
        model.getData().setPackageName(this.packageName);
        model.getData().setDeveloper_tag(this.developerTAG);
        model.getData().setPrice(price);
        model.getData().setSession(session);
        model.getData().setSku(sku);
        model.getData().setApp_session(app_session);
        model.getData().setError_code(errorCode);
        model.getData().setUrl(url);
        model.getData().setTags(tags);
        // A null exception stays null; otherwise its whole cause chain is converted recursively.
        model.getData().setException((exception == null ? null : exception.toModel()));

        return model;
    }


    /**
     * Constant names are copied verbatim into the event name through name().
     */
    public enum ActionEnum {
        open,
        start,
        stop,
        close,
        click,
        focus,
        error,
        exception,
        init,
        action,
        detect,
        changeState,
        paySuccess,
        payCancel,
        cancelSubcribeCancel,
        addDownload,
        stopDownload,
        installDownload,
        cancelSubcribeSuccess
    }

    public enum TypeEnum {
        action,
        view,
        init,
        response,
        error,
        destroy,
        switching,
        mainAction
    }


}
