/*
 * Builds the SQLite-backed implementation of AppDatabase for seven tables: items, menus,
 * categories, gadgets, Loan, IncomeCheck and OutgoingCheck. The Room runtime calls
 * createOpenHelper and createInvalidationTracker, and SQLite open events later call back into the
 * anonymous RoomOpenHelper.Delegate to create, drop, open or validate the schema. The table names
 * appear in createAllTables, dropAllTables, validateMigration and createInvalidationTracker, and
 * all four must stay in step. The identity hash string appears twice and must match in both
 * places. Each DAO accessor builds one instance on first use, passes it this database, and returns
 * that same instance afterwards.
 */
package ir.nordetro.civilservices.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import ir.nordetro.civilservices.db.dao.CategoryDao;
import ir.nordetro.civilservices.db.dao.CategoryDao_Impl;
import ir.nordetro.civilservices.db.dao.GadgetDao;
import ir.nordetro.civilservices.db.dao.GadgetDao_Impl;
import ir.nordetro.civilservices.db.dao.IncomeCheckDao;
import ir.nordetro.civilservices.db.dao.IncomeCheckDao_Impl;
import ir.nordetro.civilservices.db.dao.ItemDao;
import ir.nordetro.civilservices.db.dao.ItemDao_Impl;
import ir.nordetro.civilservices.db.dao.LoanDao;
import ir.nordetro.civilservices.db.dao.LoanDao_Impl;
import ir.nordetro.civilservices.db.dao.MenuDao;
import ir.nordetro.civilservices.db.dao.MenuDao_Impl;
import ir.nordetro.civilservices.db.dao.OutgoingCheckDao;
import ir.nordetro.civilservices.db.dao.OutgoingCheckDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Implements the abstract open-helper, invalidation-tracker and DAO methods of AppDatabase, and
 * passes itself to every DAO so that all DAOs share its connection and its tracker.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cache for itemDao(), null until the first call; volatile so that the unlocked read in
   * itemDao() sees an instance that another thread wrote inside the synchronized block.
   */
  private volatile ItemDao _itemDao;

  /**
   * Cache for menuDao(); published the same way as _itemDao.
   */
  private volatile MenuDao _menuDao;

  /**
   * Cache for categoryDao(); set at most once, under the monitor of this object.
   */
  private volatile CategoryDao _categoryDao;

  /**
   * Cache for gadgetDao(); same publication rule as the other DAO fields.
   */
  private volatile GadgetDao _gadgetDao;

  /**
   * Cache for loanDao(); same publication rule as the other DAO fields.
   */
  private volatile LoanDao _loanDao;

  /**
   * Cache for IncomeCheckDao(); same publication rule as the other DAO fields.
   */
  private volatile IncomeCheckDao _incomeCheckDao;

  /**
   * Cache for OutgoingCheckDao(); same publication rule as the other DAO fields.
   */
  private volatile OutgoingCheckDao _outgoingCheckDao;

  /**
   * Wraps the schema delegate in a RoomOpenHelper callback and hands it to the configured factory;
   * nothing is opened here, and the delegate methods run only when the returned helper opens the
   * database.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 20 is the schema version handed to RoomOpenHelper; the trailing string argument must equal
    // the hash that createAllTables writes into room_master_table, because RoomOpenHelper compares
    // the stored hash with it when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
      // items is created before the menus table it references, which SQLite accepts because
      // foreign-key targets are only checked when rows are written with enforcement on.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is a TEXT primary key; menu_id may be null, and its NO ACTION rule means that once
        // onOpen enables foreign keys, deleting or re-keying a menus row that items still point to
        // fails instead of cascading.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `items` (`id` TEXT NOT NULL, `menu_id` TEXT, `title` TEXT, `is_new` INTEGER NOT NULL, `type` INTEGER NOT NULL, `view` TEXT, `status` INTEGER NOT NULL, `ordering` INTEGER NOT NULL, `cover` TEXT, `thumbnail` TEXT, `is_free` INTEGER NOT NULL, `featured` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`menu_id`) REFERENCES `menus`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Index names here must equal the TableInfo.Index names in validateMigration, or
        // validation after a migration throws.
        _db.execSQL("CREATE  INDEX `index_items_status` ON `items` (`status`)");
        _db.execSQL("CREATE  INDEX `menu_idx` ON `items` (`menu_id`)");
        // menus references categories the same way items references menus, forming the chain
        // categories, menus, items.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menus` (`id` TEXT NOT NULL, `category_id` TEXT, `title` TEXT, `ordering` INTEGER NOT NULL, `status` INTEGER NOT NULL, `icon` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`category_id`) REFERENCES `categories`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_menus_status` ON `menus` (`status`)");
        _db.execSQL("CREATE  INDEX `category_idx` ON `menus` (`category_id`)");
        // categories has no foreign key and only a status index, so its validation below uses an
        // empty foreign-key set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `title` TEXT, `style` INTEGER NOT NULL, `ordering` INTEGER NOT NULL, `status` INTEGER NOT NULL, `color` INTEGER NOT NULL, `icon` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_categories_status` ON `categories` (`status`)");
        // gadgets is keyed by its TEXT name column and has no foreign keys or indices.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gadgets` (`name` TEXT NOT NULL, `title` TEXT, `category` INTEGER NOT NULL, `color` INTEGER NOT NULL, `data` TEXT, `icon` TEXT, `instant` TEXT, `favorite` INTEGER NOT NULL, `ordering` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        // AUTOINCREMENT makes SQLite hand out ids that keep rising and never reuses the id of a
        // deleted Loan row; alarmDay is an INTEGER here, unlike in the two check tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Loan` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFavorite` INTEGER NOT NULL, `isOver` INTEGER NOT NULL, `title` TEXT, `price` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `dueDate` INTEGER NOT NULL, `installmentRate` INTEGER NOT NULL, `installmentCount` INTEGER NOT NULL, `notifCount` INTEGER NOT NULL, `minderType` INTEGER NOT NULL, `createdDate` INTEGER NOT NULL, `alarmDay` INTEGER NOT NULL, `leftPrice` INTEGER NOT NULL, `amountOfInstallment` INTEGER NOT NULL)");
        // day, month, year and alarmDay are stored as nullable TEXT, so any ordering by date on
        // this table compares strings, not numbers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IncomeCheck` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFavorite` INTEGER NOT NULL, `owner` TEXT, `price` INTEGER NOT NULL, `day` TEXT, `month` TEXT, `year` TEXT, `minderType` INTEGER NOT NULL, `alarmDay` TEXT, `bank` TEXT, `number` TEXT)");
        // Same shape as IncomeCheck except that receiver takes the place of owner.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OutgoingCheck` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFavorite` INTEGER NOT NULL, `receiver` TEXT, `price` INTEGER NOT NULL, `day` TEXT, `month` TEXT, `year` TEXT, `minderType` INTEGER NOT NULL, `alarmDay` TEXT, `bank` TEXT, `number` TEXT)");
        // Bookkeeping table read by RoomOpenHelper; it holds the identity hash checked on every
        // open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row however many times this runs, with
        // the hash overwritten rather than duplicated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5abd00ae91cf8e3769e25fed4ffec28c\")");
      }

      // Drops the seven entity tables but leaves room_master_table, whose single row a following
      // createAllTables overwrites.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `items`");
        _db.execSQL("DROP TABLE IF EXISTS `menus`");
        _db.execSQL("DROP TABLE IF EXISTS `categories`");
        _db.execSQL("DROP TABLE IF EXISTS `gadgets`");
        _db.execSQL("DROP TABLE IF EXISTS `Loan`");
        _db.execSQL("DROP TABLE IF EXISTS `IncomeCheck`");
        _db.execSQL("DROP TABLE IF EXISTS `OutgoingCheck`");
      }

      // Runs the callbacks registered on the database, in registration order, after the tables
      // exist; mCallbacks is null when none were registered.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The order matters: mDatabase is set first, and the tracker is initialised before any user
      // callback runs, so callbacks find both in place.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // After a migration, describes the expected shape of each table and compares it with the
      // live schema; the first table that differs throws IllegalStateException with both
      // descriptions, and the database open fails.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity 12 matches the number of columns in items; it is only a sizing hint, and
        // the map still grows if a column is added.
        final HashMap<String, TableInfo.Column> _columnsItems = new HashMap<String, TableInfo.Column>(12);
        // Column(name, type, notNull, primaryKeyPosition): position 1 marks the single key column
        // and 0 a column outside the key, so id TEXT NOT NULL PRIMARY KEY becomes (TEXT, true, 1)
        // and menu_id TEXT becomes (TEXT, false, 0).
        _columnsItems.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsItems.put("menu_id", new TableInfo.Column("menu_id", "TEXT", false, 0));
        _columnsItems.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsItems.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsItems.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsItems.put("view", new TableInfo.Column("view", "TEXT", false, 0));
        _columnsItems.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsItems.put("ordering", new TableInfo.Column("ordering", "INTEGER", true, 0));
        _columnsItems.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        _columnsItems.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsItems.put("is_free", new TableInfo.Column("is_free", "INTEGER", true, 0));
        _columnsItems.put("featured", new TableInfo.Column("featured", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItems = new HashSet<TableInfo.ForeignKey>(1);
        // Describes the items-to-menus foreign key; the table name, both NO ACTION rules and both
        // column lists must match the FOREIGN KEY clause in createAllTables.
        _foreignKeysItems.add(new TableInfo.ForeignKey("menus", "NO ACTION", "NO ACTION", Arrays.asList("menu_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesItems = new HashSet<TableInfo.Index>(2);
        // The false flag marks a non-unique index, which matches a plain CREATE INDEX with no
        // UNIQUE keyword.
        _indicesItems.add(new TableInfo.Index("index_items_status", false, Arrays.asList("status")));
        _indicesItems.add(new TableInfo.Index("menu_idx", false, Arrays.asList("menu_id")));
        final TableInfo _infoItems = new TableInfo("items", _columnsItems, _foreignKeysItems, _indicesItems);
        // Reads the live columns, foreign keys and indices of items from the open database for the
        // comparison below.
        final TableInfo _existingItems = TableInfo.read(_db, "items");
        // Any difference between expected and found, such as a nullability, type or index name
        // change, ends validation with the exception.
        if (! _infoItems.equals(_existingItems)) {
          throw new IllegalStateException("Migration didn't properly handle items(ir.nordetro.civilservices.model.Item).\n"
                  + " Expected:\n" + _infoItems + "\n"
                  + " Found:\n" + _existingItems);
        }
        final HashMap<String, TableInfo.Column> _columnsMenus = new HashMap<String, TableInfo.Column>(6);
        _columnsMenus.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsMenus.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0));
        _columnsMenus.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsMenus.put("ordering", new TableInfo.Column("ordering", "INTEGER", true, 0));
        _columnsMenus.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsMenus.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenus = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMenus.add(new TableInfo.ForeignKey("categories", "NO ACTION", "NO ACTION", Arrays.asList("category_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMenus = new HashSet<TableInfo.Index>(2);
        _indicesMenus.add(new TableInfo.Index("index_menus_status", false, Arrays.asList("status")));
        _indicesMenus.add(new TableInfo.Index("category_idx", false, Arrays.asList("category_id")));
        final TableInfo _infoMenus = new TableInfo("menus", _columnsMenus, _foreignKeysMenus, _indicesMenus);
        final TableInfo _existingMenus = TableInfo.read(_db, "menus");
        if (! _infoMenus.equals(_existingMenus)) {
          throw new IllegalStateException("Migration didn't properly handle menus(ir.nordetro.civilservices.model.Menu).\n"
                  + " Expected:\n" + _infoMenus + "\n"
                  + " Found:\n" + _existingMenus);
        }
        final HashMap<String, TableInfo.Column> _columnsCategories = new HashMap<String, TableInfo.Column>(7);
        _columnsCategories.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsCategories.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsCategories.put("style", new TableInfo.Column("style", "INTEGER", true, 0));
        _columnsCategories.put("ordering", new TableInfo.Column("ordering", "INTEGER", true, 0));
        _columnsCategories.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsCategories.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsCategories.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        // The empty set asserts that the live categories table also has no foreign keys.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategories = new HashSet<TableInfo.Index>(1);
        _indicesCategories.add(new TableInfo.Index("index_categories_status", false, Arrays.asList("status")));
        final TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
        final TableInfo _existingCategories = TableInfo.read(_db, "categories");
        if (! _infoCategories.equals(_existingCategories)) {
          throw new IllegalStateException("Migration didn't properly handle categories(ir.nordetro.civilservices.model.Category).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories);
        }
        final HashMap<String, TableInfo.Column> _columnsGadgets = new HashMap<String, TableInfo.Column>(11);
        _columnsGadgets.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsGadgets.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsGadgets.put("category", new TableInfo.Column("category", "INTEGER", true, 0));
        _columnsGadgets.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsGadgets.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsGadgets.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsGadgets.put("instant", new TableInfo.Column("instant", "TEXT", false, 0));
        _columnsGadgets.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0));
        _columnsGadgets.put("ordering", new TableInfo.Column("ordering", "INTEGER", true, 0));
        _columnsGadgets.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsGadgets.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGadgets = new HashSet<TableInfo.ForeignKey>(0);
        // Empty sets for gadgets mean that an index or foreign key added to the live table, but
        // not listed here, fails validation.
        final HashSet<TableInfo.Index> _indicesGadgets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGadgets = new TableInfo("gadgets", _columnsGadgets, _foreignKeysGadgets, _indicesGadgets);
        final TableInfo _existingGadgets = TableInfo.read(_db, "gadgets");
        if (! _infoGadgets.equals(_existingGadgets)) {
          throw new IllegalStateException("Migration didn't properly handle gadgets(ir.nordetro.civilservices.model.Gadget).\n"
                  + " Expected:\n" + _infoGadgets + "\n"
                  + " Found:\n" + _existingGadgets);
        }
        final HashMap<String, TableInfo.Column> _columnsLoan = new HashMap<String, TableInfo.Column>(15);
        // Unlike the TEXT keys of items, menus and categories, the key here is INTEGER, matching
        // the autoincrement id in the CREATE statement.
        _columnsLoan.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLoan.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0));
        _columnsLoan.put("isOver", new TableInfo.Column("isOver", "INTEGER", true, 0));
        _columnsLoan.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsLoan.put("price", new TableInfo.Column("price", "INTEGER", true, 0));
        _columnsLoan.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
        _columnsLoan.put("dueDate", new TableInfo.Column("dueDate", "INTEGER", true, 0));
        _columnsLoan.put("installmentRate", new TableInfo.Column("installmentRate", "INTEGER", true, 0));
        _columnsLoan.put("installmentCount", new TableInfo.Column("installmentCount", "INTEGER", true, 0));
        _columnsLoan.put("notifCount", new TableInfo.Column("notifCount", "INTEGER", true, 0));
        _columnsLoan.put("minderType", new TableInfo.Column("minderType", "INTEGER", true, 0));
        _columnsLoan.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0));
        // alarmDay is INTEGER for Loan but TEXT for both check tables, so changing one of them
        // means editing its CREATE statement and this entry together.
        _columnsLoan.put("alarmDay", new TableInfo.Column("alarmDay", "INTEGER", true, 0));
        _columnsLoan.put("leftPrice", new TableInfo.Column("leftPrice", "INTEGER", true, 0));
        _columnsLoan.put("amountOfInstallment", new TableInfo.Column("amountOfInstallment", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoan = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoan = new TableInfo("Loan", _columnsLoan, _foreignKeysLoan, _indicesLoan);
        final TableInfo _existingLoan = TableInfo.read(_db, "Loan");
        if (! _infoLoan.equals(_existingLoan)) {
          throw new IllegalStateException("Migration didn't properly handle Loan(ir.nordetro.civilservices.model.Loan).\n"
                  + " Expected:\n" + _infoLoan + "\n"
                  + " Found:\n" + _existingLoan);
        }
        // IncomeCheck and OutgoingCheck describe the same eleven columns, apart from owner and
        // receiver, so a change to one usually has to be repeated in the other.
        final HashMap<String, TableInfo.Column> _columnsIncomeCheck = new HashMap<String, TableInfo.Column>(11);
        _columnsIncomeCheck.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsIncomeCheck.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0));
        _columnsIncomeCheck.put("owner", new TableInfo.Column("owner", "TEXT", false, 0));
        _columnsIncomeCheck.put("price", new TableInfo.Column("price", "INTEGER", true, 0));
        _columnsIncomeCheck.put("day", new TableInfo.Column("day", "TEXT", false, 0));
        _columnsIncomeCheck.put("month", new TableInfo.Column("month", "TEXT", false, 0));
        _columnsIncomeCheck.put("year", new TableInfo.Column("year", "TEXT", false, 0));
        _columnsIncomeCheck.put("minderType", new TableInfo.Column("minderType", "INTEGER", true, 0));
        _columnsIncomeCheck.put("alarmDay", new TableInfo.Column("alarmDay", "TEXT", false, 0));
        _columnsIncomeCheck.put("bank", new TableInfo.Column("bank", "TEXT", false, 0));
        _columnsIncomeCheck.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncomeCheck = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIncomeCheck = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIncomeCheck = new TableInfo("IncomeCheck", _columnsIncomeCheck, _foreignKeysIncomeCheck, _indicesIncomeCheck);
        final TableInfo _existingIncomeCheck = TableInfo.read(_db, "IncomeCheck");
        if (! _infoIncomeCheck.equals(_existingIncomeCheck)) {
          throw new IllegalStateException("Migration didn't properly handle IncomeCheck(ir.nordetro.civilservices.model.IncomeCheck).\n"
                  + " Expected:\n" + _infoIncomeCheck + "\n"
                  + " Found:\n" + _existingIncomeCheck);
        }
        // Mirrors the IncomeCheck description with receiver in place of owner; it must match the
        // OutgoingCheck CREATE statement column by column.
        final HashMap<String, TableInfo.Column> _columnsOutgoingCheck = new HashMap<String, TableInfo.Column>(11);
        _columnsOutgoingCheck.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOutgoingCheck.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0));
        _columnsOutgoingCheck.put("receiver", new TableInfo.Column("receiver", "TEXT", false, 0));
        _columnsOutgoingCheck.put("price", new TableInfo.Column("price", "INTEGER", true, 0));
        _columnsOutgoingCheck.put("day", new TableInfo.Column("day", "TEXT", false, 0));
        _columnsOutgoingCheck.put("month", new TableInfo.Column("month", "TEXT", false, 0));
        _columnsOutgoingCheck.put("year", new TableInfo.Column("year", "TEXT", false, 0));
        _columnsOutgoingCheck.put("minderType", new TableInfo.Column("minderType", "INTEGER", true, 0));
        _columnsOutgoingCheck.put("alarmDay", new TableInfo.Column("alarmDay", "TEXT", false, 0));
        _columnsOutgoingCheck.put("bank", new TableInfo.Column("bank", "TEXT", false, 0));
        _columnsOutgoingCheck.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOutgoingCheck = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOutgoingCheck = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOutgoingCheck = new TableInfo("OutgoingCheck", _columnsOutgoingCheck, _foreignKeysOutgoingCheck, _indicesOutgoingCheck);
        final TableInfo _existingOutgoingCheck = TableInfo.read(_db, "OutgoingCheck");
        if (! _infoOutgoingCheck.equals(_existingOutgoingCheck)) {
          throw new IllegalStateException("Migration didn't properly handle OutgoingCheck(ir.nordetro.civilservices.model.OutgoingCheck).\n"
                  + " Expected:\n" + _infoOutgoingCheck + "\n"
                  + " Found:\n" + _existingOutgoingCheck);
        }
      }
    }, "5abd00ae91cf8e3769e25fed4ffec28c");
    // Builds the helper configuration from the context and name held in the DatabaseConfiguration;
    // with SupportSQLiteOpenHelper, a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the configuration decides which SQLite implementation backs the
    // helper; this class only supplies the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Only the tables listed here get change notifications, so a table added to createAllTables but
   * left out of this list never notifies observers; the names must match the CREATE statements
   * exactly, for example Loan.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "items","menus","categories","gadgets","Loan","IncomeCheck","OutgoingCheck");
  }

  /**
   * Double-checked lazy creation: the unlocked read serves every call after the first, and the
   * second check under the lock stops two threads that both saw null from creating two
   * ItemDao_Impl objects. For example, if threads A and B race, A creates the instance, and B then
   * finds it set and returns the same one.
   */
  @Override
  public ItemDao itemDao() {
    if (_itemDao != null) {
      return _itemDao;
    } else {
      synchronized(this) {
        if(_itemDao == null) {
          _itemDao = new ItemDao_Impl(this);
        }
        return _itemDao;
      }
    }
  }

  /**
   * Returns the same single MenuDao_Impl on every call, created on first use under the lock on
   * this object.
   */
  @Override
  public MenuDao menuDao() {
    if (_menuDao != null) {
      return _menuDao;
    } else {
      synchronized(this) {
        if(_menuDao == null) {
          _menuDao = new MenuDao_Impl(this);
        }
        return _menuDao;
      }
    }
  }

  /**
   * CategoryDao_Impl is created once and runs its queries against this database.
   */
  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  /**
   * Same once-only creation for the gadgets DAO, guarded by the same monitor as the other
   * accessors, so first calls to different accessors briefly wait on one another.
   */
  @Override
  public GadgetDao gadgetDao() {
    if (_gadgetDao != null) {
      return _gadgetDao;
    } else {
      synchronized(this) {
        if(_gadgetDao == null) {
          _gadgetDao = new GadgetDao_Impl(this);
        }
        return _gadgetDao;
      }
    }
  }

  /**
   * The Loan DAO is created on the first call and shared by all later callers.
   */
  @Override
  public LoanDao loanDao() {
    if (_loanDao != null) {
      return _loanDao;
    } else {
      synchronized(this) {
        if(_loanDao == null) {
          _loanDao = new LoanDao_Impl(this);
        }
        return _loanDao;
      }
    }
  }

  /**
   * Overrides the abstract method whose name matches its return type, so callers write
   * IncomeCheckDao() on the database; creation follows the same double-checked pattern.
   */
  @Override
  public IncomeCheckDao IncomeCheckDao() {
    if (_incomeCheckDao != null) {
      return _incomeCheckDao;
    } else {
      synchronized(this) {
        if(_incomeCheckDao == null) {
          _incomeCheckDao = new IncomeCheckDao_Impl(this);
        }
        return _incomeCheckDao;
      }
    }
  }

  /**
   * Same naming and creation pattern as IncomeCheckDao(), for the OutgoingCheck table.
   */
  @Override
  public OutgoingCheckDao OutgoingCheckDao() {
    if (_outgoingCheckDao != null) {
      return _outgoingCheckDao;
    } else {
      synchronized(this) {
        if(_outgoingCheckDao == null) {
          _outgoingCheckDao = new OutgoingCheckDao_Impl(this);
        }
        return _outgoingCheckDao;
      }
    }
  }
}
