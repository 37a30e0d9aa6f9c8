package app.logging2

import org.koin.core.logger.Level
import org.koin.core.logger.Logger

/** Shrunk name of Koin's logger Level. */
typealias b_2 = Level

/** Shrunk name of Koin's Logger: h = log, e = level. */
abstract class c_2(level: Level) : Logger(level) {
    abstract fun h(level: Level, msg: String)
    final override fun log(level: Level, msg: String) = h(level, msg)
    fun e(): Level = level
}
