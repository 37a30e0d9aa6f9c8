/*
 * Names SupportSQLiteDatabase SqlDatabase and adds execute, which calls execSQL.
 */
package sqlite

import androidx.sqlite.db.SupportSQLiteDatabase

typealias SqlDatabase = SupportSQLiteDatabase

fun SqlDatabase.execute(sql: String) = execSQL(sql)
