/*
 * Implements the favorite-data DAO against a RoomDatabase by pairing each method with a prebuilt
 * statement or a pooled query. Each write (insert, insertList, delete, deleteAll, deleteData) runs
 * inside a transaction that commits only if the statement finishes without throwing. The two bulk
 * deletes borrow a shared compiled statement that is released after the transaction ends. Each
 * read acquires a RoomSQLiteQuery, binds arguments by position and walks the cursor into
 * BusFavoriteData objects or a single count, then closes the cursor and releases the query in a
 * finally block. Every method first asserts that it is not running inside a suspending
 * transaction.
 */
package com.alvavo.cloud.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvavo.cloud.db.entity.BusFavoriteData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BusFavoriteDataDao_Impl implements BusFavoriteDataDao {
  // Database that every adapter and shared statement is bound to; it also owns the transactions
  // each method opens and closes.
  private final RoomDatabase __db;

  // Writes a full BusFavoriteData row with INSERT OR REPLACE and is shared by insert and
  // insertList.
  private final EntityInsertionAdapter<BusFavoriteData> __insertionAdapterOfBusFavoriteData;

  // Deletes by id alone, so the other fields of the entity passed to delete play no part.
  private final EntityDeletionOrUpdateAdapter<BusFavoriteData> __deletionAdapterOfBusFavoriteData;

  // Shared statements compile their SQL once and hand it out through acquire. Each caller must
  // release it so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  public BusFavoriteDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusFavoriteData = new EntityInsertionAdapter<BusFavoriteData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, which leaves the key for the database to supply, so a
        // new BusFavoriteData with id 0 is added as a fresh row. A nonzero id such as 5 is written
        // as given, and OR REPLACE swaps out any row it conflicts with.
        return "INSERT OR REPLACE INTO `bus_favorite_data` (`id`,`groupId`,`routeId`,`routeNameZh`,`city`,`station`,`directionPlace`,`bus_status`,`bus_index`,`time`,`goBackStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusFavoriteData value) {
        // Slot numbers must stay in step with the column list in createQuery (slot 3 is routeId,
        // slot 11 is goBackStatus). Each string field is checked for null and bound as SQL NULL in
        // that case.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.groupId);
        if (value.routeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.routeId);
        }
        if (value.routeNameZh == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.routeNameZh);
        }
        if (value.city == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.city);
        }
        if (value.station == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.station);
        }
        if (value.directionPlace == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.directionPlace);
        }
        if (value.bus_status == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.bus_status);
        }
        if (value.bus_index == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.bus_index);
        }
        if (value.time == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.time);
        }
        if (value.goBackStatus == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.goBackStatus);
        }
      }
    };
    this.__deletionAdapterOfBusFavoriteData = new EntityDeletionOrUpdateAdapter<BusFavoriteData>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so this removes at most the row holding that id and does nothing
        // when no row has it.
        return "DELETE FROM `bus_favorite_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusFavoriteData value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bus_favorite_data";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses the same six conditions as repeatCount, so any row that repeatCount counts is a row
        // this statement would delete.
        final String _query = "DELETE FROM bus_favorite_data WHERE groupId = ? AND routeId = ? AND routeNameZh = ? AND city = ? AND station = ? AND directionPlace = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BusFavoriteData busFavoriteData) {
    __db.assertNotSuspendingTransaction();
    // The single write runs in its own transaction; if the insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusFavoriteData.insert(busFavoriteData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertList(final List<BusFavoriteData> busFavoriteData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so a failure on any element also rolls back the
      // elements written before it. An empty list commits with no change.
      __insertionAdapterOfBusFavoriteData.insert(busFavoriteData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BusFavoriteData busFavoriteData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's id and runs the delete; the count of removed rows it yields is
      // not passed back to the caller.
      __deletionAdapterOfBusFavoriteData.handle(busFavoriteData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction in the
    // same finally block, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteData(int groupId, String routeId, String routeNameZh, String city,
      String station, String directionPlace) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, groupId);
    _argIndex = 2;
    // Null strings are bound as SQL NULL, and because = never matches NULL, a call with any null
    // string argument deletes no rows.
    if (routeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, routeId);
    }
    _argIndex = 3;
    if (routeNameZh == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, routeNameZh);
    }
    _argIndex = 4;
    if (city == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, city);
    }
    _argIndex = 5;
    if (station == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, station);
    }
    _argIndex = 6;
    if (directionPlace == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, directionPlace);
    }
    // All six arguments are bound before the transaction opens, so only the execution itself runs
    // inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }

  @Override
  public int countAll() {
    final String _sql = "SELECT COUNT(*) FROM bus_favorite_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row; the 0 fallback only covers a cursor with no first row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BusFavoriteData> loadAll() {
    // Rows come back sorted by groupId: for example, stored groupIds 3, 1, 3 load as 1, 3, 3. The
    // order among rows that share a groupId is whatever SQLite returns.
    final String _sql = "SELECT * FROM bus_favorite_data ORDER BY groupId ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so a missing column throws
      // here rather than on each row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "routeId");
      final int _cursorIndexOfRouteNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "routeNameZh");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfStation = CursorUtil.getColumnIndexOrThrow(_cursor, "station");
      final int _cursorIndexOfDirectionPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "directionPlace");
      final int _cursorIndexOfBusStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bus_status");
      final int _cursorIndexOfBusIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "bus_index");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfGoBackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "goBackStatus");
      // getCount presizes the list, and an empty table yields an empty list rather than null.
      final List<BusFavoriteData> _result = new ArrayList<BusFavoriteData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpRouteId;
        _tmpRouteId = _cursor.getString(_cursorIndexOfRouteId);
        final String _tmpRouteNameZh;
        _tmpRouteNameZh = _cursor.getString(_cursorIndexOfRouteNameZh);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final String _tmpStation;
        _tmpStation = _cursor.getString(_cursorIndexOfStation);
        final String _tmpDirectionPlace;
        _tmpDirectionPlace = _cursor.getString(_cursorIndexOfDirectionPlace);
        final String _tmpBus_status;
        _tmpBus_status = _cursor.getString(_cursorIndexOfBusStatus);
        final String _tmpBus_index;
        _tmpBus_index = _cursor.getString(_cursorIndexOfBusIndex);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final String _tmpGoBackStatus;
        _tmpGoBackStatus = _cursor.getString(_cursorIndexOfGoBackStatus);
        // The constructor takes every field except id, so id is read and assigned to the new
        // object afterwards.
        final BusFavoriteData _item = new BusFavoriteData(_tmpGroupId,_tmpRouteId,_tmpRouteNameZh,_tmpCity,_tmpStation,_tmpDirectionPlace,_tmpBus_status,_tmpBus_index,_tmpTime,_tmpGoBackStatus);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BusFavoriteData> loadAllByGroupId(int id) {
    // Unlike loadAll there is no ORDER BY, so rows arrive in SQLite's order. A groupId with no
    // rows yields an empty list.
    final String _sql = "SELECT * FROM bus_favorite_data WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "routeId");
      final int _cursorIndexOfRouteNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "routeNameZh");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfStation = CursorUtil.getColumnIndexOrThrow(_cursor, "station");
      final int _cursorIndexOfDirectionPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "directionPlace");
      final int _cursorIndexOfBusStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bus_status");
      final int _cursorIndexOfBusIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "bus_index");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfGoBackStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "goBackStatus");
      final List<BusFavoriteData> _result = new ArrayList<BusFavoriteData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpRouteId;
        _tmpRouteId = _cursor.getString(_cursorIndexOfRouteId);
        final String _tmpRouteNameZh;
        _tmpRouteNameZh = _cursor.getString(_cursorIndexOfRouteNameZh);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final String _tmpStation;
        _tmpStation = _cursor.getString(_cursorIndexOfStation);
        final String _tmpDirectionPlace;
        _tmpDirectionPlace = _cursor.getString(_cursorIndexOfDirectionPlace);
        final String _tmpBus_status;
        _tmpBus_status = _cursor.getString(_cursorIndexOfBusStatus);
        final String _tmpBus_index;
        _tmpBus_index = _cursor.getString(_cursorIndexOfBusIndex);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final String _tmpGoBackStatus;
        _tmpGoBackStatus = _cursor.getString(_cursorIndexOfGoBackStatus);
        final BusFavoriteData _item = new BusFavoriteData(_tmpGroupId,_tmpRouteId,_tmpRouteNameZh,_tmpCity,_tmpStation,_tmpDirectionPlace,_tmpBus_status,_tmpBus_index,_tmpTime,_tmpGoBackStatus);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int repeatCount(int groupId, String routeId, String routeNameZh, String city,
      String station, String directionPlace) {
    final String _sql = "SELECT COUNT(*) FROM bus_favorite_data WHERE groupId = ? AND routeId = ? AND routeNameZh = ? AND city = ? AND station = ? AND directionPlace = ?";
    // The 6 tells the pool how many arguments this query binds, and it matches the six
    // placeholders filled below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex = 2;
    if (routeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeId);
    }
    _argIndex = 3;
    if (routeNameZh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeNameZh);
    }
    _argIndex = 4;
    if (city == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, city);
    }
    _argIndex = 5;
    if (station == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, station);
    }
    _argIndex = 6;
    if (directionPlace == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, directionPlace);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The result is handled the same way as in countAll: the single COUNT row, or 0 if the
      // cursor is empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
