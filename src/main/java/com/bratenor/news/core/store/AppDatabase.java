/*
 * Gives one Room database per Application for the favorites table. The instance is rebuilt, and
 * the old one closed, only when the Application changes.
 */
package com.bratenor.news.core.store;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import favorites.AdInfo;

/**
 * 本地数据库：收藏
 */
@Database(entities = {AdInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DB_NAME = "news_favorites.db";
    private static volatile AppDatabase instance;
    /** 建库时的 Application（进程内只有一个；测试中每个用例换一个 Application，随之换库） */
    private static Context owner;

    public abstract FavoriteDao favoriteDao();

    /** 与 favoriteDao() 是同一个 DAO */
    public FavoriteDao getUserDao() {
        return favoriteDao();
    }

    public static AppDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The first check skips the lock on the usual path. The second check, inside the lock,
        // makes sure that concurrent first callers build the database only once.
        if (instance == null || owner != app) {
            synchronized (AppDatabase.class) {
                if (instance == null || owner != app) {
                    if (instance != null) instance.close();
                    instance = Room.databaseBuilder(app, AppDatabase.class, DB_NAME).build();
                    owner = app;
                }
            }
        }
        return instance;
    }
}
