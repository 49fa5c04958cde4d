/*
 * Room database callback whose onCreate only checks its argument for null and then defers to the
 * base callback.
 */
package com.miderex.sdk.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class AppDatabase$Companion$buildDatabase$1 extends RoomDatabase.Callback {
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onCreate(db);
    }
}
