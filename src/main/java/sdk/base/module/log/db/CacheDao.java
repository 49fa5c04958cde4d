/*
 * Room DAO for the LocalCache table, keyed by time_index. insert replaces any row with the same
 * key. deleteOlderThan removes rows at or below a cutoff and returns how many were removed.
 * getFirst reads the row with the lowest index.
 */
package sdk.base.module.log.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface CacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocalCache cache);

    @Delete
    void delete(LocalCache cache);

    @Query("DELETE FROM LocalCache WHERE time_index <= :timeIndex")
    int deleteOlderThan(long timeIndex);

    @Query("SELECT * FROM LocalCache ORDER BY time_index ASC LIMIT 1")
    LocalCache getFirst();
}
