/*
 * Implements BusRouteDao on the busroute table. An insertion adapter, a delete-by-id adapter and a
 * shared full-table delete statement are built once in the constructor and reused by the write
 * methods, while each read builds its own query. Every write runs in a transaction that commits
 * only after setTransactionSuccessful, so an exception rolls it back. Reads map each cursor row to
 * a new BusRoute, looking up column indexes by name, and close the cursor and release the query in
 * finally blocks.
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

import com.alvavo.cloud.db.entity.BusRoute;

import java.util.ArrayList;
import java.util.List;

public final class BusRouteDao_Impl implements BusRouteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BusRoute> __insertionAdapterOfBusRoute;

  private final EntityDeletionOrUpdateAdapter<BusRoute> __deletionAdapterOfBusRoute;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  public BusRouteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusRoute = new EntityInsertionAdapter<BusRoute>(__db) {
      @Override
      public String createQuery() {
        // nullif stores NULL instead of a bound id of 0 (id 0 → NULL, id 7 → 7), and OR REPLACE
        // replaces a row that collides on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `busroute` (`id`,`routeid`,`routenamezh`,`departurezh`,`destinationzh`,`city`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusRoute value) {
        // Placeholders are 1-based and must follow the column order in createQuery: 1 id, 2
        // routeid, 3 routenamezh, 4 departurezh, 5 destinationzh, 6 city.
        stmt.bindLong(1, value.getId());
        // Each nullable String goes through bindNull because bindString does not accept null; a
        // null field is stored as SQL NULL.
        if (value.getRouteid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRouteid());
        }
        if (value.getRoutenamezh() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoutenamezh());
        }
        if (value.getDeparturezh() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeparturezh());
        }
        if (value.getDestinationzh() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDestinationzh());
        }
        if (value.getCity() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCity());
        }
      }
    };
    this.__deletionAdapterOfBusRoute = new EntityDeletionOrUpdateAdapter<BusRoute>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `busroute` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusRoute value) {
        // Only the id is bound, so rows match on id alone and the other fields of the passed
        // BusRoute are ignored.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: removes every row while the table itself stays.
        final String _query = "DELETE FROM busroute";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BusRoute tbsAlert) {
    // Fails fast if a suspending transaction is running and this thread is not inside it, instead
    // of blocking on the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusRoute.insert(tbsAlert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTbsAlert(final BusRoute... tbsAlert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the id delete once per argument inside this one transaction, so either
      // all given routes are removed or, on an exception, none; an empty array deletes nothing and
      // still commits.
      __deletionAdapterOfBusRoute.handleMultiple(tbsAlert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction in finally, so it is handed back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  @Override
  public List<BusRoute> getAll() {
    final String _sql = "select * from busroute";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once per query, so table column order does not matter; a
      // missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRouteid = CursorUtil.getColumnIndexOrThrow(_cursor, "routeid");
      final int _cursorIndexOfRoutenamezh = CursorUtil.getColumnIndexOrThrow(_cursor, "routenamezh");
      final int _cursorIndexOfDeparturezh = CursorUtil.getColumnIndexOrThrow(_cursor, "departurezh");
      final int _cursorIndexOfDestinationzh = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationzh");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<BusRoute> _result = new ArrayList<BusRoute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusRoute _item;
        _item = new BusRoute();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        // getString returns null for a NULL column, so unset fields come back as null.
        _item.setRouteid(_cursor.getString(_cursorIndexOfRouteid));
        _item.setRoutenamezh(_cursor.getString(_cursorIndexOfRoutenamezh));
        _item.setDeparturezh(_cursor.getString(_cursorIndexOfDeparturezh));
        _item.setDestinationzh(_cursor.getString(_cursorIndexOfDestinationzh));
        _item.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getTableCount() {
    final String _sql = "SELECT count(*) FROM busroute";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // count(*) always returns exactly one row, so the 0 branch only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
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
  public List<BusRoute> getRouteByName(final String routeName) {
    // LIKE adds no wildcards itself: the caller must include them, e.g. "%12%" matches any
    // routenamezh containing 12, while "12" matches only the whole name 12, ignoring ASCII case.
    final String _sql = "SELECT * FROM busroute WHERE routenamezh LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and LIKE NULL is never true, so the result is an empty list.
    if (routeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRouteid = CursorUtil.getColumnIndexOrThrow(_cursor, "routeid");
      final int _cursorIndexOfRoutenamezh = CursorUtil.getColumnIndexOrThrow(_cursor, "routenamezh");
      final int _cursorIndexOfDeparturezh = CursorUtil.getColumnIndexOrThrow(_cursor, "departurezh");
      final int _cursorIndexOfDestinationzh = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationzh");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final List<BusRoute> _result = new ArrayList<BusRoute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusRoute _item;
        _item = new BusRoute();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setRouteid(_cursor.getString(_cursorIndexOfRouteid));
        _item.setRoutenamezh(_cursor.getString(_cursorIndexOfRoutenamezh));
        _item.setDeparturezh(_cursor.getString(_cursorIndexOfDeparturezh));
        _item.setDestinationzh(_cursor.getString(_cursorIndexOfDestinationzh));
        _item.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
