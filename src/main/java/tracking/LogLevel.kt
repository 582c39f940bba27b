package tracking

/** How serious a logged metric is. */
enum class LogLevel { DEBUG, INFO, WARNING, VERBOSE, ERROR }
