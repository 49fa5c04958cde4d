package com.lorririx.feature.statistics.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import sdk.base.module.log.db.CacheDao;
import sdk.base.module.log.db.CacheDaoImpl;

/** Room implementation of StatisticsDataBase (table LocalCache), in the form Room's compiler generates. */
public final class StatisticsDataBase_Impl extends StatisticsDataBase {
    private volatile CacheDao _cacheDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalCache` (`time_index` INTEGER NOT NULL, `data_json` TEXT, PRIMARY KEY(`time_index`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5c3e2a1f0b7d4e6a8c9d0e1f2a3b4c5d\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `LocalCache`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columns = new HashMap<>(2);
                _columns.put("time_index", new TableInfo.Column("time_index", "INTEGER", true, 1));
                _columns.put("data_json", new TableInfo.Column("data_json", "TEXT", false, 0));
                TableInfo _info = new TableInfo("LocalCache", _columns, new HashSet<>(0), new HashSet<>(0));
                TableInfo _existing = TableInfo.read(_db, "LocalCache");
                if (!_info.equals(_existing)) {
                    throw new IllegalStateException("Migration didn't properly handle LocalCache.\n Expected:\n" + _info + "\n Found:\n" + _existing);
                }
            }
        }, "5c3e2a1f0b7d4e6a8c9d0e1f2a3b4c5d", "5c3e2a1f0b7d4e6a8c9d0e1f2a3b4c5d")).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "LocalCache");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `LocalCache`");
    }

    @Override
    public CacheDao localCacheDao() {
        if (_cacheDao == null) {
            synchronized (this) {
                if (_cacheDao == null) {
                    _cacheDao = new CacheDaoImpl(this);
                }
            }
        }
        return _cacheDao;
    }
}
