/*
 * Room entity for the "items" table and the in-memory model of one item. Each row points to its
 * menu through the indexed menu_id foreign key. The Menu object is not stored and is looked up
 * from MenuService on first use. The type column is a bit mask of content kinds, tested by the
 * has* methods. isNew combines the stored is_new flag with DataLoader's visited list, so an item
 * stops being new once it has been visited.
 */
package ir.nordetro.civilservices.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import ir.nordetro.civilservices.services.MenuService;

import org.json.JSONArray;

@Entity(tableName = "items",
        indices = {@Index("status"), @Index(value = "menu_id", name = "menu_idx")},
        foreignKeys = {@ForeignKey(entity = Menu.class, parentColumns = "id",
                childColumns = "menu_id")})
public class Item extends BaseModel {

    // Separate bits of the type mask, so one item can combine kinds. For example, type 5
    // (0b00000101) has a description and SMS.
    private static final int TYPE_DESCRIPTION = 0b00000001;
    private static final int TYPE_USSD = 0b00000010;
    private static final int TYPE_SMS = 0b00000100;
    private static final int TYPE_GALLERY = 0b00001000;
    private static final int TYPE_VIDEO = 0b00010000;

    @ColumnInfo(name = "id")
    @PrimaryKey
    @NonNull
    private String id;

    @ColumnInfo(name = "menu_id")
    private String menuId;

    @Ignore
    private Menu menu;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "is_new")
    private boolean isNew;

    @ColumnInfo(name = "type")
    private int type;

    @ColumnInfo(name = "view")
    private JSONArray view;

    @ColumnInfo(name = "ordering")
    private int ordering;

    // Defaults to 1, which isPublished treats as published. Any other value counts as unpublished.
    @ColumnInfo(name = "status")
    private int status = 1;

    @ColumnInfo(name = "cover")
    private String cover;

    @ColumnInfo(name = "thumbnail")
    private String thumbnail;

    @ColumnInfo(name = "is_free")
    private boolean isFree;

    @ColumnInfo(name = "featured")
    private boolean featured;

    public Item() {
    }

    // Records the visit only while the item still counts as new, so items never flagged new are
    // never added to the visited list.
    public void visited() {
        if (isNew()) {
            DataLoader.getInstance().itemVisited(id);
        }
    }

    public boolean isPublished() {
        return status == 1;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    // Caches the first lookup. A null result is looked up again on the next call.
    public Menu getMenu() {
        if (this.menu == null) {
            this.menu = MenuService.get(getMenuId());
        }
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    // Still new only if is_new is set and the id is not in the visited list. For example, is_new
    // true with the id already visited gives false.
    public boolean isNew() {
        if (!this.isNew)
            return false;
        return !DataLoader.getInstance().isVisitedItem(this.id);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public JSONArray getView() {
        return view;
    }

    public void setView(JSONArray view) {
        this.view = view;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public String getCover() {
        return cover;
    }

    // A null cover is stored as "", so getCover never returns null after this setter runs.
    // setThumbnail handles null the same way.
    public void setCover(String cover) {
        this.cover = cover == null ? "" : cover;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail == null ? "" : thumbnail;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    // Every flag sits in the low bits, never the sign bit, so a test result above 0 means the bit
    // is set.
    public boolean hasVideo() {
        return (type & TYPE_VIDEO) > 0;
    }

    public boolean hasGallery() {
        return (type & TYPE_GALLERY) > 0;
    }

    public boolean hasSMS() {
        return (type & TYPE_SMS) > 0;
    }

    public boolean hasUSSD() {
        return (type & TYPE_USSD) > 0;
    }

    public boolean hasDescription() {
        return (type & TYPE_DESCRIPTION) > 0;
    }
}
