/*
 * Room database for LogEntity rows at schema version 1, with Converters for column types.
 * Companion.getInstance lazily builds one process-wide instance from the application context. It
 * then posts true to the LiveData behind getDatabaseCreated if the database file already exists,
 * and logDao gives access to the Log table.
 */
package com.miderex.sdk.db;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.miderex.sdk.db.entity.LogEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import sdk.core.internal.db.converter.Converters;
import sdk.core.internal.db.dao.LogDao;

@Database(entities = {LogEntity.class}, version = 1, exportSchema = false)
@TypeConverters({Converters.class})
public abstract class AppDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "com.barbour.sdk.vpn";
    // Process-wide singleton, assigned only inside getInstance while the class lock is held.
    public static AppDatabase sInstance;

    // Receives true at most once per instance, and only if the file existed when getInstance built
    // it; otherwise nothing is posted.
    public final MutableLiveData<Boolean> mIsDatabaseCreated = new MutableLiveData<>();

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public abstract LogDao logDao();

    public final LiveData<Boolean> getDatabaseCreated() {
        return this.mIsDatabaseCreated;
    }

    private final void updateDatabaseCreated(Context context) {
        // Checks the file on disk instead of opening the database; Room opens lazily, so on a
        // first run the file may not exist yet.
        if (context.getDatabasePath("com.barbour.sdk.vpn").exists()) {
            setDatabaseCreated();
        }
    }

    private final void setDatabaseCreated() {
        // postValue can be called from any thread, and observers receive the value on the main
        // thread.
        this.mIsDatabaseCreated.postValue(true);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final AppDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The unlocked test skips the lock once the instance is built, and the locked test
            // stops two racing callers from both building it.
            if (AppDatabase.sInstance == null) {
                synchronized (AppDatabase.class) {
                    if (AppDatabase.sInstance == null) {
                        Companion companion = AppDatabase.Companion;
                        // Using the application context keeps the singleton from holding the
                        // caller's shorter-lived context.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                        AppDatabase.sInstance = companion.buildDatabase(applicationContext);
                        AppDatabase database = AppDatabase.sInstance;
                        Intrinsics.checkNotNull(database);
                        Context applicationContext2 = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext2, "context.applicationContext");
                        database.updateDatabaseCreated(applicationContext2);
                    }
                }
            }
            AppDatabase database = AppDatabase.sInstance;
            Intrinsics.checkNotNull(database);
            return database;
        }

        public final AppDatabase buildDatabase(Context context) {
            // The callback is registered so that Room calls it when it first creates the database.
            RoomDatabase build = Room.databaseBuilder(context, AppDatabase.class, AppDatabase.DATABASE_NAME).addCallback(new AppDatabase$Companion$buildDatabase$1()).build();
            Intrinsics.checkNotNullExpressionValue(build, "Room.databaseBuilder(app…\n                .build()");
            return (AppDatabase) build;
        }
    }
}
