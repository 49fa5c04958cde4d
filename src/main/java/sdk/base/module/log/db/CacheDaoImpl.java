/*
 * Room implementation of CacheDao over one RoomDatabase. The constructor prepares three statements
 * tied to the database: an insert-or-replace adapter, a delete-by-key adapter and a shared DELETE
 * with a cutoff parameter. Each write method checks it is not inside a suspending transaction. It
 * then runs inside begin, setTransactionSuccessful and end, so an exception rolls the write back.
 * getFirst runs a one-off query and maps at most one row into a LocalCache.
 */
package sdk.base.module.log.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDaoImpl implements CacheDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LocalCache> __insertionAdapterOfLocalCache;

    private final EntityDeletionOrUpdateAdapter<LocalCache> __deletionAdapterOfLocalCache;

    private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

    public CacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Binds time_index to parameter 1 and data_json to parameter 2; a null JSON string is
        // stored as SQL NULL.
        this.__insertionAdapterOfLocalCache = new EntityInsertionAdapter<LocalCache>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `LocalCache` (`time_index`,`data_json`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalCache value) {
                stmt.bindLong(1, value.getTimeIndex());
                if (value.getDataJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDataJson());
                }
            }
        };
        // Deletion matches on the primary key alone, so only timeIndex of the passed object
        // matters.
        this.__deletionAdapterOfLocalCache = new EntityDeletionOrUpdateAdapter<LocalCache>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `LocalCache` WHERE `time_index` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalCache value) {
                stmt.bindLong(1, value.getTimeIndex());
            }
        };
        // SharedSQLiteStatement keeps one compiled statement; deleteOlderThan borrows it with
        // acquire and returns it with release.
        this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM LocalCache WHERE time_index <= ?";
            }
        };
    }

    @Override
    public void insert(LocalCache cache) {
        // Room's guard against making a blocking call from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfLocalCache.insert(cache);
            // Without this mark, endTransaction rolls back, so an exception thrown by insert
            // leaves no row behind.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(LocalCache cache) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfLocalCache.handle(cache);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteOlderThan(long timeIndex) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is borrowed and its cutoff bound before the transaction opens.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timeIndex);
        __db.beginTransaction();
        try {
            // Returns the number of rows removed. For example, with indices 5, 8 and 12 and a
            // cutoff of 8, rows 5 and 8 go and the result is 2.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The statement is released after endTransaction inside finally, so it is handed back
            // even when execution throws.
            __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
    }

    @Override
    public LocalCache getFirst() {
        final String _sql = "SELECT * FROM LocalCache ORDER BY time_index ASC LIMIT 1";
        // The query has no bind arguments, hence a count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, and the lookup throws if either column is absent from
            // the cursor.
            final int _cursorIndexOfTimeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "time_index");
            final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "data_json");
            final LocalCache _result;
            // An empty table yields null rather than an empty object, so callers must check for
            // null.
            if (_cursor.moveToFirst()) {
                _result = new LocalCache();
                _result.setTimeIndex(_cursor.getLong(_cursorIndexOfTimeIndex));
                _result.setDataJson(_cursor.getString(_cursorIndexOfDataJson));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
