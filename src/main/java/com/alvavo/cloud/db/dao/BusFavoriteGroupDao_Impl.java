/*
 * Implements the group DAO over bus_favorite_group. The constructor builds insertion and deletion
 * adapters plus two shared delete statements, and the reads use pooled queries. Each write runs in
 * a transaction that rolls back if the statement throws. Each read closes its cursor and releases
 * its query in a finally block, and maps rows to BusFavoriteGroup through its two-argument
 * constructor.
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

import com.alvavo.cloud.db.entity.BusFavoriteGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BusFavoriteGroupDao_Impl implements BusFavoriteGroupDao {
  // Database that every adapter and shared statement is bound to, and whose transactions the write
  // methods open and close.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BusFavoriteGroup> __insertionAdapterOfBusFavoriteGroup;

  private final EntityDeletionOrUpdateAdapter<BusFavoriteGroup> __deletionAdapterOfBusFavoriteGroup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  public BusFavoriteGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusFavoriteGroup = new EntityInsertionAdapter<BusFavoriteGroup>(__db) {
      @Override
      public String createQuery() {
        // nullif makes an id of 0 NULL so the database supplies the key. A nonzero id is stored as
        // given, and OR REPLACE swaps out any row it conflicts with.
        return "INSERT OR REPLACE INTO `bus_favorite_group` (`id`,`groupName`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusFavoriteGroup value) {
        stmt.bindLong(1, value.id);
        if (value.groupName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupName);
        }
      }
    };
    this.__deletionAdapterOfBusFavoriteGroup = new EntityDeletionOrUpdateAdapter<BusFavoriteGroup>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone; the groupName of the entity passed to delete is ignored.
        return "DELETE FROM `bus_favorite_group` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusFavoriteGroup value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bus_favorite_group";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Needs both id and groupName to match. A null groupName binds NULL, which = never
        // matches, so such a call removes no row.
        final String _query = "DELETE FROM bus_favorite_group WHERE id =? AND groupName = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BusFavoriteGroup busFavoriteGroup) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusFavoriteGroup.insert(busFavoriteGroup);
      // Commits only if the insert returned; an exception skips this line, and endTransaction then
      // rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertList(final List<BusFavoriteGroup> busFavoriteGroup) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so an exception on any group rolls back every
      // group written before it.
      __insertionAdapterOfBusFavoriteGroup.insert(busFavoriteGroup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BusFavoriteGroup busFavoriteGroup) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's count of deleted rows is dropped, so deleting an id that is not stored is a
      // silent no-op.
      __deletionAdapterOfBusFavoriteGroup.handle(busFavoriteGroup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it in the finally block, so the shared
    // statement returns to its slot even if the delete throws.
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
  public void deleteData(int id, String groupName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    if (groupName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupName);
    }
    // The id and groupName are bound before the transaction opens, so only the execution runs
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
  public List<BusFavoriteGroup> loadAll() {
    final String _sql = "SELECT * FROM bus_favorite_group";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      // Presized from the cursor's row count, and an empty table gives an empty list. With no
      // ORDER BY, rows come in whatever order SQLite returns.
      final List<BusFavoriteGroup> _result = new ArrayList<BusFavoriteGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusFavoriteGroup _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item = new BusFavoriteGroup(_tmpId,_tmpGroupName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BusFavoriteGroup loadDataByName(String groupName) {
    final String _sql = "SELECT * FROM bus_favorite_group WHERE groupName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, which = never matches, so the method then returns null.
    if (groupName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final BusFavoriteGroup _result;
      // Only the first matching row is read, so if two groups share a name the others are ignored.
      // No match returns null rather than throwing, so callers must check for null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _result = new BusFavoriteGroup(_tmpId,_tmpGroupName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countAll() {
    final String _sql = "SELECT COUNT(*) FROM bus_favorite_group";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row; 0 is only the fallback for an empty cursor.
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
