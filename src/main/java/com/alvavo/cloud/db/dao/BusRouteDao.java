/*
 * Declares Room operations on bus_route: read every route or search routes by name, insert with
 * replace on conflict, count rows as a long, and delete given routes or the whole table.
 */
package com.alvavo.cloud.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.alvavo.cloud.db.entity.BusRoute;

import java.util.List;

@Dao
public interface BusRouteDao {
    @Query("SELECT * FROM bus_route")
    List<BusRoute> getAll();

    /**
     * routeName is used as a LIKE pattern exactly as passed, so the caller adds any wildcards, for
     * example "%12%". Only rows with routeStatus 'Y' are returned, sorted by routeNo.
     */
    @Query("select *from bus_route where fullRouteName_zh like :routeName and routeStatus = 'Y' order by routeNo")
    List<BusRoute> getRouteByName(String routeName);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BusRoute busRoute);

    @Query("SELECT COUNT(*) FROM bus_route")
    long getTableCount();

    @Delete
    void deleteTbsAlert(BusRoute... busRoute);

    @Query("DELETE FROM bus_route")
    void deleteTable();
}
