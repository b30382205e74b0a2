/*
 * Implements the tbsAlert operations on a Room database. The constructor builds two adapters: one
 * writes six columns from an alert's getters, and one deletes by id. insert and deleteTbsAlert
 * each run their adapter inside a single transaction. getAll reads every row through a pooled
 * query and cursor, fills a new TbsAlert through its no-argument constructor and setters, and
 * closes the cursor and releases the query in a finally block.
 */
package com.alvavo.cloud.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvavo.cloud.db.entity.TbsAlert;

import java.util.ArrayList;
import java.util.List;

public final class TbsAlertDao_Impl implements TbsAlertDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TbsAlert> __insertionAdapterOfTbsAlert;

  private final EntityDeletionOrUpdateAdapter<TbsAlert> __deletionAdapterOfTbsAlert;

  public TbsAlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTbsAlert = new EntityInsertionAdapter<TbsAlert>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, TbsAlert value) {
        // Bind positions 1 to 6 follow the column order in createQuery. The id is primitive; the
        // other five values are strings, checked for null so that a missing value is stored as
        // NULL.
        stmt.bindLong(1, value.getId());
        if (value.getEventId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventId());
        }
        if (value.getProgram_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProgram_name());
        }
        if (value.getDj_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDj_name());
        }
        if (value.getPlay_time_s() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlay_time_s());
        }
        if (value.getPlay_time_e() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlay_time_e());
        }
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL. OR REPLACE overwrites any conflicting row; for
        // example, saving an alert again with id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `tbsAlert` (`id`,`eventId`,`program_name`,`dj_name`,`play_time_s`,`play_time_e`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }
    };
    // Only the id is bound, so a delete matches on id alone. An alert whose other fields differ
    // from the stored row still removes it, and one whose id is absent removes nothing.
    this.__deletionAdapterOfTbsAlert = new EntityDeletionOrUpdateAdapter<TbsAlert>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, TbsAlert value) {
        stmt.bindLong(1, value.getId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `tbsAlert` WHERE `id` = ?";
      }
    };
  }

  @Override
  public void insert(final TbsAlert tbsAlert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTbsAlert.insert(tbsAlert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTbsAlert(final TbsAlert... tbsAlerts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per alert, all inside this transaction, so a failure
      // partway through rolls back the earlier deletes. An empty array deletes nothing and still
      // commits.
      __deletionAdapterOfTbsAlert.handleMultiple(tbsAlerts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TbsAlert> getAll() {
    final String _sql = "select * from tbsAlert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfProgramName = CursorUtil.getColumnIndexOrThrow(_cursor, "program_name");
      final int _cursorIndexOfDjName = CursorUtil.getColumnIndexOrThrow(_cursor, "dj_name");
      final int _cursorIndexOfPlayTimeS = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time_s");
      final int _cursorIndexOfPlayTimeE = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time_e");
      final List<TbsAlert> _result = new ArrayList<TbsAlert>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TbsAlert _item;
        // A new TbsAlert is made for each row and filled through setters. NULL string cells arrive
        // as null, while id is read with getInt because it is primitive.
        _item = new TbsAlert();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        _item.setEventId(_tmpEventId);
        final String _tmpProgram_name;
        _tmpProgram_name = _cursor.getString(_cursorIndexOfProgramName);
        _item.setProgram_name(_tmpProgram_name);
        final String _tmpDj_name;
        _tmpDj_name = _cursor.getString(_cursorIndexOfDjName);
        _item.setDj_name(_tmpDj_name);
        final String _tmpPlay_time_s;
        _tmpPlay_time_s = _cursor.getString(_cursorIndexOfPlayTimeS);
        _item.setPlay_time_s(_tmpPlay_time_s);
        final String _tmpPlay_time_e;
        _tmpPlay_time_e = _cursor.getString(_cursorIndexOfPlayTimeE);
        _item.setPlay_time_e(_tmpPlay_time_e);
        _result.add(_item);
      }
      // With no ORDER BY in the query, rows come back in whatever order SQLite returns them. An
      // empty table gives an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
