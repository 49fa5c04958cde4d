package com.lorririx.feature.statistics.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import sdk.base.module.log.ConfigCenter;
import sdk.base.module.log.db.CacheDao;
import sdk.base.module.log.db.LocalCache;

@Database(entities = {LocalCache.class}, version = 1, exportSchema = false)
public abstract class StatisticsDataBase extends RoomDatabase {
    private static volatile StatisticsDataBase instance;

    public abstract CacheDao localCacheDao();

    public static StatisticsDataBase getInstance() {
        if (instance == null) {
            synchronized (StatisticsDataBase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(ConfigCenter.getContext().getApplicationContext(),
                            StatisticsDataBase.class, "statistics_log.db").build();
                }
            }
        }
        return instance;
    }
}
