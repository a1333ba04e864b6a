/*
 * Room entity for the categories table that is also filled from server data. A category groups
 * Menu objects, which are held in memory only and never stored with the row. The indexed status
 * column marks a published row with 1, and compare sorts by ordering. The colour is stored as a
 * packed int and can also be set from server text through the String overload.
 */
package ir.nordetro.civilservices.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.graphics.Color;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "categories", indices = {@Index("status")})
public class Category extends BaseModel {

    // Server-assigned string id; Room requires a non-null primary key, so it must be set before
    // insert.
    @PrimaryKey
    @NonNull
    private String id;

    private String title;
    private int style;
    private int ordering;
    private int status;
    private int color;
    private String icon;

    // Filled through addMenu after loading; @Ignore keeps Room from mapping the list to a column.
    @Ignore
    private List<Menu> menus = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
    /**
     * The server sends the colour as text, e.g. "#1E88E5"; an empty or malformed value keeps the
     * colour unchanged.
     */
    public void setColor(String color) {
        try {
            this.color = Color.parseColor(color);
        } catch (RuntimeException ignore) {
        }
    }

    public List<Menu> getMenus() {
        return menus;
    }

    // A menu already in the list by equals is skipped, so loading the same menu twice leaves one
    // entry.
    public void addMenu(Menu menu) {
        if (!menus.contains(menu)) menus.add(menu);
    }

    public boolean isPublished() {
        return status == 1;
    }

    // Integer.compare avoids the overflow that subtracting orderings could cause; orderings 2 and
    // 5 give a negative result, so 2 sorts first.
    public int compare(Category other) {
        return Integer.compare(ordering, other.ordering);
    }
}
