/*
 * Stores, clears, lists, searches and counts rows of the tbdPoiList table through a Room database,
 * mapping each row to and from a TbdPoiList object. The constructor builds an insertion adapter
 * that binds nine fields into an INSERT OR REPLACE statement, plus a shared DELETE statement, and
 * insert and deleteAll run these inside a transaction. Each query method acquires a pooled query,
 * reads a cursor, and then closes the cursor and releases the query in a finally block. Every
 * method runs synchronously on the calling thread.
 */
package com.alvavo.cloud.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvavo.cloud.db.entity.TbdPoiList;

import java.util.ArrayList;
import java.util.List;

public final class TbdPoiListDao_Impl implements TbdPoiListDao {
  private final RoomDatabase __db;

  /**
   * Binds one TbdPoiList into the insert statement. Bind positions 1 to 9 follow the column list
   * in createQuery, so adding or reordering a column means changing both together.
   */
  private final EntityInsertionAdapter<TbdPoiList> __insertionAdapterOfTbdPoiList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TbdPoiListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTbdPoiList = new EntityInsertionAdapter<TbdPoiList>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, TbdPoiList value) {
        // The primitive id is bound directly. Each boxed or String field is checked first, so a
        // null is written as SQL NULL instead of failing on unboxing or on the bind.
        stmt.bindLong(1, value.id);
        if (value.floor_number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.floor_number);
        }
        if (value.floor_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.floor_name);
        }
        if (value.plan_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.plan_id);
        }
        if (value.poi_id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.poi_id);
        }
        if (value.puid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.puid);
        }
        if (value.poi_name == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.poi_name);
        }
        if (value.icon == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.icon);
        }
        if (value.is_map == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.is_map);
        }
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL instead of as the key 0. OR REPLACE deletes any
        // row that conflicts on a unique key and writes this one in its place; for example,
        // inserting id 5 when row 5 exists overwrites row 5 with the new field values.
        return "INSERT OR REPLACE INTO `tbdPoiList` (`id`,`floor_number`,`floor_name`,`plan_id`,`poi_id`,`puid`,`poi_name`,`icon`,`is_map`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }
    };
    // A single argument-free DELETE, handed out through acquire and release so that repeated
    // deleteAll calls can reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbdPoiList";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TbdPoiList data) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws before setTransactionSuccessful is reached, endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTbdPoiList.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after it ends, in the
    // finally block, so it is returned for reuse even when the delete throws.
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
  public List<TbdPoiList> getAllData() {
    final String _sql = "SELECT * FROM tbdPoiList";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws an
      // exception instead of silently reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFloorNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_number");
      final int _cursorIndexOfFloorName = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_name");
      final int _cursorIndexOfPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_id");
      final int _cursorIndexOfPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "poi_id");
      final int _cursorIndexOfPuid = CursorUtil.getColumnIndexOrThrow(_cursor, "puid");
      final int _cursorIndexOfPoiName = CursorUtil.getColumnIndexOrThrow(_cursor, "poi_name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfIsMap = CursorUtil.getColumnIndexOrThrow(_cursor, "is_map");
      // The list is presized from the row count. An empty table gives an empty list, never null.
      final List<TbdPoiList> _result = new ArrayList<TbdPoiList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TbdPoiList _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpFloor_number;
        // Nullable integer columns need an explicit isNull test because getInt cannot return null.
        // Without it, a NULL floor_number or poi_id would be read as a number instead of staying
        // null.
        if (_cursor.isNull(_cursorIndexOfFloorNumber)) {
          _tmpFloor_number = null;
        } else {
          _tmpFloor_number = _cursor.getInt(_cursorIndexOfFloorNumber);
        }
        final String _tmpFloor_name;
        // String columns need no such test, because getString yields null for a NULL cell.
        _tmpFloor_name = _cursor.getString(_cursorIndexOfFloorName);
        final String _tmpPlan_id;
        _tmpPlan_id = _cursor.getString(_cursorIndexOfPlanId);
        final Integer _tmpPoi_id;
        if (_cursor.isNull(_cursorIndexOfPoiId)) {
          _tmpPoi_id = null;
        } else {
          _tmpPoi_id = _cursor.getInt(_cursorIndexOfPoiId);
        }
        final String _tmpPuid;
        _tmpPuid = _cursor.getString(_cursorIndexOfPuid);
        final String _tmpPoi_name;
        _tmpPoi_name = _cursor.getString(_cursorIndexOfPoiName);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpIs_map;
        _tmpIs_map = _cursor.getString(_cursorIndexOfIsMap);
        // Values are passed by position in column order, so they must stay in the order the
        // TbdPoiList constructor expects.
        _item = new TbdPoiList(_tmpId,_tmpFloor_number,_tmpFloor_name,_tmpPlan_id,_tmpPoi_id,_tmpPuid,_tmpPoi_name,_tmpIcon,_tmpIs_map);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TbdPoiList> getSearchData(final String keyword) {
    // Each ? becomes '%' || keyword || '%', a substring match on either name. With keyword "caf",
    // a poi_name of "Cafe 2" matches, because SQLite LIKE ignores ASCII case by default. An empty
    // keyword gives '%%' and matches every row with a non-null poi_name or floor_name. Any % or _
    // in the keyword acts as a wildcard.
    final String _sql = "SELECT * FROM tbdPoiList WHERE poi_name LIKE '%'|| ? || '%' OR floor_name LIKE '%'|| ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The same keyword fills both placeholders. A null keyword makes both patterns NULL, so no row
    // matches and an empty list comes back.
    if (keyword == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, keyword);
    }
    if (keyword == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFloorNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_number");
      final int _cursorIndexOfFloorName = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_name");
      final int _cursorIndexOfPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_id");
      final int _cursorIndexOfPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "poi_id");
      final int _cursorIndexOfPuid = CursorUtil.getColumnIndexOrThrow(_cursor, "puid");
      final int _cursorIndexOfPoiName = CursorUtil.getColumnIndexOrThrow(_cursor, "poi_name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfIsMap = CursorUtil.getColumnIndexOrThrow(_cursor, "is_map");
      final List<TbdPoiList> _result = new ArrayList<TbdPoiList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TbdPoiList _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpFloor_number;
        if (_cursor.isNull(_cursorIndexOfFloorNumber)) {
          _tmpFloor_number = null;
        } else {
          _tmpFloor_number = _cursor.getInt(_cursorIndexOfFloorNumber);
        }
        final String _tmpFloor_name;
        _tmpFloor_name = _cursor.getString(_cursorIndexOfFloorName);
        final String _tmpPlan_id;
        _tmpPlan_id = _cursor.getString(_cursorIndexOfPlanId);
        final Integer _tmpPoi_id;
        if (_cursor.isNull(_cursorIndexOfPoiId)) {
          _tmpPoi_id = null;
        } else {
          _tmpPoi_id = _cursor.getInt(_cursorIndexOfPoiId);
        }
        final String _tmpPuid;
        _tmpPuid = _cursor.getString(_cursorIndexOfPuid);
        final String _tmpPoi_name;
        _tmpPoi_name = _cursor.getString(_cursorIndexOfPoiName);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpIs_map;
        _tmpIs_map = _cursor.getString(_cursorIndexOfIsMap);
        _item = new TbdPoiList(_tmpId,_tmpFloor_number,_tmpFloor_name,_tmpPlan_id,_tmpPoi_id,_tmpPuid,_tmpPoi_name,_tmpIcon,_tmpIs_map);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    // count(*) yields exactly one row, so the moveToFirst check only covers an empty cursor, and
    // returns 0 in that case.
    final String _sql = "SELECT count(*) FROM tbdPoiList";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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
