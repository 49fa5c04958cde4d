package storage.room.generated.dao.impl;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miderex.sdk.db.entity.LogEntity;

import java.util.ArrayList;
import java.util.List;

import sdk.core.internal.db.dao.LogDao;

/** Room implementation of LogDao (in the form Room's annotation processor generates). */
public final class LogDao_Impl implements LogDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<LogEntity> __insertionAdapterOfLogEntity;
    private final EntityDeletionOrUpdateAdapter<LogEntity> __deletionAdapterOfLogEntity;

    public LogDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogEntity = new EntityInsertionAdapter<LogEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Log` (`id`,`t_qq_3`,`t_qq_1`,`t_qq_2`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTime());
                stmt.bindString(3, value.getUrl());
                stmt.bindString(4, value.getBlock());
            }
        };
        this.__deletionAdapterOfLogEntity = new EntityDeletionOrUpdateAdapter<LogEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Log` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public void insert(LogEntity log) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfLogEntity.insert(log);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(LogEntity log) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfLogEntity.handle(log);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<LogEntity> getRecentLogs(int count) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Log ORDER BY id LIMIT ?", 1);
        _statement.bindLong(1, count);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "t_qq_3");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "t_qq_1");
            final int _cursorIndexOfBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "t_qq_2");
            final List<LogEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LogEntity _item = new LogEntity(_cursor.getString(_cursorIndexOfUrl), _cursor.getString(_cursorIndexOfBlock));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
