/*
 * Drops messages below the configured minimum level and passes the rest to the subclass's write;
 * debug, info and error all route through log.
 */
package app.logging2

abstract class AbstractLogger(val logLevel: LogLevel) {

    private fun isLevelEnabled(left: LogLevel): Boolean =
        logLevel <= left

    private fun log(level: LogLevel, message: String) {
        if (isLevelEnabled(level)) {
            write(level, message)
        }
    }

    fun debug(message: String) = log(LogLevel.DEBUG, message)
    fun info(message: String) = log(LogLevel.INFO, message)
    fun error(message: String) = log(LogLevel.ERROR, message)
    abstract fun write(level: LogLevel, message: String)
    /**
     * Repeats the check log applies, letting callers test a level before building a message.
     */
    fun isLoggable(level: LogLevel): Boolean = logLevel <= level
}
