/*
 * Declares the reads and writes on the notificationNew table: insert replaces a conflicting row,
 * delete and updateData match rows by BatchID, and the counts and list read back messages and
 * their read state.
 */
package com.alvavo.cloud.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.alvavo.cloud.db.entity.NotificationMsg;
import com.alvavo.cloud.msgSetting.vo.MsgListVo;

import java.util.List;

@Dao
public interface NotificationMsgDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(NotificationMsg msg);

    @Query("DELETE FROM notificationNew WHERE BatchID = :batchID")
    void delete(String batchID);

    @Query("UPDATE notificationNew SET isreaded = :isReaded WHERE BatchID = :batchID")
    void updateData(String isReaded, String batchID);


    /**
    * 所有推播數量
    * */
    @Query("SELECT count(*) FROM notificationNew")
    int getAllCount();


    /**
     * 未讀推播
     * */
    @Query("SELECT count(*) FROM notificationNew WHERE isreaded='false'")
    int unReadCount();


    /**
     * Newest first only if CreateTime values sort in time order as stored.
     */
    @Query("SELECT * FROM notificationNew ORDER BY CreateTime DESC")
    List<MsgListVo> getMsgList();

}
