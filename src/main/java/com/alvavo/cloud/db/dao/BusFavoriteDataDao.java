/*
 * Declares the Room operations on the bus_favorite_data table, where each favorite row carries a
 * groupId plus route, city, station and direction fields. Inserts replace a conflicting row rather
 * than failing. Rows can be removed singly by entity, by six matching fields, or all at once, and
 * read back all together sorted by groupId or filtered to one group.
 */
package com.alvavo.cloud.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.alvavo.cloud.db.entity.BusFavoriteData;

import java.util.List;

/**
 * DAO (Data Access Object) 把可執行的 SQL 程式來為 method
 */

@Dao
public interface BusFavoriteDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BusFavoriteData busFavoriteData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<BusFavoriteData> busFavoriteData);

    @Delete
    void delete(BusFavoriteData busFavoriteData);

    @Query("DELETE FROM bus_favorite_data")
    void deleteAll();

    /**
     * Removes every row whose six fields all equal the arguments. A null string argument deletes
     * nothing, because SQL's = never matches NULL.
     */
    @Query("DELETE FROM bus_favorite_data WHERE groupId = :groupId AND routeId = :routeId AND routeNameZh = :routeNameZh " +
            "AND city = :city AND station = :station " +
            "AND directionPlace = :directionPlace ")
    void deleteData(int groupId,  String routeId, String routeNameZh, String city,
                    String station, String directionPlace);

    @Query("SELECT COUNT(*) FROM bus_favorite_data")
    int countAll();

    @Query("SELECT * FROM bus_favorite_data ORDER BY groupId ASC")
    List<BusFavoriteData> loadAll();

    @Query("SELECT * FROM bus_favorite_data WHERE groupId = :id")
    List<BusFavoriteData> loadAllByGroupId(int id);

    /**
     * Returns 0 when no row matches all six fields, which includes any call with a null string
     * argument.
     */
    @Query("SELECT COUNT(*) FROM bus_favorite_data WHERE groupId = :groupId AND routeId = :routeId AND routeNameZh = :routeNameZh " +
            "AND city = :city AND station = :station AND directionPlace = :directionPlace")
    int repeatCount(int groupId, String routeId, String routeNameZh, String city,
                    String station, String directionPlace);
}
