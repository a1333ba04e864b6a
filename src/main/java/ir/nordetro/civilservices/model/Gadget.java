/*
 * Room entity for the gadgets table, keyed by name. Besides the display fields (title, icon,
 * colour, category number, ordering), it keeps a free-form JSON payload as text in data.
 * setData(JSONObject) serialises that payload and getDataObject parses it back. A status of 1
 * marks a published gadget, and the is_new column backs the new flag.
 */
package ir.nordetro.civilservices.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A home-screen gadget; name selects its implementation in GadgetService.
 */
@Entity(tableName = "gadgets")
public class Gadget extends BaseModel {

    /**
     * The name is the primary key, so no two stored gadgets can share a name.
     */
    @PrimaryKey
    @NonNull
    private String name;

    private String title;
    private int category;
    private int color;

    // JSON object text; see getDataObject.
    private String data;

    private String icon;
    private String instant;
    private boolean favorite;
    private int ordering;

    /**
     * Without this annotation Room would name the column after the field, isNew.
     */
    @ColumnInfo(name = "is_new")
    private boolean isNew;

    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getInstant() {
        return instant;
    }

    public void setInstant(String instant) {
        this.instant = instant;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * A null object stores null, which getDataObject later reads as an empty object; any other
     * object is kept as its JSON text.
     */
    public void setData(JSONObject data) {
        this.data = data == null ? null : data.toString();
    }

    /**
     * The data parsed as an object; empty when there is none or it is not an object.
     */
    public JSONObject getDataObject() {
        // Each call parses the text anew and returns a fresh object, so changes made to the result
        // are not kept unless passed back through setData.
        if (data == null) return new JSONObject();
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    /**
     * Only status 1 counts; 0 or any other value means unpublished.
     */
    public boolean isPublished() {
        return status == 1;
    }

    public int compare(Gadget other) {
        return Integer.compare(ordering, other.ordering);
    }
}
