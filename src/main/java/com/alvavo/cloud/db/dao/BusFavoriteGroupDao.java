/*
 * Declares Room operations on bus_favorite_group, a table of id and groupName pairs. Inserts
 * replace conflicting rows. Groups can be removed by entity, by id and name together, or all at
 * once, and read as a full list, a count, or one group looked up by name.
 */
package com.alvavo.cloud.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.alvavo.cloud.db.entity.BusFavoriteGroup;

import java.util.List;

/**
 * DAO (Data Access Object) 把可執行的 SQL 程式來為 method
 */

@Dao
public interface BusFavoriteGroupDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BusFavoriteGroup busFavoriteGroup);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<BusFavoriteGroup> busFavoriteGroup);

    @Delete
    void delete(BusFavoriteGroup busFavoriteGroup);

    @Query("DELETE FROM bus_favorite_group")
    void deleteAll();

    /**
     * Both id and groupName must match, so a correct id paired with a different name removes
     * nothing.
     */
    @Query("DELETE FROM bus_favorite_group WHERE id =:id AND groupName = :groupName")
    void deleteData(int id, String groupName);

    @Query("SELECT * FROM bus_favorite_group")
    List<BusFavoriteGroup> loadAll();

    @Query("SELECT * FROM bus_favorite_group WHERE groupName = :groupName")
    BusFavoriteGroup loadDataByName(String groupName);

    @Query("SELECT COUNT(*) FROM bus_favorite_group")
    int countAll();
}
