/*
 * Room entity for menus, each tied to one Category through category_id. That column is indexed for
 * lookups and carries a foreign key that rejects rows whose category is missing. The parent
 * Category object and the Item list are held in memory only: the category is fetched on demand and
 * items are added with addItem. A menu counts as published when status is 1, and compare sorts
 * menus by ordering.
 */
package ir.nordetro.civilservices.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import ir.nordetro.civilservices.services.CategoryService;

import java.util.ArrayList;
import java.util.List;

/**
 * category_id must name an existing Category row, so categories have to be stored before menus.
 */
@Entity(tableName = "menus",
        indices = {@Index("status"), @Index(value = "category_id", name = "category_idx")},
        foreignKeys = {@ForeignKey(entity = Category.class, parentColumns = "id",
                childColumns = "category_id")})
public class Menu extends BaseModel {

    @PrimaryKey
    @NonNull
    private String id;

    // Holds the parent category's id, which getCategory uses for its lazy lookup.
    @ColumnInfo(name = "category_id")
    private String categoryId;

    private String title;
    private int ordering;
    private int status;
    private String icon;

    // Not stored; getCategory fills it lazily from CategoryService by categoryId.
    @Ignore
    private Category category;

    @Ignore
    private List<Item> items = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
    // The lookup runs on the first call and its result is cached. If it gives null, the field
    // stays null and the lookup repeats on the next call. Calling setCategory beforehand skips the
    // lookup.
    public Category getCategory() {
        if (category == null) {
            category = CategoryService.get(categoryId);
        }
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public List<Item> getItems() {
        return items;
    }

    // An item already present by equals is skipped, so loading the same items again does not grow
    // the list.
    public void addItem(Item item) {
        if (!items.contains(item)) items.add(item);
    }

    /**
     * A menu counts as new while one of its items does.
     */
    public boolean isNew() {
        // An empty item list makes the menu not new.
        for (Item item : items) {
            if (item.isNew()) return true;
        }
        return false;
    }

    public boolean isPublished() {
        return status == 1;
    }

    // Sorts ascending by ordering; comparing 3 with 1 gives a positive result, so the menu with
    // ordering 1 comes first.
    public int compare(Menu other) {
        return Integer.compare(ordering, other.ordering);
    }
}
