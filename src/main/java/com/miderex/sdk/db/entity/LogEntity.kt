package com.miderex.sdk.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One pending analytics record of table `Log`: kind (`url`), payload (`block`) and creation time. */
@Entity(tableName = "Log")
class LogEntity(
    @ColumnInfo(name = "t_qq_1") var url: String,
    @ColumnInfo(name = "t_qq_2") var block: String
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    @ColumnInfo(name = "t_qq_3")
    var time: Long = System.currentTimeMillis()
}
