/*
 * Implements NotificationMsgDao on the notificationNew table. A replacing insertion adapter and
 * two shared statements, delete and update keyed by BatchID, are built once and reused, while the
 * counts and the message list build fresh queries. Each write runs inside its own transaction that
 * commits only after setTransactionSuccessful, so a thrown exception rolls it back. Read state is
 * kept as text in isreaded: updateData writes whatever string it gets, and unReadCount counts only
 * rows whose value is exactly 'false'. getMsgList maps rows to MsgListVo rather than the entity
 * and leaves out the id column.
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

import com.alvavo.cloud.db.entity.NotificationMsg;
import com.alvavo.cloud.msgSetting.vo.MsgListVo;

import java.util.ArrayList;
import java.util.List;

public final class NotificationMsgDao_Impl implements NotificationMsgDao {
  private final RoomDatabase __db;

  /**
   * Writes all 13 entity columns and is shared by every insert call.
   */
  private final EntityInsertionAdapter<NotificationMsg> __insertionAdapterOfNotificationMsg;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfUpdateData;

  public NotificationMsgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationMsg = new EntityInsertionAdapter<NotificationMsg>(__db) {
      @Override
      public String createQuery() {
        // nullif stores NULL instead of an id of 0, and OR REPLACE swaps out any row that collides
        // on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `notificationNew` (`id`,`BatchID`,`SendNickName`,`CreateTime`,`saveTime`,`Content`,`MsgPush`,`Subject`,`isreaded`,`functionID`,`functionName`,`reference_url`,`ch_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationMsg value) {
        // Positions 1 to 13 follow the column list in createQuery; changing one side without the
        // other stores values in the wrong columns.
        stmt.bindLong(1, value.id);
        // Null fields are bound with bindNull since bindString does not accept null.
        if (value.BatchID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.BatchID);
        }
        if (value.SendNickName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.SendNickName);
        }
        if (value.CreateTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.CreateTime);
        }
        if (value.saveTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.saveTime);
        }
        if (value.Content == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Content);
        }
        if (value.MsgPush == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.MsgPush);
        }
        if (value.Subject == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.Subject);
        }
        if (value.isreaded == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.isreaded);
        }
        if (value.functionID == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.functionID);
        }
        if (value.functionName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.functionName);
        }
        if (value.reference_url == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.reference_url);
        }
        if (value.ch_name == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ch_name);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row carrying the given BatchID, not just one, when several share it.
        final String _query = "DELETE FROM notificationNew WHERE BatchID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SET placeholder is 1 and the WHERE placeholder is 2; updateData binds in that order.
        final String _query = "UPDATE notificationNew SET isreaded = ? WHERE BatchID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final NotificationMsg msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationMsg.insert(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String batchID) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in finally, so the
    // reusable statement is handed back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null batchID binds NULL; BatchID = NULL is never true in SQL, so nothing is deleted.
    if (batchID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, batchID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void updateData(final String isReaded, final String batchID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateData.acquire();
    int _argIndex = 1;
    // isReaded is written verbatim; since unReadCount counts only the string 'false', passing "0"
    // leaves the row out of the unread count.
    if (isReaded == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, isReaded);
    }
    // Same null rule as delete: a null batchID matches no row and the update changes nothing.
    _argIndex = 2;
    if (batchID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, batchID);
    }
    __db.beginTransaction();
    try {
      // The affected row count is discarded, so a BatchID with no rows passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateData.release(_stmt);
    }
  }

  @Override
  public int getAllCount() {
    final String _sql = "SELECT count(*) FROM notificationNew";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row; the 0 fallback only covers an empty cursor.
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
  public int unReadCount() {
    // The literal compares text: rows whose isreaded is NULL or any other string, such as 'true',
    // are not counted.
    final String _sql = "SELECT count(*) FROM notificationNew WHERE isreaded='false'";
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

  @Override
  public List<MsgListVo> getMsgList() {
    // A fresh pooled query per call; it and the cursor are released in the finally block even if
    // mapping fails.
    final String _sql = "SELECT * FROM notificationNew ORDER BY CreateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looked up by name once per query; a missing column throws before any row is mapped. id is
      // selected by * but never read.
      final int _cursorIndexOfBatchID = CursorUtil.getColumnIndexOrThrow(_cursor, "BatchID");
      final int _cursorIndexOfSendNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "SendNickName");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateTime");
      final int _cursorIndexOfSaveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saveTime");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "Content");
      final int _cursorIndexOfMsgPush = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgPush");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "Subject");
      final int _cursorIndexOfIsreaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isreaded");
      final int _cursorIndexOfFunctionID = CursorUtil.getColumnIndexOrThrow(_cursor, "functionID");
      final int _cursorIndexOfFunctionName = CursorUtil.getColumnIndexOrThrow(_cursor, "functionName");
      final int _cursorIndexOfReferenceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_url");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
      // Presized to the cursor's row count; no messages gives an empty list.
      final List<MsgListVo> _result = new ArrayList<MsgListVo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MsgListVo _item;
        _item = new MsgListVo();
        final String _tmpBatchID;
        // getString yields null for NULL columns, so absent fields reach the MsgListVo as null.
        _tmpBatchID = _cursor.getString(_cursorIndexOfBatchID);
        _item.setBatchID(_tmpBatchID);
        final String _tmpSendNickName;
        _tmpSendNickName = _cursor.getString(_cursorIndexOfSendNickName);
        _item.setSendNickName(_tmpSendNickName);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpSaveTime;
        _tmpSaveTime = _cursor.getString(_cursorIndexOfSaveTime);
        _item.setSaveTime(_tmpSaveTime);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpMsgPush;
        _tmpMsgPush = _cursor.getString(_cursorIndexOfMsgPush);
        _item.setMsgPush(_tmpMsgPush);
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.setSubject(_tmpSubject);
        final String _tmpIsreaded;
        _tmpIsreaded = _cursor.getString(_cursorIndexOfIsreaded);
        _item.setIsreaded(_tmpIsreaded);
        final String _tmpFunctionID;
        _tmpFunctionID = _cursor.getString(_cursorIndexOfFunctionID);
        _item.setFunctionID(_tmpFunctionID);
        final String _tmpFunctionName;
        _tmpFunctionName = _cursor.getString(_cursorIndexOfFunctionName);
        _item.setFunctionName(_tmpFunctionName);
        final String _tmpReference_url;
        _tmpReference_url = _cursor.getString(_cursorIndexOfReferenceUrl);
        _item.setReference_url(_tmpReference_url);
        final String _tmpCh_name;
        _tmpCh_name = _cursor.getString(_cursorIndexOfChName);
        _item.setCh_name(_tmpCh_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
