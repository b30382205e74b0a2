/*
 * Implements a Room database over six tables: bus routes, favorite groups and favorite entries,
 * notifications, floor POI lists and program alerts. createOpenHelper wires a RoomOpenHelper
 * callback that creates, drops and validates those tables and hands it to the SQLite factory from
 * the configuration. createInvalidationTracker lists the same six table names so change
 * notifications reach observers. clearAllTables empties them in one transaction. Each DAO accessor
 * builds its implementation once per database object and caches it in a volatile field.
 */
package com.alvavo.cloud.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.alvavo.cloud.db.dao.BusFavoriteDataDao;
import com.alvavo.cloud.db.dao.BusFavoriteDataDao_Impl;
import com.alvavo.cloud.db.dao.BusFavoriteGroupDao;
import com.alvavo.cloud.db.dao.BusFavoriteGroupDao_Impl;
import com.alvavo.cloud.db.dao.BusRouteDao;
import com.alvavo.cloud.db.dao.BusRouteDao_Impl;
import com.alvavo.cloud.db.dao.NotificationMsgDao;
import com.alvavo.cloud.db.dao.NotificationMsgDao_Impl;
import com.alvavo.cloud.db.dao.TbdPoiListDao;
import com.alvavo.cloud.db.dao.TbdPoiListDao_Impl;
import com.alvavo.cloud.db.dao.TbsAlertDao;
import com.alvavo.cloud.db.dao.TbsAlertDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("all")
public final class ITaipeiDatabase_Impl extends ITaipeiDatabase {
  /**
   * Cached DAO, null until tbsAlertDao() first runs; volatile so the unlocked first read in the
   * accessor sees either null or a fully built instance.
   */
  private volatile TbsAlertDao _tbsAlertDao;

  private volatile BusRouteDao _busRouteDao;

  private volatile NotificationMsgDao _notificationMsgDao;

  private volatile TbdPoiListDao _tbdPoiListDao;

  private volatile BusFavoriteGroupDao _busFavoriteGroupDao;

