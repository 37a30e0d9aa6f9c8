/*
 * Registers one Room database and four DAO singletons with the module builder. The database is
 * built from the Context resolved in the scope, and each DAO definition resolves that AppDatabase
 * singleton through get() and calls one accessor on it, so all four DAOs come from the same
 * database instance.
 */
package app.di

import androidx.room.Room
import app.chat.db.ChatDao
import app.chat.db.DownloadedFileDao
import app.chat.db.MessageQueueDao
import app.definition.ModuleBuilder
import app.scope.Scope
import ru.telralor.ed.app.platform.db.AppDatabase

/**
 * Holds the Room migrations list and registers AppDatabase and its DAOs as singletons.
 */
object DatabaseModule : ModuleProvider {

    // ── private pure helpers ─────────────────────────────────────────────────

    private val migrations = arrayOf(
        AppDatabase.MIGRATION_1_2,
        AppDatabase.MIGRATION_2_3,
        AppDatabase.MIGRATION_3_4,
        AppDatabase.MIGRATION_4_5,
        AppDatabase.MIGRATION_5_6,
        AppDatabase.MIGRATION_6_7,
        AppDatabase.MIGRATION_7_8,
        AppDatabase.MIGRATION_8_9,
        AppDatabase.MIGRATION_9_10,
        AppDatabase.MIGRATION_10_11,
    )

    /**
     * Opens the "ed.db" file with the chained migrations from version 1 to 11, so upgrades along
     * that chain keep their data; fallbackToDestructiveMigration makes Room drop and recreate the
     * tables when no migration path exists, rather than throwing.
     */
    private fun buildDatabase(scope: Scope): AppDatabase =
        Room.databaseBuilder(
            scope.get<android.content.Context>(),
            AppDatabase::class.java,
            "ed.db",
        )
            .addMigrations(*migrations)
            .fallbackToDestructiveMigration()
            .build()

    private fun indexDaoFrom(scope: Scope, db: AppDatabase): ChatDao =
        db.getChatMessagesDao()

    private fun entryDaoFrom(scope: Scope, db: AppDatabase): MessageQueueDao =
        db.getMessageQueueDao()

    private fun pageDaoFrom(scope: Scope, db: AppDatabase): DownloadedFileDao =
        db.getDownloadedFileDao()

    private fun cacheDaoFrom(scope: Scope, db: AppDatabase): app.chat.db.ChatMessageDao =
        db.getUserInfoDao()

    // ── public definitions ───────────────────────────────────────────────────

    override fun registerDefinitions(appModule: ModuleBuilder) {
        with(appModule) {
            single<AppDatabase> { buildDatabase(this) }
            // The get() here resolves AppDatabase, so this definition and the three below depend
            // on the AppDatabase definition above being registered in the same module.
            single<MessageQueueDao> { entryDaoFrom(this, get()) }
            single<ChatDao> { indexDaoFrom(this, get()) }
            single<app.chat.db.ChatMessageDao> { cacheDaoFrom(this, get()) }
            single<DownloadedFileDao> { pageDaoFrom(this, get()) }
        }
    }
}
