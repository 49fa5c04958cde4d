package app.core.net.util.format

import java.util.Locale

/** Formats counters for log lines. */
object CountFormatter {
    fun format(count: Int): String = String.format(Locale.US, "%d", count)
}
