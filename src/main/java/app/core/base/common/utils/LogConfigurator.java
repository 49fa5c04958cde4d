/*
 * Turns debug output on in DebugLog and LogDispatcher, after which every LogDispatcher.log call
 * prints to Logcat.
 */
package app.core.base.common.utils;

import app.sdk.feature.logging.core.internal.debug.DebugLog;

public final class LogConfigurator {
    public static final LogConfigurator instance = new LogConfigurator();

    public final void apply() {
        DebugLog.instance.setEnabled(true);
        LogDispatcher.instance.setDebugEnabled(true);
    }
}
