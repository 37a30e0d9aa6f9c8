package app.chat.db

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import java.util.concurrent.Callable

/** Runs statements with bound values in one transaction, off the main thread. */
internal suspend fun RoomDatabase.write(vararg statements: Pair<String, Array<Any?>>) {
    CoroutinesRoom.execute(this, true, Callable {
        runInTransaction {
            statements.forEach { (sql, args) ->
                compileStatement(sql).use { stmt ->
                    SimpleSQLiteQuery.bind(stmt, args)
                    stmt.executeUpdateDelete()
                }
            }
        }
    })
}

/** Runs a query with bound values and maps its cursor, off the main thread. */
internal suspend fun <T> RoomDatabase.read(sql: String, args: Array<Any?>, map: (Cursor) -> T): T =
    CoroutinesRoom.execute(this, false, Callable { readNow(sql, args, map) })

internal fun <T> RoomDatabase.readNow(sql: String, args: Array<Any?>, map: (Cursor) -> T): T =
    query(SimpleSQLiteQuery(sql, args)).use(map)

internal fun Cursor.stringOrNull(column: String): String? =
    getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }

internal fun Cursor.longOrNull(column: String): Long? =
    getColumnIndexOrThrow(column).let { if (isNull(it)) null else getLong(it) }
