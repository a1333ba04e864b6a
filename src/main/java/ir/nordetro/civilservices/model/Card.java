/*
 * Holds one card's data as parsed from the server: an id, title and subtitle, a closable flag, and
 * three JSON objects for the body and the two buttons. The fields are filled through setters, and
 * ordering is the only field with a getter here, which lets other code sort cards.
 */
package ir.nordetro.civilservices.model;

import org.json.JSONObject;

/**
 * A home card from the app server.
 */
public class Card extends BaseModel {

    private int id;
    private String title;
    private String subtitle;
    private boolean closable;
    /**
     * Kept as parsed JSON objects rather than separate fields, so their inner keys are not checked
     * in this class.
     */
    private JSONObject content;
    private JSONObject leftButton;
    private JSONObject rightButton;
    private int ordering;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public void setLeftButton(JSONObject leftButton) {
        this.leftButton = leftButton;
    }

    public void setRightButton(JSONObject rightButton) {
        this.rightButton = rightButton;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }}
