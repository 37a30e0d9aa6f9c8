package ru.telralor.ed.app.platform.db

import androidx.room.RoomDatabase
import app.chat.db.ChatDao
import app.chat.db.ChatMessageDao
import app.chat.db.DownloadedFileDao
import app.chat.db.MessageQueueDao
import migrations.SchemaMigration
import sqlite.SqlDatabase
import sqlite.execute

/**
 * Migrations here form an unbroken chain from version 1 to 11; a new one must start at 11.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun getUserInfoDao(): ChatMessageDao
    abstract fun getChatMessagesDao(): ChatDao
    abstract fun getMessageQueueDao(): MessageQueueDao
    abstract fun getDownloadedFileDao(): DownloadedFileDao

    companion object {
        /**
         * Columns are added without NOT NULL or DEFAULT, so rows already in UserInfo read NULL in
         * each new column, and code reading them must accept null.
         */
        val MIGRATION_1_2 = object :
            SchemaMigration(1, 2) {
            // SQLite's ALTER TABLE adds one column per statement, hence ten separate calls.
            override fun migrate(database: SqlDatabase) {
                // Добавляем новый столбец showEmail в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN showEmail INTEGER")
                // Добавляем новый столбец showName в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN showName INTEGER")
                // Добавляем новый столбец showTelephone в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN showTelephone INTEGER")
                // Добавляем новый столбец settingsUserId в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN settingsUserId INTEGER")
                // Добавляем новый столбец pollsemail в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN pollsemail INTEGER")
                // Добавляем новый столбец pollspush в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN pollspush INTEGER")
                // Добавляем новый столбец pollssms в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN pollssms INTEGER")
                // Добавляем новый столбец requestsemail в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN requestsemail INTEGER")
                // Добавляем новый столбец requestspush в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN requestspush INTEGER")
                // Добавляем новый столбец requestssms в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN requestssms INTEGER")
            }
        }
        val MIGRATION_2_3 = object :
            SchemaMigration(2, 3) {
            override fun migrate(database: SqlDatabase) {
                // Добавляем новый столбец carNumbers в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN carNumbers TEXT")
                // Добавляем новый столбец disableMessages в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN disableMessages INTEGER")
            }
        }
        val MIGRATION_3_4 = object :
            SchemaMigration(3, 4) {
            override fun migrate(database: SqlDatabase) {
                // Добавляем новый столбец confirmationLevel в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN confirmationLevel TEXT")
            }
        }
        val MIGRATION_4_5 = object :
            SchemaMigration(4, 5) {
            override fun migrate(database: SqlDatabase) {
                // Добавляем новый столбец snils в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN snils TEXT")
            }
        }
        val MIGRATION_5_6 = object :
            SchemaMigration(5, 6) {
            override fun migrate(database: SqlDatabase) {
                // Добавляем новый столбец showBirthday в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN showBirthday INTEGER")
            }
        }
        val MIGRATION_6_7 = object :
            SchemaMigration(6, 7) {
            override fun migrate(database: SqlDatabase) {
                // Добавляем новый столбец codeByWhomWasInvited в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN codeByWhomWasInvited TEXT")
                // Добавляем новый столбец referralCode в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN referralCode TEXT")
            }
        }
        val MIGRATION_7_8 = object :
            SchemaMigration(7, 8) {
            override fun migrate(database: SqlDatabase) {
                // Добавляем новый столбец createdAt в таблицу UserInfo
                database.execute("ALTER TABLE UserInfo ADD COLUMN createdAt TEXT")
            }
        }
        val MIGRATION_8_9 = object :
            SchemaMigration(8, 9) {
            override fun migrate(database: SqlDatabase) {
                // IF NOT EXISTS leaves an existing ChatNotifications table untouched, including
                // its old columns.
                database.execute("""CREATE TABLE IF NOT EXISTS ChatNotifications(
                    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                    title TEXT NOT NULL,
                    content TEXT NOT NULL,
                    link TEXT NOT NULL,
                    avatarUrl TEXT,
                    roomId INTEGER NOT NULL)""")
            }
        }

        val MIGRATION_9_10 = object :
            SchemaMigration(9, 10) {
            override fun migrate(database: SqlDatabase) {
                database.run {
                    // localId is the required key; serverId, roomId and the timestamps may be
                    // NULL.
                    execute("""CREATE TABLE IF NOT EXISTS ChatMessages (
                        localId TEXT NOT NULL PRIMARY KEY,
                        serverId INTEGER,
                        roomId INTEGER,
                        senderId INTEGER NOT NULL,
                        content TEXT NOT NULL,
                        status TEXT NOT NULL,
                        complaintsCount INTEGER NOT NULL,
                        sendingErrorMessage TEXT,
                        createdAt INTEGER,
                        blockedAt INTEGER,
                        deletedAt INTEGER
                    )""")
                    // SQLite treats NULLs as distinct in a unique index, so any number of rows may
                    // have a NULL serverId, but a second row with serverId 42 is rejected.
                    execute("""
                    CREATE UNIQUE INDEX idx_unique_server_id on ChatMessages (serverId)
                """)
                }
            }

        }

        val MIGRATION_10_11 = object : SchemaMigration(10, 11) {
            override fun migrate(database: SqlDatabase) {
                database.run {
                    // One downloadId per storeId; inserting the same storeId again conflicts on
                    // the primary key.
                    execute(
                        """
                    CREATE TABLE IF NOT EXISTS DownloadedFiles(
                        storeId TEXT NOT NULL PRIMARY KEY,
                        downloadId INTEGER NOT NULL
                    )
                """
                    )
                }
            }
        }
    }
}
