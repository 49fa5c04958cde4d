package app.core.base.common.utils;

public interface Loggable {

    /**
     * Get the tag used for the logger.
     *
     * @return the tag used for the logger
     */
    String getTAG();

    /**
     * Print a message.
     *
     * @param msg  the message to be printed
     * @param tr   a throwable instance if available
     * @param post log statement will be posted on crash log or not
     */
    void log(String msg, Throwable tr, boolean post);

    /**
     * Print an exception.
     *
     * @param exception the exception to be printed
     */
    void logException(Throwable exception);

    /**
     * Default bodies for Loggable members; each routes through LogDispatcher.instance with
     * getTAG() as the tag.
     */
    final class DefaultImpls {

        public static void logThrowable(Loggable $this, Throwable exception) {
            $this.logException(exception);
        }

        /**
         * o is non-null only for super calls, which are rejected. Bit 4 makes post default to
         * true.
         */
        public static void log$default(Loggable $this, String msg, Throwable tr, boolean post, int mask, Object o) {
            if (o != null) throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: log"
            );
            if ((mask & 4) != 0) post = true;
            $this.log(msg, tr, post);
        }

        public static void logError(Loggable $this, String text, Throwable exception) {
            // Mask 8 makes post default to true, so the false passed here is replaced.
            LogDispatcher.logError$default(LogDispatcher.instance,
                    $this.getTAG(), text, exception, false, 8, null);
        }

        public static void logError(Loggable $this, String text, Throwable exception, boolean post) {
            LogDispatcher.instance.logError($this.getTAG(), text, exception, post);
        }

        public static void logDebug(Loggable $this, String text) {
            // Mask 8 resets only forceLog: always posted, but reaches logcat only when debug is
            // enabled.
            LogDispatcher.log$default(LogDispatcher.instance, $this.getTAG(), text, true, false, 8, null);
        }

        public static void logAlways(Loggable $this, String text) {
            // Forced to logcat and posted regardless of debugEnabled.
            LogDispatcher.instance.log($this.getTAG(), text, true, true);
        }

        public static void log(Loggable $this, String text) {
            // Neither posted nor forced; reaches logcat only when debug is enabled.
            LogDispatcher.log$default(LogDispatcher.instance, $this.getTAG(), text, false, false, 8, null);
        }

        public static void logVerbose(Loggable $this, String text) {
            // Behaves exactly like log().
            LogDispatcher.log$default(LogDispatcher.instance, $this.getTAG(), text, false, false, 8, null);
        }

        public static void logException(Loggable $this, Throwable exception) {
            // A null message becomes an empty string; mask 8 makes the entry posted.
            LogDispatcher.logError$default(LogDispatcher.instance, $this.getTAG(),
                    exception.getMessage() != null ? exception.getMessage() : "",
                    exception, false, 8, null);
        }
    }
}