  private volatile BusFavoriteDataDao _busFavoriteDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 17 is passed to the delegate. RoomOpenHelper calls createAllTables on a fresh
    // file, runs migrations or dropAllTables plus createAllTables on a version change, and checks
    // onValidateSchema after migrating.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table uses an AUTOINCREMENT integer id, so SQLite never reuses ids of deleted
        // rows; all other columns here are nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbsAlert` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` TEXT, `program_name` TEXT, `dj_name` TEXT, `play_time_s` TEXT, `play_time_e` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `busroute` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `routeid` TEXT, `routenamezh` TEXT, `departurezh` TEXT, `destinationzh` TEXT, `city` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notificationNew` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `BatchID` TEXT, `SendNickName` TEXT, `CreateTime` TEXT, `saveTime` TEXT, `Content` TEXT, `MsgPush` TEXT, `Subject` TEXT, `isreaded` TEXT, `functionID` TEXT, `functionName` TEXT, `reference_url` TEXT, `ch_name` TEXT)");
        // floor_number and poi_id are nullable INTEGER columns, unlike the TEXT columns in the
        // other tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbdPoiList` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `floor_number` INTEGER, `floor_name` TEXT, `plan_id` TEXT, `poi_id` INTEGER, `puid` TEXT, `poi_name` TEXT, `icon` TEXT, `is_map` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bus_favorite_group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupName` TEXT)");
        // groupId and routeId are the only NOT NULL columns besides id in any table; no foreign
        // key ties groupId to bus_favorite_group, so deleting a group leaves its rows here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bus_favorite_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupId` INTEGER NOT NULL, `routeId` TEXT NOT NULL, `routeNameZh` TEXT, `city` TEXT, `station` TEXT, `directionPlace` TEXT, `bus_status` TEXT, `bus_index` TEXT, `time` TEXT, `goBackStatus` TEXT)");
        // Room reads the single row with id 42 from this table on open and compares its hash with
        // the identity hash given to RoomOpenHelper below. A mismatch means the file's schema
        // differs from this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal must stay identical to the first hash argument passed to RoomOpenHelper at
        // the end of the delegate, or every open fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '86e331d10ed7a77f05baa2134c10470d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the six entity tables; room_master_table is left alone, and createAllTables
        // later overwrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `tbsAlert`");
        _db.execSQL("DROP TABLE IF EXISTS `busroute`");
        _db.execSQL("DROP TABLE IF EXISTS `notificationNew`");
        _db.execSQL("DROP TABLE IF EXISTS `tbdPoiList`");
        _db.execSQL("DROP TABLE IF EXISTS `bus_favorite_group`");
        _db.execSQL("DROP TABLE IF EXISTS `bus_favorite_data`");
        // Callbacks are told of the destructive migration only after all six tables are gone, so
        // they can react to the data loss.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables, so registered callbacks can seed data into tables that
        // already exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker is started before user callbacks run, so a
        // callback that queries through a DAO finds a working database and tracked tables.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS content-sync triggers before migrations alter tables; no table here is FTS,
        // so this normally finds nothing to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each of the six blocks follows one pattern. It builds the expected TableInfo from a
        // column map, reads the actual layout from the file with TableInfo.read, and returns a
        // failure at the first table that differs. Column arguments are name, type, notNull,
        // primary-key position, default and origin; for example id is INTEGER, notNull true,
        // position 1, while data columns use position 0, meaning not part of the key.
        final HashMap<String, TableInfo.Column> _columnsTbsAlert = new HashMap<String, TableInfo.Column>(6);
        _columnsTbsAlert.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbsAlert.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbsAlert.put("program_name", new TableInfo.Column("program_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbsAlert.put("dj_name", new TableInfo.Column("dj_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbsAlert.put("play_time_s", new TableInfo.Column("play_time_s", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbsAlert.put("play_time_e", new TableInfo.Column("play_time_e", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expected foreign keys and indices are empty, so a table in the file that carries either
        // fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbsAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbsAlert = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbsAlert = new TableInfo("tbsAlert", _columnsTbsAlert, _foreignKeysTbsAlert, _indicesTbsAlert);
        final TableInfo _existingTbsAlert = TableInfo.read(_db, "tbsAlert");
        // The failure message names the table, the entity class, and the expected and found
        // layouts, so a schema drift shows exactly which column differs.
        if (! _infoTbsAlert.equals(_existingTbsAlert)) {
          return new RoomOpenHelper.ValidationResult(false, "tbsAlert(com.alvavo.cloud.db.entity.TbsAlert).\n"
                  + " Expected:\n" + _infoTbsAlert + "\n"
                  + " Found:\n" + _existingTbsAlert);
        }
        final HashMap<String, TableInfo.Column> _columnsBusroute = new HashMap<String, TableInfo.Column>(6);
        _columnsBusroute.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusroute.put("routeid", new TableInfo.Column("routeid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusroute.put("routenamezh", new TableInfo.Column("routenamezh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusroute.put("departurezh", new TableInfo.Column("departurezh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusroute.put("destinationzh", new TableInfo.Column("destinationzh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusroute.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusroute = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusroute = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusroute = new TableInfo("busroute", _columnsBusroute, _foreignKeysBusroute, _indicesBusroute);
        final TableInfo _existingBusroute = TableInfo.read(_db, "busroute");
        if (! _infoBusroute.equals(_existingBusroute)) {
          return new RoomOpenHelper.ValidationResult(false, "busroute(com.alvavo.cloud.db.entity.BusRoute).\n"
                  + " Expected:\n" + _infoBusroute + "\n"
                  + " Found:\n" + _existingBusroute);
        }
        // Capacity 13 matches the thirteen columns put below; a column added to the CREATE
        // statement must also be added here, or validation fails on every open.
        final HashMap<String, TableInfo.Column> _columnsNotificationNew = new HashMap<String, TableInfo.Column>(13);
        _columnsNotificationNew.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("BatchID", new TableInfo.Column("BatchID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("SendNickName", new TableInfo.Column("SendNickName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("CreateTime", new TableInfo.Column("CreateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("saveTime", new TableInfo.Column("saveTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("Content", new TableInfo.Column("Content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("MsgPush", new TableInfo.Column("MsgPush", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("Subject", new TableInfo.Column("Subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("isreaded", new TableInfo.Column("isreaded", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("functionID", new TableInfo.Column("functionID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("functionName", new TableInfo.Column("functionName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("reference_url", new TableInfo.Column("reference_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationNew.put("ch_name", new TableInfo.Column("ch_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationNew = new TableInfo("notificationNew", _columnsNotificationNew, _foreignKeysNotificationNew, _indicesNotificationNew);
        final TableInfo _existingNotificationNew = TableInfo.read(_db, "notificationNew");
        if (! _infoNotificationNew.equals(_existingNotificationNew)) {
          return new RoomOpenHelper.ValidationResult(false, "notificationNew(com.alvavo.cloud.db.entity.NotificationMsg).\n"
                  + " Expected:\n" + _infoNotificationNew + "\n"
                  + " Found:\n" + _existingNotificationNew);
        }
        // floor_number and poi_id are expected as INTEGER, matching their CREATE definitions; a
        // type change on either side breaks the equality check.
        final HashMap<String, TableInfo.Column> _columnsTbdPoiList = new HashMap<String, TableInfo.Column>(9);
        _columnsTbdPoiList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbdPoiList.put("floor_number", new TableInfo.Column("floor_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbdPoiList.put("floor_name", new TableInfo.Column("floor_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbdPoiList.put("plan_id", new TableInfo.Column("plan_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbdPoiList.put("poi_id", new TableInfo.Column("poi_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbdPoiList.put("puid", new TableInfo.Column("puid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbdPoiList.put("poi_name", new TableInfo.Column("poi_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbdPoiList.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbdPoiList.put("is_map", new TableInfo.Column("is_map", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbdPoiList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbdPoiList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbdPoiList = new TableInfo("tbdPoiList", _columnsTbdPoiList, _foreignKeysTbdPoiList, _indicesTbdPoiList);
        final TableInfo _existingTbdPoiList = TableInfo.read(_db, "tbdPoiList");
        if (! _infoTbdPoiList.equals(_existingTbdPoiList)) {
          return new RoomOpenHelper.ValidationResult(false, "tbdPoiList(com.alvavo.cloud.db.entity.TbdPoiList).\n"
                  + " Expected:\n" + _infoTbdPoiList + "\n"
                  + " Found:\n" + _existingTbdPoiList);
        }
        final HashMap<String, TableInfo.Column> _columnsBusFavoriteGroup = new HashMap<String, TableInfo.Column>(2);
        _columnsBusFavoriteGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusFavoriteGroup.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusFavoriteGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusFavoriteGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusFavoriteGroup = new TableInfo("bus_favorite_group", _columnsBusFavoriteGroup, _foreignKeysBusFavoriteGroup, _indicesBusFavoriteGroup);
        final TableInfo _existingBusFavoriteGroup = TableInfo.read(_db, "bus_favorite_group");
        if (! _infoBusFavoriteGroup.equals(_existingBusFavoriteGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "bus_favorite_group(com.alvavo.cloud.db.entity.BusFavoriteGroup).\n"
                  + " Expected:\n" + _infoBusFavoriteGroup + "\n"
                  + " Found:\n" + _existingBusFavoriteGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsBusFavoriteData = new HashMap<String, TableInfo.Column>(11);
        _columnsBusFavoriteData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull true here mirrors NOT NULL in the CREATE statement for groupId and routeId; if
        // the two ever disagree, a freshly created file fails its own validation.
        _columnsBusFavoriteData.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusFavoriteData.put("routeId", new TableInfo.Column("routeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusFavoriteData.put("routeNameZh", new TableInfo.Column("routeNameZh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusFavoriteData.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusFavoriteData.put("station", new TableInfo.Column("station", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusFavoriteData.put("directionPlace", new TableInfo.Column("directionPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusFavoriteData.put("bus_status", new TableInfo.Column("bus_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusFavoriteData.put("bus_index", new TableInfo.Column("bus_index", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusFavoriteData.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusFavoriteData.put("goBackStatus", new TableInfo.Column("goBackStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusFavoriteData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusFavoriteData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusFavoriteData = new TableInfo("bus_favorite_data", _columnsBusFavoriteData, _foreignKeysBusFavoriteData, _indicesBusFavoriteData);
        final TableInfo _existingBusFavoriteData = TableInfo.read(_db, "bus_favorite_data");
        if (! _infoBusFavoriteData.equals(_existingBusFavoriteData)) {
          return new RoomOpenHelper.ValidationResult(false, "bus_favorite_data(com.alvavo.cloud.db.entity.BusFavoriteData).\n"
                  + " Expected:\n" + _infoBusFavoriteData + "\n"
                  + " Found:\n" + _existingBusFavoriteData);
        }
        // Reached only when all six tables match; a null message signals success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "86e331d10ed7a77f05baa2134c10470d", "907cd4da6ebab50bacedb72502d1013a");
    // The file name comes from the configuration; a null name gives an in-memory database, as
    // SupportSQLiteOpenHelper defines.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the SQLite implementation; the callback built
    // above receives its create, upgrade and open events.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views. The name list must
    // name every table DAO queries read, or observers of a missing table never get change events.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbsAlert","busroute","notificationNew","tbdPoiList","bus_favorite_group","bus_favorite_data");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries,
    // since deleting and VACUUM can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction makes the six deletes commit together; a failure part way leaves every
      // table unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbsAlert`");
      _db.execSQL("DELETE FROM `busroute`");
      _db.execSQL("DELETE FROM `notificationNew`");
      _db.execSQL("DELETE FROM `tbdPoiList`");
      _db.execSQL("DELETE FROM `bus_favorite_group`");
      _db.execSQL("DELETE FROM `bus_favorite_data`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws; without setTransactionSuccessful, ending the transaction
      // rolls back all deletes.
      super.endTransaction();
      // A full WAL checkpoint moves committed pages into the main file so the following VACUUM can
      // shrink it; the returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller is still in an outer
      // transaction that keeps this one open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the unlocked read serves the common case, and the recheck under the
   * database's monitor makes sure concurrent first callers all receive the same single instance.
   */
  @Override
  public TbsAlertDao tbsAlertDao() {
    if (_tbsAlertDao != null) {
      return _tbsAlertDao;
    } else {
      synchronized(this) {
        // Another thread may have built the DAO while this one waited for the lock, so it is
        // created only if still null.
        if(_tbsAlertDao == null) {
          _tbsAlertDao = new TbsAlertDao_Impl(this);
        }
        return _tbsAlertDao;
      }
    }
  }

  @Override
  public BusRouteDao busRouteDao() {
    // Same one-instance pattern as tbsAlertDao, locking on the database object.
    if (_busRouteDao != null) {
      return _busRouteDao;
    } else {
      synchronized(this) {
        if(_busRouteDao == null) {
          _busRouteDao = new BusRouteDao_Impl(this);
        }
        return _busRouteDao;
      }
    }
  }

  @Override
  public NotificationMsgDao notificationMsgDao() {
    // Same one-instance pattern, caching the notification DAO built with this database.
    if (_notificationMsgDao != null) {
      return _notificationMsgDao;
    } else {
      synchronized(this) {
        if(_notificationMsgDao == null) {
          _notificationMsgDao = new NotificationMsgDao_Impl(this);
        }
        return _notificationMsgDao;
      }
    }
  }

  @Override
  public TbdPoiListDao tbdPoiListDao() {
    // Same one-instance pattern for the floor POI DAO.
    if (_tbdPoiListDao != null) {
      return _tbdPoiListDao;
    } else {
      synchronized(this) {
        if(_tbdPoiListDao == null) {
          _tbdPoiListDao = new TbdPoiListDao_Impl(this);
        }
        return _tbdPoiListDao;
      }
    }
  }

  @Override
  public BusFavoriteGroupDao busFavoriteGroupDao() {
    // Same one-instance pattern for the favorite-group DAO.
    if (_busFavoriteGroupDao != null) {
      return _busFavoriteGroupDao;
    } else {
      synchronized(this) {
        if(_busFavoriteGroupDao == null) {
          _busFavoriteGroupDao = new BusFavoriteGroupDao_Impl(this);
        }
        return _busFavoriteGroupDao;
      }
    }
  }

  @Override
  public BusFavoriteDataDao busFavoriteDataDao() {
    // Same one-instance pattern for the favorite-entry DAO; all six accessors share the same
    // monitor, so first calls to different DAOs also wait on one another.
    if (_busFavoriteDataDao != null) {
      return _busFavoriteDataDao;
    } else {
      synchronized(this) {
        if(_busFavoriteDataDao == null) {
          _busFavoriteDataDao = new BusFavoriteDataDao_Impl(this);
        }
        return _busFavoriteDataDao;
      }
    }
  }
}
