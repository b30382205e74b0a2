/*
 * Declares the Room operations on the tbsAlert table: an insert that replaces a conflicting row, a
 * delete of one or more alerts matched by key, and a query that returns every row.
 */
package com.alvavo.cloud.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.alvavo.cloud.db.entity.TbsAlert;

import java.util.List;

@Dao
public interface TbsAlertDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(TbsAlert tbsAlert);

    @Delete public void deleteTbsAlert(TbsAlert... tbsAlerts);

    @Query("select * from tbsAlert")
    public List<TbsAlert> getAll();

}
