/*
 * Holds shared helpers for the remote config code: a Handler on the main looper that PeriodicTask
 * posts its refreshes to, an argument guard used before building requests, and UTF-8 text read and
 * write helpers for files. Both file helpers log any failure, report it as a
 * config_file_io_exception event with an item_type and the exception text, and do not rethrow. The
 * reader and the writer are each closed in a finally block, and close failures are only logged.
 */
package app.sdk.remote.config;

import android.os.Handler;
import android.os.Looper;

import app.sdk.feature.host.api.ParamsBuilder;
import app.sdk.feature.host.locator.ParamsLocator;
import lib.core.base.common.support.util.PLog;

import kotlin.io.TextStreamsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class ConfigFileUtils {
    /**
     * Bound to the main looper, so every runnable posted through it runs on the main thread, in
     * post order.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Throws an AssertionError with the message when obj is null, an empty String or Boolean true.
     */
    public static final void checkNotEmpty(Object obj, String str) {
        boolean z;
        // A Boolean false or a non-empty String passes, and any non-null object of another type
        // always passes.
        if (obj instanceof Boolean) {
            z = ((Boolean) obj).booleanValue();
        } else if (obj instanceof String) {
            CharSequence charSequence = (CharSequence) obj;
            z = charSequence == null || charSequence.length() == 0;
        } else {
            z = false;
        }
        if (obj == null || z) {
            throw new AssertionError(str);
        }
    }

    public static final String readText(File file) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            // Reads the whole stream into one String. On any exception the caller gets an empty
            // String, so a failed read and an empty file look the same.
            return TextStreamsKt.readText(inputStreamReader);
        } catch (Exception e) {
            //string read error.
            PLog.error("config", "read text from file error\uff01" + file.getAbsoluteFile(), e);
            ParamsBuilder paramsBuilder = ParamsLocator.getParams("config_file_io_exception");
            paramsBuilder.add("item_type", "read_file");
            paramsBuilder.add("reason", e.toString());
            paramsBuilder.commit();
            return "";
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                    //close error.
                    PLog.error("config",
                            "close file reader error\uff01", e);
                }
            }
        }
    }

    public static final void writeText(String str, File file) {
        OutputStreamWriter outputStreamWriter = null;
        try {
            // FileOutputStream without an append flag truncates the file, so each call replaces
            // its whole content.
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            outputStreamWriter.write(str);
        } catch (Exception e) {
            //write text to file error.
            PLog.error("config",
                    "write text to file error\uff01" + file.getAbsoluteFile(), e);
            ParamsBuilder paramsBuilder = ParamsLocator.getParams("config_file_io_exception");
            paramsBuilder.add("item_type", "write_file");
            paramsBuilder.add("reason", e.toString());
            paramsBuilder.commit();
        } finally {
            // Closing also flushes the writer's buffered characters, so the text may only reach
            // the file here. A failure at this point is only logged and not reported as an event.
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (Exception e) {
                    //close error.
                    PLog.error("config",
                            "close file reader error\uff01", e);
                }
            }
        }
    }
}
