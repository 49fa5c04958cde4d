package sdk.core.internal.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.miderex.sdk.db.entity.LogEntity

@Dao
interface LogDao {
    @Insert
    fun insert(log: LogEntity)

    @Query("SELECT * FROM Log ORDER BY id LIMIT :count")
    fun getRecentLogs(count: Int): List<LogEntity>

    @Delete
    fun delete(log: LogEntity)
}
