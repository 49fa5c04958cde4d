/*
 * Room entity for one cached record. time_index is the primary key, so a second insert with the
 * same index replaces the first. data_json holds the payload as text and may be null.
 */
package sdk.base.module.log.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class LocalCache {
    @PrimaryKey
    @ColumnInfo(name = "time_index")
    public long timeIndex;

    @ColumnInfo(name = "data_json")
    public String dataJson;

    public void setTimeIndex(long time) {
        this.timeIndex = time;
    }

    public long getTimeIndex() {
        return timeIndex;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String content) {
        this.dataJson = content;
    }
}
