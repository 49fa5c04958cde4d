package core.sdk.feature.statistics.upload;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.sdk.core.stats.logging.LogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the logs of other processes (IpcHelper): content://&lt;pkg&gt;.StatisticsProvider/addlog and /flush,
 * and hands them to the main process's LogManager.
 */
public class StatisticsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if ("flush".equals(uri.getLastPathSegment())) {
            LogManager.getInstance().flush();
        } else if ("addlog".equals(uri.getLastPathSegment()) && values != null) {
            HashMap<String, String> params = new HashMap<>();
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
            String priority = params.remove("KEY_LOG_PRIORITY");
            LogManager.getInstance().log(params, priority == null ? 0 : Integer.parseInt(priority));
        }
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
