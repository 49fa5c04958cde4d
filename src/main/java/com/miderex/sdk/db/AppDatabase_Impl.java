/*
 * Concrete Room database behind AppDatabase. createOpenHelper supplies the version-1 delegate,
 * which creates the Log table and Room's master table, passes create and open events to registered
 * callbacks, and checks the table layout after a migration. createInvalidationTracker watches Log,
 * clearAllTables empties it, and logDao hands out one lazily created LogDao_Impl.
 */
package com.miderex.sdk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import sdk.core.internal.db.dao.LogDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import storage.room.generated.dao.impl.LogDao_Impl;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked read in logDao sees a fully built instance.
     */
    public volatile LogDao _logDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 must match the @Database version; Room compares the identity hash
        // given here with the stored one to detect a schema change.
        SupportSQLiteOpenHelper openHelper = configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These columns must match the TableInfo expected in validateMigration; id
                // auto-increments and the other three are NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `t_qq_3` INTEGER NOT NULL, `t_qq_1` TEXT NOT NULL, `t_qq_2` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash in the fixed row 42; OR REPLACE keeps one row when the
                // tables are recreated.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a17a6c02e5e43d1d025e3f1725361202\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Log`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Callbacks run after the tables exist, so AppDatabase's callback sees the full
                // schema.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is recorded and the invalidation tracker is set up before
                // callbacks run, so their queries are tracked.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsLog = new HashMap<>(4);
                // The last argument is the primary-key position, 1 for id and 0 for columns
                // outside the key; true marks NOT NULL.
                _columnsLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLog.put("t_qq_3", new TableInfo.Column("t_qq_3", "INTEGER", true, 0));
                _columnsLog.put("t_qq_1", new TableInfo.Column("t_qq_1", "TEXT", true, 0));
                _columnsLog.put("t_qq_2", new TableInfo.Column("t_qq_2", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysLog = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesLog = new HashSet<>(0);
                TableInfo _infoLog = new TableInfo("Log", _columnsLog, _foreignKeysLog, _indicesLog);
                TableInfo _existingLog = TableInfo.read(_db, "Log");
                // Any difference in columns, foreign keys or indices aborts the open, and the
                // message shows both layouts.
                if (!_infoLog.equals(_existingLog)) {
                    throw new IllegalStateException("Migration didn't properly handle Log(com.miderex.sdk.db.entity.LogEntity).\n Expected:\n" + _infoLog + "\n Found:\n" + _existingLog);
                }
            }
        }, "a17a6c02e5e43d1d025e3f1725361202", "779df18a92fab47fa256593e78f65539")).build());
        return openHelper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        // No shadow tables or views are mapped, so only Log is tracked.
        return new InvalidationTracker(this, hashMap, hashMap2, "Log");
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread because the work below blocks on disk I/O.
        assertNotMainThread();
        SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // The delete commits as one transaction; finally ends the transaction whether or not
            // it was marked successful.
            _db.execSQL("DELETE FROM `Log`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so the step is skipped while an outer
            // transaction is open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LogDao logDao() {
        LogDao dao;
        // Once the DAO exists it is returned without the lock; the locked recheck stops two
        // threads from each creating one.
        if (this._logDao != null) {
            return this._logDao;
        }
        synchronized (this) {
            if (this._logDao == null) {
                this._logDao = new LogDao_Impl(this);
            }
            dao = this._logDao;
        }
        return dao;
    }
}
