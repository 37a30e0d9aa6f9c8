/*
 * Implements the Room database declared by AppDatabase at schema version 11. Its open helper
 * delegate creates, drops and validates four tables: UserInfo, ChatMessages, ChatNotifications and
 * DownloadedFiles. Room calls createOpenHelper and createInvalidationTracker while setting the
 * database up, and the delegate's onOpen then stores the opened connection and starts the tracker
 * before any registered callback runs. Each DAO accessor builds its DAO lazily, caches it in a
 * volatile field and uses the instance itself as a shared lock, so later calls skip locking.
 * clearAllTables empties all four tables in one transaction and then compacts the file.
 */
package ru.telralor.ed.app.platform.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.chat.db.ChatDao;
import app.chat.db.ChatMessageDao;
import app.chat.db.ChatMessageDaoImpl;
import app.chat.db.ChatMessageDao_Impl;
import app.chat.db.DownloadedFileDao;
import app.chat.db.DownloadedFileDao_Impl;
import app.chat.db.MessageQueueDao;
import app.chat.db.UserInfoDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Caches the ChatMessageDao_Impl returned by getUserInfoDao. It is volatile so that a thread
     * reading it as non-null outside the lock also sees a fully built DAO.
     */
    private volatile ChatMessageDao chatDao;
    private volatile DownloadedFileDao downloadedFileDao;
    /**
     * Holds the UserInfoDao instance that getMessageQueueDao hands out as its MessageQueueDao.
     */
    private volatile MessageQueueDao downloadedFilesDao;
    /**
     * Holds the ChatMessageDaoImpl that getChatMessagesDao hands out as its ChatDao.
     */
    private volatile ChatDao userInfoDao;

    /**
     * Returns one ChatMessageDao_Impl per database instance, built on the first call and reused by
     * every later call.
     */
    @Override // ru.telralor.ed.app.platform.db.AppDatabase
    public ChatMessageDao getUserInfoDao() {
        ChatMessageDao ChatMessageDao;
        // This is the fast path: once the DAO exists, it is returned without taking the lock.
        if (this.chatDao != null) {
            return this.chatDao;
        }
        synchronized (this) {
            // The field is checked again under the lock because another thread may have built the
            // DAO between the first check and entering the block. Without this check, two DAO
            // instances could be created and one of them overwritten.
            if (this.chatDao == null) {
                this.chatDao = new ChatMessageDao_Impl(this);
            }
            // The field is read while still holding the lock, so the caller gets whichever
            // instance was stored, by this thread or another.
            ChatMessageDao = this.chatDao;
        }
        return ChatMessageDao;
    }

    @Override // ru.telralor.ed.app.platform.db.AppDatabase
    public DownloadedFileDao getDownloadedFileDao() {
        DownloadedFileDao downloadedFileDao;
        // This uses the same double-checked pattern as getUserInfoDao, and the same lock on this
        // instance.
        if (this.downloadedFileDao != null) {
            return this.downloadedFileDao;
        }
        synchronized (this) {
            if (this.downloadedFileDao == null) {
                this.downloadedFileDao = new DownloadedFileDao_Impl(this);
            }
            downloadedFileDao = this.downloadedFileDao;
        }
        return downloadedFileDao;
    }

    @Override // ru.telralor.ed.app.platform.db.AppDatabase
    public ChatDao getChatMessagesDao() {
        ChatDao ChatDao;
        // This uses the same double-checked pattern, so a ChatMessageDaoImpl is built at most once
        // and shared by all callers.
        if (this.userInfoDao != null) {
            return this.userInfoDao;
        }
        synchronized (this) {
            if (this.userInfoDao == null) {
                this.userInfoDao = new ChatMessageDaoImpl(this);
            }
            ChatDao = this.userInfoDao;
        }
        return ChatDao;
    }

    @Override // ru.telralor.ed.app.platform.db.AppDatabase
    public MessageQueueDao getMessageQueueDao() {
        MessageQueueDao MessageQueueDao;
        if (this.downloadedFilesDao != null) {
            return this.downloadedFilesDao;
        }
        synchronized (this) {
            if (this.downloadedFilesDao == null) {
                // The MessageQueueDao is a UserInfoDao bound to this database. Like the other
                // DAOs, it is built under the shared lock.
                this.downloadedFilesDao = new UserInfoDao(this);
            }
            MessageQueueDao = this.downloadedFilesDao;
        }
        return MessageQueueDao;
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views. The four names are the
        // tables whose writes the tracker observes, so observed queries on any of them are re-run
        // after a change. A table added to createAllTables must also be listed here, or its
        // observers get no notifications.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "UserInfo", "ChatMessages", "ChatNotifications", "DownloadedFiles");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares the delegate's version 11 with the version stored in the file to
        // choose create, migrate or plain open. The two strings after the delegate are the
        // identity hashes it checks against the value kept in room_master_table.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // Only userId is NOT NULL. Every other UserInfo column accepts NULL, and the
                // expected columns in onValidateSchema() must keep the same nullability.
                db.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`userId` INTEGER NOT NULL, `carNumbers` TEXT, `addresses` TEXT, `codeByWhomWasInvited` TEXT, `referralCode` TEXT, `avatarLink` TEXT, `birthday` TEXT, `createdAt` TEXT, `firstName` TEXT, `gender` INTEGER, `guid` TEXT, `id` INTEGER, `lastName` TEXT, `mail` TEXT, `middleName` TEXT, `nickName` TEXT, `phone` TEXT, `roles` TEXT, `trusted` INTEGER, `confirmationLevel` TEXT, `snils` TEXT, `showBirthday` INTEGER, `showEmail` INTEGER, `showName` INTEGER, `showTelephone` INTEGER, `disableMessages` INTEGER, `settingsUserId` INTEGER, `pollsemail` INTEGER, `pollspush` INTEGER, `pollssms` INTEGER, `requestsemail` INTEGER, `requestspush` INTEGER, `requestssms` INTEGER, PRIMARY KEY(`userId`))");
                // localId is the primary key and is always present. serverId stays nullable but is
                // made unique by the index created next.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessages` (`localId` TEXT NOT NULL, `serverId` INTEGER, `roomId` INTEGER, `senderId` INTEGER NOT NULL, `content` TEXT NOT NULL, `complaintsCount` INTEGER NOT NULL, `status` TEXT NOT NULL, `sendingErrorMessage` TEXT, `createdAt` INTEGER, `deletedAt` INTEGER, `blockedAt` INTEGER, PRIMARY KEY(`localId`))");
                // SQLite treats NULLs as distinct in a unique index. Two rows with serverId NULL
                // can coexist, but a second row with serverId 5 violates the index and is handled
                // by the inserting DAO's conflict strategy.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_unique_server_id` ON `ChatMessages` (`serverId`)");
                // AUTOINCREMENT stops ids from being reused. If the row with id 7 is the highest
                // and gets deleted, the next insert still receives 8.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ChatNotifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `link` TEXT NOT NULL, `avatarUrl` TEXT, `roomId` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadedFiles` (`storeId` TEXT NOT NULL, `downloadId` INTEGER NOT NULL, PRIMARY KEY(`storeId`))");
                // room_master_table keeps one row with the fixed id 42 holding the identity hash.
                // That hash must equal the first hash passed to RoomOpenHelper, or Room refuses
                // the file on a later open.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b4c9e8b66787862283fb47ef0b1afd36')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Room calls this when it falls back to a destructive migration. room_master_table
                // is left in place, and the INSERT OR REPLACE in createAllTables rewrites its hash
                // afterwards.
                db.execSQL("DROP TABLE IF EXISTS `UserInfo`");
                db.execSQL("DROP TABLE IF EXISTS `ChatMessages`");
                db.execSQL("DROP TABLE IF EXISTS `ChatNotifications`");
                db.execSQL("DROP TABLE IF EXISTS `DownloadedFiles`");
                // Callbacks hear of the lost data only after all four tables have been dropped, in
                // the order they were registered.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase db) {
                // Runs after createAllTables on a newly created file, so callbacks see the empty
                // tables already in place.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored first so that the invalidation tracker is set up on
                // this same connection and every callback's onOpen runs against a ready database.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Removes FTS sync triggers once migrations finish. createAllTables declares no
                // FTS tables for this schema.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The map capacity matches the table's 33 columns. Each Column gives the name, SQL
                // type, NOT NULL flag, primary-key position (1 for the key, 0 otherwise), default
                // value and origin. The expected table is compared with what TableInfo.read finds
                // in the file.
                HashMap hashMap = new HashMap(33);
                hashMap.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                hashMap.put("carNumbers", new TableInfo.Column("carNumbers", "TEXT", false, 0, null, 1));
                hashMap.put("addresses", new TableInfo.Column("addresses", "TEXT", false, 0, null, 1));
                hashMap.put("codeByWhomWasInvited", new TableInfo.Column("codeByWhomWasInvited", "TEXT", false, 0, null, 1));
                hashMap.put("referralCode", new TableInfo.Column("referralCode", "TEXT", false, 0, null, 1));
                hashMap.put("avatarLink", new TableInfo.Column("avatarLink", "TEXT", false, 0, null, 1));
                hashMap.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, 1));
                hashMap.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
                hashMap.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                hashMap.put("gender", new TableInfo.Column("gender", "INTEGER", false, 0, null, 1));
                hashMap.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, 1));
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, 1));
                hashMap.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
                hashMap.put("mail", new TableInfo.Column("mail", "TEXT", false, 0, null, 1));
                hashMap.put("middleName", new TableInfo.Column("middleName", "TEXT", false, 0, null, 1));
                hashMap.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0, null, 1));
                hashMap.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
                hashMap.put("roles", new TableInfo.Column("roles", "TEXT", false, 0, null, 1));
                hashMap.put("trusted", new TableInfo.Column("trusted", "INTEGER", false, 0, null, 1));
                hashMap.put("confirmationLevel", new TableInfo.Column("confirmationLevel", "TEXT", false, 0, null, 1));
                hashMap.put("snils", new TableInfo.Column("snils", "TEXT", false, 0, null, 1));
                hashMap.put("showBirthday", new TableInfo.Column("showBirthday", "INTEGER", false, 0, null, 1));
                hashMap.put("showEmail", new TableInfo.Column("showEmail", "INTEGER", false, 0, null, 1));
                hashMap.put("showName", new TableInfo.Column("showName", "INTEGER", false, 0, null, 1));
                hashMap.put("showTelephone", new TableInfo.Column("showTelephone", "INTEGER", false, 0, null, 1));
                hashMap.put("disableMessages", new TableInfo.Column("disableMessages", "INTEGER", false, 0, null, 1));
                hashMap.put("settingsUserId", new TableInfo.Column("settingsUserId", "INTEGER", false, 0, null, 1));
                hashMap.put("pollsemail", new TableInfo.Column("pollsemail", "INTEGER", false, 0, null, 1));
                hashMap.put("pollspush", new TableInfo.Column("pollspush", "INTEGER", false, 0, null, 1));
                hashMap.put("pollssms", new TableInfo.Column("pollssms", "INTEGER", false, 0, null, 1));
                hashMap.put("requestsemail", new TableInfo.Column("requestsemail", "INTEGER", false, 0, null, 1));
                hashMap.put("requestspush", new TableInfo.Column("requestspush", "INTEGER", false, 0, null, 1));
                hashMap.put("requestssms", new TableInfo.Column("requestssms", "INTEGER", false, 0, null, 1));
                TableInfo userInfoTable = new TableInfo("UserInfo", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existingUserInfo = TableInfo.read(db, "UserInfo");
                // Tables are checked in a fixed order, and the first mismatch ends validation with
                // an Expected/Found message. For example, if the file's userId lacked NOT NULL,
                // the notNull flags would differ and UserInfo would fail before the other three
                // tables are read.
                if (!userInfoTable.equals(existingUserInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "UserInfo(ru.telralor.ed.app.platform.db.models.UserInfo).\n Expected:\n" + userInfoTable + "\n Found:\n" + existingUserInfo);
                }
                // The same column layout applies here, with NOT NULL expected only on localId,
                // senderId, content, complaintsCount and status.
                HashMap hashMap2 = new HashMap(11);
                hashMap2.put("localId", new TableInfo.Column("localId", "TEXT", true, 1, null, 1));
                hashMap2.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, 1));
                hashMap2.put("roomId", new TableInfo.Column("roomId", "INTEGER", false, 0, null, 1));
                hashMap2.put("senderId", new TableInfo.Column("senderId", "INTEGER", true, 0, null, 1));
                hashMap2.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                hashMap2.put("complaintsCount", new TableInfo.Column("complaintsCount", "INTEGER", true, 0, null, 1));
                hashMap2.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                hashMap2.put("sendingErrorMessage", new TableInfo.Column("sendingErrorMessage", "TEXT", false, 0, null, 1));
                hashMap2.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, 1));
                hashMap2.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, 1));
                hashMap2.put("blockedAt", new TableInfo.Column("blockedAt", "INTEGER", false, 0, null, 1));
                // No foreign keys are expected. The one expected index is the unique ascending
                // index on serverId, so a file without idx_unique_server_id fails validation even
                // when every column matches.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new TableInfo.Index("idx_unique_server_id", true, Arrays.asList("serverId"), Arrays.asList("ASC")));
                TableInfo chatMessagesTable = new TableInfo("ChatMessages", hashMap2, hashSet, hashSet2);
                TableInfo existingChatMessages = TableInfo.read(db, "ChatMessages");
                if (!chatMessagesTable.equals(existingChatMessages)) {
                    return new RoomOpenHelper.ValidationResult(false, "ChatMessages(ru.telralor.ed.domain.database_models.MessageEntity).\n Expected:\n" + chatMessagesTable + "\n Found:\n" + existingChatMessages);
                }
                HashMap hashMap3 = new HashMap(6);
                // id is expected as primary-key position 1 and NOT NULL, matching its
                // AUTOINCREMENT declaration. Only avatarUrl in this table may be NULL.
                hashMap3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap3.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap3.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                hashMap3.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                hashMap3.put("avatarUrl", new TableInfo.Column("avatarUrl", "TEXT", false, 0, null, 1));
                hashMap3.put("roomId", new TableInfo.Column("roomId", "INTEGER", true, 0, null, 1));
                TableInfo chatNotificationsTable = new TableInfo("ChatNotifications", hashMap3, new HashSet(0), new HashSet(0));
                TableInfo existingChatNotifications = TableInfo.read(db, "ChatNotifications");
                if (!chatNotificationsTable.equals(existingChatNotifications)) {
                    return new RoomOpenHelper.ValidationResult(false, "ChatNotifications(ru.telralor.ed.domain.database_models.chats.ChatNotificationEntity).\n Expected:\n" + chatNotificationsTable + "\n Found:\n" + existingChatNotifications);
                }
                HashMap hashMap4 = new HashMap(2);
                // storeId is the key, so each stored id maps to exactly one downloadId row.
                hashMap4.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 1, null, 1));
                hashMap4.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0, null, 1));
                TableInfo downloadedFilesTable = new TableInfo("DownloadedFiles", hashMap4, new HashSet(0), new HashSet(0));
                TableInfo existingDownloadedFiles = TableInfo.read(db, "DownloadedFiles");
                // Validation succeeds only here, which is reached only when the three earlier
                // tables already matched.
                if (downloadedFilesTable.equals(existingDownloadedFiles)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "DownloadedFiles(ru.telralor.ed.domain.database_models.DownloadedFileEntity).\n Expected:\n" + downloadedFilesTable + "\n Found:\n" + existingDownloadedFiles);
            }
        }, "b4c9e8b66787862283fb47ef0b1afd36", "83530c55bb806e59e12bdc68b45ff188")).build());
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Room throws here when called on the main thread, unless main-thread queries were
        // allowed, because the deletes and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes share one transaction, so a failing statement leaves every table as
            // it was instead of partly cleared.
            super.beginTransaction();
            db.execSQL("DELETE FROM `UserInfo`");
            db.execSQL("DELETE FROM `ChatMessages`");
            db.execSQL("DELETE FROM `ChatNotifications`");
            db.execSQL("DELETE FROM `DownloadedFiles`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint runs after the transaction ends, so the deletions are
            // written into the main database file before it is compacted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. If the caller already held an outer
            // transaction, endTransaction only closed the nested one, so the file is not
            // compacted.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations are declared, so the map of spec instances goes unused and the list
        // is empty.
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // The set is empty because there are no auto-migrations and so no specs that Room must
        // require.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation declares. Room
        // checks these against the converters given to the builder.
        HashMap hashMap = new HashMap();
        hashMap.put(MessageQueueDao.class, UserInfoDao.getRequiredConverters());
        hashMap.put(ChatDao.class, ChatMessageDaoImpl.getRequiredConverters());
        hashMap.put(ChatMessageDao.class, ChatMessageDao_Impl.getRequiredConverters());
        hashMap.put(DownloadedFileDao.class, DownloadedFileDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
