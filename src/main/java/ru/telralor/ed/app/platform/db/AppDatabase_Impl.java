package ru.telralor.ed.app.platform.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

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

/**
 * Schema holder for the four tables UserInfo, ChatMessages, ChatNotifications and DownloadedFiles,
 * plus one lazily built DAO per DAO type. The field names do not match the types they hold, so go
 * by the types: the ChatMessageDao field backs getUserInfoDao and the ChatDao field backs
 * getChatMessagesDao.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile ChatMessageDao chatDao;
    private volatile DownloadedFileDao downloadedFileDao;
    private volatile MessageQueueDao downloadedFilesDao;
    private volatile ChatDao userInfoDao;

    /**
     * Double-checked creation: the volatile read skips the lock once the DAO exists, and the
     * second null check under the lock means concurrent callers share one ChatMessageDao_Impl. All
     * four getters lock on this instance, so they serialize with each other and with anything else
     * synchronizing on the database.
     */
    @Override // ru.telralor.ed.app.platform.db.AppDatabase
    public ChatMessageDao getUserInfoDao() {
        ChatMessageDao ChatMessageDao;
        if (this.chatDao != null) {
            return this.chatDao;
        }
        synchronized (this) {
            if (this.chatDao == null) {
                this.chatDao = new ChatMessageDao_Impl(this);
            }
            ChatMessageDao = this.chatDao;
        }
        return ChatMessageDao;
    }

    @Override // ru.telralor.ed.app.platform.db.AppDatabase
    public DownloadedFileDao getDownloadedFileDao() {
        DownloadedFileDao downloadedFileDao;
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

    /**
     * Returns a ChatMessageDaoImpl built with the same double-checked pattern as the other
     * getters.
     */
    @Override // ru.telralor.ed.app.platform.db.AppDatabase
    public ChatDao getChatMessagesDao() {
        ChatDao ChatDao;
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

    /**
     * The MessageQueueDao handed out here is a UserInfoDao instance, which matches the converter
     * pairing in q.
     */
    @Override // ru.telralor.ed.app.platform.db.AppDatabase
    public MessageQueueDao getDownloadedFilesDao() {
        MessageQueueDao MessageQueueDao;
        if (this.downloadedFilesDao != null) {
            return this.downloadedFilesDao;
        }
        synchronized (this) {
            if (this.downloadedFilesDao == null) {
                this.downloadedFilesDao = new UserInfoDao(this);
            }
            MessageQueueDao = this.downloadedFilesDao;
        }
        return MessageQueueDao;
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker g() {
        // These table names must match the tables created in a(); a table missing from this list
        // is not tracked here. No extra mappings are supplied.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "UserInfo", "ChatMessages", "ChatNotifications", "DownloadedFiles");
    }

    @Override // androidx.room.RoomDatabase
    protected e1.h_2 h(DatabaseConfiguration configuration) {
        // The first hash string passed to RoomOpenHelper is the same string written into
        // room_master_table at table creation. The two must stay identical whenever the schema
        // changes.
        return configuration.a.a(e1.h_2.b_2.a(configuration.b).c(configuration.c).b(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void a(e1.g_2 db) {
                // Only userId is NOT NULL. Every other UserInfo column accepts NULL, and the
                // expected columns in g() must keep the same nullability.
                db.w("CREATE TABLE IF NOT EXISTS `UserInfo` (`userId` INTEGER NOT NULL, `carNumbers` TEXT, `addresses` TEXT, `codeByWhomWasInvited` TEXT, `referralCode` TEXT, `avatarLink` TEXT, `birthday` TEXT, `createdAt` TEXT, `firstName` TEXT, `gender` INTEGER, `guid` TEXT, `id` INTEGER, `lastName` TEXT, `mail` TEXT, `middleName` TEXT, `nickName` TEXT, `phone` TEXT, `roles` TEXT, `trusted` INTEGER, `confirmationLevel` TEXT, `snils` TEXT, `showBirthday` INTEGER, `showEmail` INTEGER, `showName` INTEGER, `showTelephone` INTEGER, `disableMessages` INTEGER, `settingsUserId` INTEGER, `pollsemail` INTEGER, `pollspush` INTEGER, `pollssms` INTEGER, `requestsemail` INTEGER, `requestspush` INTEGER, `requestssms` INTEGER, PRIMARY KEY(`userId`))");
                db.w("CREATE TABLE IF NOT EXISTS `ChatMessages` (`localId` TEXT NOT NULL, `serverId` INTEGER, `roomId` INTEGER, `senderId` INTEGER NOT NULL, `content` TEXT NOT NULL, `complaintsCount` INTEGER NOT NULL, `status` TEXT NOT NULL, `sendingErrorMessage` TEXT, `createdAt` INTEGER, `deletedAt` INTEGER, `blockedAt` INTEGER, PRIMARY KEY(`localId`))");
                // serverId is nullable and SQLite treats NULLs as distinct in a unique index, so
                // any number of rows without a serverId can coexist. Only duplicate non-null
                // values are rejected.
                db.w("CREATE UNIQUE INDEX IF NOT EXISTS `idx_unique_server_id` ON `ChatMessages` (`serverId`)");
                // AUTOINCREMENT stops SQLite from reusing the ids of deleted notification rows.
                db.w("CREATE TABLE IF NOT EXISTS `ChatNotifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `link` TEXT NOT NULL, `avatarUrl` TEXT, `roomId` INTEGER NOT NULL)");
                db.w("CREATE TABLE IF NOT EXISTS `DownloadedFiles` (`storeId` TEXT NOT NULL, `downloadId` INTEGER NOT NULL, PRIMARY KEY(`storeId`))");
                // INSERT OR REPLACE on a fixed id keeps exactly one row in room_master_table, even
                // if this runs more than once.
                db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b4c9e8b66787862283fb47ef0b1afd36')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void b(e1.g_2 db) {
                // IF EXISTS lets the drops succeed when some tables were never created. The
                // registered callbacks run only after all four drops.
                db.w("DROP TABLE IF EXISTS `UserInfo`");
                db.w("DROP TABLE IF EXISTS `ChatMessages`");
                db.w("DROP TABLE IF EXISTS `ChatNotifications`");
                db.w("DROP TABLE IF EXISTS `DownloadedFiles`");
                // A null list means no callbacks are registered, and the loop is skipped.
                if (AppDatabase_Impl.this.g != null) {
                    int size = AppDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.g.get(i)).b(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void c(e1.g_2 db) {
                if (AppDatabase_Impl.this.g != null) {
                    int size = AppDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.g.get(i)).a(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void d(e1.g_2 db) {
                // Order matters: the handle is stored first, then x(db) runs, and callbacks are
                // notified last so they see both steps done.
                AppDatabase_Impl.this.a = db;
                AppDatabase_Impl.this.x(db);
                if (AppDatabase_Impl.this.g != null) {
                    int size = AppDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.g.get(i)).c(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void e(e1.g_2 db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void f(e1.g_2 db) {
                d1.c_2.b(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult g(e1.g_2 db) {
                // Capacity 33 equals the 33 columns in the UserInfo CREATE statement. Adding or
                // removing a column there requires the same change here, or validation fails on
                // every open.
                HashMap hashMap = new HashMap(33);
                hashMap.put("userId", new d1.g_2.a_2("userId", "INTEGER", true, 1, null, 1));
                hashMap.put("carNumbers", new d1.g_2.a_2("carNumbers", "TEXT", false, 0, null, 1));
                hashMap.put("addresses", new d1.g_2.a_2("addresses", "TEXT", false, 0, null, 1));
                hashMap.put("codeByWhomWasInvited", new d1.g_2.a_2("codeByWhomWasInvited", "TEXT", false, 0, null, 1));
                hashMap.put("referralCode", new d1.g_2.a_2("referralCode", "TEXT", false, 0, null, 1));
                hashMap.put("avatarLink", new d1.g_2.a_2("avatarLink", "TEXT", false, 0, null, 1));
                hashMap.put("birthday", new d1.g_2.a_2("birthday", "TEXT", false, 0, null, 1));
                hashMap.put("createdAt", new d1.g_2.a_2("createdAt", "TEXT", false, 0, null, 1));
                hashMap.put("firstName", new d1.g_2.a_2("firstName", "TEXT", false, 0, null, 1));
                hashMap.put("gender", new d1.g_2.a_2("gender", "INTEGER", false, 0, null, 1));
                hashMap.put("guid", new d1.g_2.a_2("guid", "TEXT", false, 0, null, 1));
                hashMap.put("id", new d1.g_2.a_2("id", "INTEGER", false, 0, null, 1));
                hashMap.put("lastName", new d1.g_2.a_2("lastName", "TEXT", false, 0, null, 1));
                hashMap.put("mail", new d1.g_2.a_2("mail", "TEXT", false, 0, null, 1));
                hashMap.put("middleName", new d1.g_2.a_2("middleName", "TEXT", false, 0, null, 1));
                hashMap.put("nickName", new d1.g_2.a_2("nickName", "TEXT", false, 0, null, 1));
                hashMap.put("phone", new d1.g_2.a_2("phone", "TEXT", false, 0, null, 1));
                hashMap.put("roles", new d1.g_2.a_2("roles", "TEXT", false, 0, null, 1));
                hashMap.put("trusted", new d1.g_2.a_2("trusted", "INTEGER", false, 0, null, 1));
                hashMap.put("confirmationLevel", new d1.g_2.a_2("confirmationLevel", "TEXT", false, 0, null, 1));
                hashMap.put("snils", new d1.g_2.a_2("snils", "TEXT", false, 0, null, 1));
                hashMap.put("showBirthday", new d1.g_2.a_2("showBirthday", "INTEGER", false, 0, null, 1));
                hashMap.put("showEmail", new d1.g_2.a_2("showEmail", "INTEGER", false, 0, null, 1));
                hashMap.put("showName", new d1.g_2.a_2("showName", "INTEGER", false, 0, null, 1));
                hashMap.put("showTelephone", new d1.g_2.a_2("showTelephone", "INTEGER", false, 0, null, 1));
                hashMap.put("disableMessages", new d1.g_2.a_2("disableMessages", "INTEGER", false, 0, null, 1));
                hashMap.put("settingsUserId", new d1.g_2.a_2("settingsUserId", "INTEGER", false, 0, null, 1));
                hashMap.put("pollsemail", new d1.g_2.a_2("pollsemail", "INTEGER", false, 0, null, 1));
                hashMap.put("pollspush", new d1.g_2.a_2("pollspush", "INTEGER", false, 0, null, 1));
                hashMap.put("pollssms", new d1.g_2.a_2("pollssms", "INTEGER", false, 0, null, 1));
                hashMap.put("requestsemail", new d1.g_2.a_2("requestsemail", "INTEGER", false, 0, null, 1));
                hashMap.put("requestspush", new d1.g_2.a_2("requestspush", "INTEGER", false, 0, null, 1));
                hashMap.put("requestssms", new d1.g_2.a_2("requestssms", "INTEGER", false, 0, null, 1));
                d1.g_2 userInfoTable = new d1.g_2("UserInfo", hashMap, new HashSet(0), new HashSet(0));
                d1.g_2 existingUserInfo = d1.g_2.a(db, "UserInfo");
                // Tables are checked in a fixed order: UserInfo, ChatMessages, ChatNotifications,
                // DownloadedFiles. The first mismatch returns a failure whose message names the
                // table, its entity class and both definitions. Later tables are not checked.
                if (!userInfoTable.equals(existingUserInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "UserInfo(ru.telralor.ed.app.platform.db.models.UserInfo).\n Expected:\n" + userInfoTable + "\n Found:\n" + existingUserInfo);
                }
                // Capacity 11 equals the 11 ChatMessages columns in the CREATE statement.
                HashMap hashMap2 = new HashMap(11);
                hashMap2.put("localId", new d1.g_2.a_2("localId", "TEXT", true, 1, null, 1));
                hashMap2.put("serverId", new d1.g_2.a_2("serverId", "INTEGER", false, 0, null, 1));
                hashMap2.put("roomId", new d1.g_2.a_2("roomId", "INTEGER", false, 0, null, 1));
                hashMap2.put("senderId", new d1.g_2.a_2("senderId", "INTEGER", true, 0, null, 1));
                hashMap2.put("content", new d1.g_2.a_2("content", "TEXT", true, 0, null, 1));
                hashMap2.put("complaintsCount", new d1.g_2.a_2("complaintsCount", "INTEGER", true, 0, null, 1));
                hashMap2.put("status", new d1.g_2.a_2("status", "TEXT", true, 0, null, 1));
                hashMap2.put("sendingErrorMessage", new d1.g_2.a_2("sendingErrorMessage", "TEXT", false, 0, null, 1));
                hashMap2.put("createdAt", new d1.g_2.a_2("createdAt", "INTEGER", false, 0, null, 1));
                hashMap2.put("deletedAt", new d1.g_2.a_2("deletedAt", "INTEGER", false, 0, null, 1));
                hashMap2.put("blockedAt", new d1.g_2.a_2("blockedAt", "INTEGER", false, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                // This must describe the same unique index on serverId that the CREATE INDEX
                // statement builds, with the same name and column. Otherwise the ChatMessages
                // comparison fails.
                hashSet2.add(new d1.g_2.d_2("idx_unique_server_id", true, Arrays.asList("serverId"), Arrays.asList("ASC")));
                d1.g_2 chatMessagesTable = new d1.g_2("ChatMessages", hashMap2, hashSet, hashSet2);
                d1.g_2 existingChatMessages = d1.g_2.a(db, "ChatMessages");
                if (!chatMessagesTable.equals(existingChatMessages)) {
                    return new RoomOpenHelper.ValidationResult(false, "ChatMessages(ru.telralor.ed.domain.database_models.MessageEntity).\n Expected:\n" + chatMessagesTable + "\n Found:\n" + existingChatMessages);
                }
                HashMap hashMap3 = new HashMap(6);
                hashMap3.put("id", new d1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
                hashMap3.put("title", new d1.g_2.a_2("title", "TEXT", true, 0, null, 1));
                hashMap3.put("content", new d1.g_2.a_2("content", "TEXT", true, 0, null, 1));
                hashMap3.put("link", new d1.g_2.a_2("link", "TEXT", true, 0, null, 1));
                hashMap3.put("avatarUrl", new d1.g_2.a_2("avatarUrl", "TEXT", false, 0, null, 1));
                hashMap3.put("roomId", new d1.g_2.a_2("roomId", "INTEGER", true, 0, null, 1));
                d1.g_2 chatNotificationsTable = new d1.g_2("ChatNotifications", hashMap3, new HashSet(0), new HashSet(0));
                d1.g_2 existingChatNotifications = d1.g_2.a(db, "ChatNotifications");
                if (!chatNotificationsTable.equals(existingChatNotifications)) {
                    return new RoomOpenHelper.ValidationResult(false, "ChatNotifications(ru.telralor.ed.domain.database_models.chats.ChatNotificationEntity).\n Expected:\n" + chatNotificationsTable + "\n Found:\n" + existingChatNotifications);
                }
                HashMap hashMap4 = new HashMap(2);
                hashMap4.put("storeId", new d1.g_2.a_2("storeId", "TEXT", true, 1, null, 1));
                hashMap4.put("downloadId", new d1.g_2.a_2("downloadId", "INTEGER", true, 0, null, 1));
                d1.g_2 downloadedFilesTable = new d1.g_2("DownloadedFiles", hashMap4, new HashSet(0), new HashSet(0));
                d1.g_2 existingDownloadedFiles = d1.g_2.a(db, "DownloadedFiles");
                // The only success path: reaching this point means the three earlier tables
                // already matched.
                if (downloadedFilesTable.equals(existingDownloadedFiles)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "DownloadedFiles(ru.telralor.ed.domain.database_models.DownloadedFileEntity).\n Expected:\n" + downloadedFilesTable + "\n Found:\n" + existingDownloadedFiles);
            }
        }, "b4c9e8b66787862283fb47ef0b1afd36", "83530c55bb806e59e12bdc68b45ff188")).a());
    }

    @Override // androidx.room.RoomDatabase
    public List<b1.b_2> j(Map<Class<? extends b1.a_2>, b1.a_2> map) {
        // No entries are supplied, so the returned list is always empty.
        return Arrays.asList(new b1.b_2[0]);
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends b1.a_2>> p() {
        // Always an empty set.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> q() {
        HashMap hashMap = new HashMap();
        // Keys are the DAO interfaces, and values come from the concrete class each getter
        // instantiates for that interface: UserInfoDao for MessageQueueDao and ChatMessageDaoImpl
        // for ChatDao. Changing a getter's implementation class means changing its entry here too.
        hashMap.put(MessageQueueDao.class, UserInfoDao.getRequiredConverters());
        hashMap.put(ChatDao.class, ChatMessageDaoImpl.getRequiredConverters());
        hashMap.put(ChatMessageDao.class, ChatMessageDao_Impl.getRequiredConverters());
        hashMap.put(DownloadedFileDao.class, DownloadedFileDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
