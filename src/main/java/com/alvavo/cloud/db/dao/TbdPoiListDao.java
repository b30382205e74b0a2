/*
 * Declares PoiList access: search by name pattern, full read, plain insert, full delete and row
 * count.
 */
package com.alvavo.cloud.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.alvavo.cloud.db.entity.TbdPoiList;

import java.util.List;

@Dao
public interface TbdPoiListDao {


    /**
     * Caller supplies wildcards; ^ escapes a literal % or _, e.g. "50^%" matches the name 50%.
     */
    @Query("SELECT * FROM PoiList WHERE name like :name COLLATE NOCASE ESCAPE '^'")
    List<TbdPoiList> getSearchData(String name);

    @Query("SELECT * FROM PoiList")
    List<TbdPoiList> getAllData();

    @Insert
    void insert(TbdPoiList tbdPoiList);

    @Query("DELETE FROM PoiList")
    void deleteAll();

    @Query("SELECT count(*) FROM PoiList")
    int getCount();

}
