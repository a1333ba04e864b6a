/*
 * Holds the app's shared data and user state in one lazily created instance: a Room database,
 * notifications, favorites, visited items, search history and the drawer JSON. init builds the
 * database first and then fills the in-memory services. It loads them from the database tables
 * when the category table has rows, and otherwise from the bundled "data" asset. In both cases it
 * then asks DataService for a remote update. Favorites, visited items and search history are read
 * lazily from MainActivity's activity preferences into cached lists, and each change writes the
 * whole list back as one joined string. Every preference read and write goes through
 * MainActivity.instance, so these methods need that activity to exist.
 */
package ir.nordetro.civilservices.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.services.CategoryService;
import ir.nordetro.civilservices.services.DataService;
import ir.nordetro.civilservices.services.GadgetService;
import ir.nordetro.civilservices.services.ItemService;
import ir.nordetro.civilservices.services.MenuService;
import ir.nordetro.civilservices.services.NotificationService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLoader {
    private static final String TAG = "DataLoader";

    /**
     * The one shared loader. getInstance creates it on first use, and onDestroy clears it so the
     * next call builds a fresh, uninitialized loader.
     */
    private static DataLoader instance;
    private AppDatabase db;
    private List<Notification> notifications;
    /**
     * Set to true when the local load from the database or the asset succeeds, and again when the
     * remote update succeeds. If the asset JSON fails to parse and the update fails, it stays
     * false.
     */
    private boolean isDataPrepared;
    /**
     * Stays null until getSearchedQueries loads it. addSearchedQuery and removeSearchedQuery use
     * it directly, so getSearchedQueries must run before them.
     */
    private List<String> searchHistory;
    /**
     * Cache for getDrawer. A failed parse leaves it null, so the next call tries again.
     */
    private JSONArray drawer;


    public static DataLoader getInstance() {
        if (instance == null) {
            instance = new DataLoader();
        }
        return instance;
    }

    /**
     * Counts as initialized once ItemService holds at least one item, whichever source filled it.
     */
    public boolean isInitialized() {
        return !ItemService.getAll().isEmpty();
    }

    public void init(Activity activity) {
        // The field first takes whatever getAll returns right away. When the listener fires later,
        // it is replaced with the response list.
        notifications = NotificationService.getAll(new Response.Listener<List<Notification>>() {
            @Override
            public void onResponse(List<Notification> response) {
                notifications = response;
            }
        });
        // The database must be built before updateData, because updateData reads every table
        // through getDB().
        initializeRoom(activity.getApplicationContext());
        updateData(activity.getApplicationContext());
    }


    /**
     * Builds the database file "civil-data". Each call replaces db with a new instance. With
     * fallbackToDestructiveMigration, Room drops and recreates the tables when the schema version
     * changes and no migration is given, so stored rows are lost.
     */
    public void initializeRoom(Context context) {
        db = Room.databaseBuilder(context,
                AppDatabase.class, "civil-data")
                .fallbackToDestructiveMigration()
                .build();
    }

    public AppDatabase getDB() {
        return db;
    }

    /**
     * Loads local data into the services on the calling thread, then starts a remote refresh whose
     * result arrives through the listener.
     */
    private void updateData(Context context) {
        // get data from db
        List<Category> categories = getDB().categoryDao().getAll();
        // A non-empty category table is taken to mean the database was already filled. The menu,
        // item and gadget tables are then read without their own emptiness checks.
        if (!categories.isEmpty()) {
            List<Menu> menus = getDB().menuDao().getAll();
            List<Item> items = getDB().itemDao().getAll();
            List<Gadget> gadgets = getDB().gadgetDao().getAll();
            CategoryService.fillOut(categories);
            MenuService.fillOut(menus);
            ItemService.fillOut(items);
            GadgetService.fillOut(gadgets);
            Log.d(TAG, "updateData: Data Loaded from DB");
            isDataPrepared = true;
        } else {
            // get data from file
            String string = readData(context);
            Log.d(TAG, "updateData: string: " + string);
            try {
                DataService.updateOrCreate(new JSONObject(string));
                isDataPrepared = true;
                Log.d(TAG, "updateData: Data Loaded from file");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // update data
        DataService.update(new DataService.OnUpdateListener() {
            @Override
            public void onUpdate() {
                Log.d(TAG, "updateData: Data Updated");
                isDataPrepared = true;
            }

            @Override
            public void onError(VolleyError error) {
                Log.d(TAG, "updateData: Error on Updating data: " + error.getMessage());
            }
        });
    }


    /**
     * Reads the whole "data" asset into memory one byte at a time and decodes it as UTF-8. Any
     * IOException, including a missing asset, gives "".
     */
    private String readData(Context context) {
        try {
            InputStream is = context.getResources().getAssets().open("data");
            BufferedInputStream bfs = new BufferedInputStream(is);
            int ch;
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            // read() returns -1 at end of stream, which ends the loop. Each other value is a
            // single byte from 0 to 255.
            ch = bfs.read();
            while (ch != -1) {
                ba.write((byte) ch);
                ch = bfs.read();
            }

            String response = ba.toString("UTF-8");
            return response;
        } catch (IOException e) {
            return "";
        }
    }

    private boolean unpackZip(Context context) {
        return true;
    }

    /**
     * Joins the raw resource's lines with no separator, because readLine strips line endings. For
     * example, "{\"a\":\n1}" comes back as "{\"a\":1}". An IOException in the middle returns the
     * lines read so far, and the reader is closed in every case.
     */
    public static String getDataFromFile(Context context, int resource) {
        BufferedReader reader = null;
        String text = "";
        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resource)));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                text = text + mLine;
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        return text;
    }

    /**
     * Works the same way for a File. A missing file throws FileNotFoundException, which is an
     * IOException, so it gives "".
     */
    public static String getDataFromFile(Context context, File file) {
        BufferedReader reader = null;
        String text = "";
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                text = text + mLine;
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        return text;
    }

    /**
     * synchronized only covers creating and starting the task. The database writes run later on
     * the AsyncTask thread.
     */
    @SuppressLint("StaticFieldLeak")
    synchronized
    public void insertData(final List<Category> categories, final List<Menu> menus,
                           final List<Item> items, final List<Gadget> gadgets) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                AppDatabase db = getDB();
                // Does nothing if initializeRoom has not run yet.
                if (db == null) {
                    return null;
                }
                // All four writes share one transaction. Any exception skips
                // setTransactionSuccessful, so endTransaction rolls back every write, and the
                // exception itself is dropped. The gadget table is truncated first, so it ends up
                // holding exactly the given gadgets. Categories, menus and items are inserted on
                // top of the existing rows.
                db.beginTransaction();
                try {
                    db.categoryDao().insert(categories);
                    db.menuDao().insert(menus);
                    db.itemDao().insert(items);
                    db.gadgetDao().truncate();
                    db.gadgetDao().insert(gadgets);
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                } finally {
                    db.endTransaction();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
            }
        }.execute();
    }


    /*-------------------------------------------------------------------------------*/


    private List<String> FAVORITES;
    private List<String> VISITED_ITEMS;
    private static String KEY_SEARCHED_QUERIES = "KEY_SEARCHED_QUERIES";

    /**
     * Parses the "drawer" asset once and returns the cached array after that. On a parse error it
     * returns null.
     */
    public JSONArray getDrawer() {
        if (drawer != null)
            return drawer;

        try {
            drawer = new JSONArray(Utility.getJsonFromAssets("drawer"));
            return drawer;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Favorites are stored as one comma-joined string of ids, for example "12,7" becomes ["12",
     * "7"]. Wrapping the result in an ArrayList makes the fixed-size Arrays.asList result open to
     * add and remove. The cached list itself is returned, so callers that change it change the
     * cache.
     */
    public List<String> getFavoriteItemsKeys() {
        if (FAVORITES == null) {
            String favs = MainActivity.instance.getPreferences(Context.MODE_PRIVATE).getString(MainActivity.instance.getString(R.string.key_saved_favorites), "");
            if (!favs.isEmpty()) {
                FAVORITES = new ArrayList<>(Arrays.asList(favs.split(",")));
            } else {
                FAVORITES = new ArrayList<>();
            }
        }
        return FAVORITES;
    }

    public List<Item> getFavoriteItems() {
        List<String> ids = getFavoriteItemsKeys();
        List<Item> result = new ArrayList<>();

        if (ids == null)
            return result;

        // Ids that ItemService no longer knows are skipped. The stored order is kept, which puts
        // the most recently favorited item first.
        for (String id : ids) {
            Item item = ItemService.get(id);
            if (item == null)
                continue;
            result.add(item);
        }

        return result;
    }

    /**
     * Returns true if the item is a favorite after the call, and false if it was removed or the id
     * is null. New favorites go to the front of the list.
     */
    public boolean toggleFavorite(String itemId) {
        if (itemId == null) {
            return false;
        }

        List<String> favoriteItems = getFavoriteItemsKeys();
        boolean removed = false;
        if (isFavoriteItem(itemId)) {
            favoriteItems.remove(itemId);
            removed = true;
            updateFavoriteList(favoriteItems);
        } else {
            favoriteItems.add(0, itemId);
            removed = false;
            updateFavoriteList(favoriteItems);
        }
        return !removed;
    }

    /**
     * Replaces the cache and saves the ids joined with commas, for example ["7", "12"] becomes
     * "7,12". Ids must not contain a comma, or they load back as separate ids. apply() writes to
     * disk asynchronously.
     */
    private void updateFavoriteList(List<String> items) {
        FAVORITES = items;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            builder.append(items.get(i));
            if (i != items.size() - 1) {
                builder.append(",");
            }
        }
        SharedPreferences.Editor editor = MainActivity.instance
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString(MainActivity.instance.getString(R.string.key_saved_favorites), builder.toString());
        editor.apply();
    }

    public boolean isFavoriteItem(String itemId) {
        List<String> favoriteItems = getFavoriteItemsKeys();
        if (favoriteItems.contains(itemId)) {
            return true;
        }

        return false;
    }

    /**
     * Trims the query and ignores empty queries and exact duplicates. New queries go first, so the
     * history stays newest-first.
     */
    public void addSearchedQuery(String query) {
        query = query.trim();

        if (!query.isEmpty() && !searchHistory.contains(query)) {
            searchHistory.add(0, query);
            updateSearchedQueries();
        }
    }

    public void removeSearchedQuery(String query) {
        searchHistory.remove(query);
        updateSearchedQueries();
    }

    /**
     * Joins the queries with "Ɯ" instead of a comma, so queries that contain commas survive a
     * reload. For example, ["tax, fees", "id"] becomes "tax, feesƜid".
     */
    private void updateSearchedQueries() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < searchHistory.size(); i++) {
            builder.append(searchHistory.get(i));
            if (i != searchHistory.size() - 1) {
                builder.append("Ɯ");
            }
        }
        SharedPreferences.Editor editor = MainActivity.instance
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SEARCHED_QUERIES, builder.toString());
        editor.apply();
    }

    /**
     * Splits the stored string on the same "Ɯ" separator that updateSearchedQueries writes, and
     * caches the result as a mutable list.
     */
    public List<String> getSearchedQueries() {
        if (searchHistory == null) {
            String searches = MainActivity.instance.getPreferences(Context.MODE_PRIVATE).getString(KEY_SEARCHED_QUERIES, "");
            if (!searches.isEmpty()) {
                searchHistory = new ArrayList<>(Arrays.asList(searches.split("Ɯ")));
            } else {
                searchHistory = new ArrayList<>();
            }
        }
        return searchHistory;
    }


    /**
     * Uses the same comma-joined format as favorites, under a separate preference key.
     */
    public List<String> getVisitedItemsKeys() {
        if (VISITED_ITEMS == null) {
            String favs = MainActivity.instance.getPreferences(Context.MODE_PRIVATE).getString(MainActivity.instance.getString(R.string.key_saved_visited_items), "");
            if (!favs.isEmpty()) {
                VISITED_ITEMS = new ArrayList<>(Arrays.asList(favs.split(",")));
            } else {
                VISITED_ITEMS = new ArrayList<>();
            }
        }
        return VISITED_ITEMS;
    }

    /**
     * isVisitedItem loads the cached list before anything is appended. Ids are added at the end,
     * so this list is oldest-first, unlike favorites. The whole list is rewritten on each new
     * visit.
     */
    public void itemVisited(String id) {
        if (isVisitedItem(id)) {
            return;
        }

        if (VISITED_ITEMS == null) {
            VISITED_ITEMS = new ArrayList<>();
        }

        VISITED_ITEMS.add(id);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < VISITED_ITEMS.size(); i++) {
            builder.append(VISITED_ITEMS.get(i));
            if (i != VISITED_ITEMS.size() - 1) {
                builder.append(",");
            }
        }
        SharedPreferences.Editor editor = MainActivity.instance
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString(MainActivity.instance.getString(R.string.key_saved_visited_items), builder.toString());
        editor.apply();
    }

    public boolean isVisitedItem(String itemId) {
        List<String> visitedItems = getVisitedItemsKeys();
        if (visitedItems.contains(itemId)) {
            return true;
        }

        return false;
    }


    /**
     * Each setPreferences overload writes one value to the activity preferences with an
     * asynchronous apply().
     */
    public static void setPreferences(String key, int value) {
        SharedPreferences.Editor editor = MainActivity.instance
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * The Long is unboxed for putLong, so a null value throws.
     */
    public static void setPreferences(String key, Long value) {
        SharedPreferences.Editor editor = MainActivity.instance
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setPreferences(String key, String value) {
        SharedPreferences.Editor editor = MainActivity.instance
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent. The type of the default picks the overload, so
     * a value stored as a long needs a long default such as 0L. An int literal selects this int
     * reader.
     */
    public static int getPreferences(String key, int defaultValue) {
        return MainActivity.instance.getPreferences(Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static long getPreferences(String key, long defaultValue) {
        return MainActivity.instance.getPreferences(Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static String getPreferences(String key, String defaultValue) {
        return MainActivity.instance.getPreferences(Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public boolean isDataPrepared() {
        return isDataPrepared;
    }

    /**
     * Drops the shared instance, and with it the cached lists, the drawer and the database
     * reference.
     */
    public static void onDestroy() {
        instance = null;
    }

    /**
     * Until the NotificationService listener fires, this holds the value getAll returned right
     * away.
     */
    public List<Notification> getNotifications() {
        return notifications;
    }

}
