/*
 * Room DAO for favorites, used from worker threads.
 */
package com.bratenor.news.core.store;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import favorites.AdInfo;

/**
 * 收藏表（favorites）的读写
 */
@Dao
public interface FavoriteDao {
    /**
     * A row whose primary key already exists is overwritten instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AdInfo info);

    /**
     * Gives null when no row has this title; titles may repeat, so only one match is returned.
     */
    @Query("SELECT * FROM favorites WHERE title = :title LIMIT 1")
    AdInfo findByTitle(String title);

    /**
     * Removes every row with this title, not just the one findByTitle returns.
     */
    @Query("DELETE FROM favorites WHERE title = :title")
    void deleteByTitle(String title);

    /** 最近收藏的在前 */
    @Query("SELECT * FROM favorites ORDER BY id DESC")
    List<AdInfo> queryAll();

    @Query("DELETE FROM favorites WHERE id = :id")
    void deleteById(long id);
}
