package logging.core.api.level

/** Severity of an engine log line. */
enum class LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
