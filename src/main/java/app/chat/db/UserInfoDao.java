/*
 * Keeps one user profile in the UserInfo table through Room and reads it back as a UserInfo object
 * with its nested User, Settings, Polls and Requests parts. save flattens the whole object graph
 * into one row of 33 positional parameters, and clearPending deletes every row; both run inside a
 * transaction on Room's coroutine executor. getFirstPending reads the first row once, and
 * observePending returns a Flow that reruns the same mapping whenever the table changes. The
 * insert's column list, bind, and both readers depend on the same column names and positions, so a
 * column added or renamed in one place must be changed in all four.
 */
package app.chat.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import domain.UserInfo;
import converters.AddressListConverter;
import converters.ConfirmationLevelConverter;
import converters.StringListConverter;

import ru.telralor.ed.domain.server_models.response.common.AddressResponse;
import ru.telralor.ed.domain.server_models.response.common.Settings;
import ru.telralor.ed.domain.server_models.response.common.User;
import ru.telralor.ed.environment.enums.ConfirmationLevel;

/**
 * Implements the MessageQueueDao operations for the single UserInfo table. All four operations use
 * the database passed to the constructor. The three converters are plain fields shared by the
 * write path and both read paths, so each kind of value is encoded and decoded by the same
 * instance.
 */
public final class UserInfoDao implements MessageQueueDao {
   /**
    * The insertion adapter, the shared delete statement and both SELECT queries all run against
    * this one database, and every transaction is opened on it.
    */
   private final RoomDatabase database;
   /**
    * Holds the INSERT SQL and fills its parameters through bind for each object that save passes
    * in.
    */
   private final EntityInsertionAdapter<UserInfo> insertionAdapter;
   /**
    * A reusable compiled DELETE. Callers must acquire it and hand it back with release, as
    * clearPending does in its finally block.
    */
   private final SharedSQLiteStatement clearStatement;
   /**
    * Encodes a list of strings into one text value and decodes it again. It is used for both
    * carNumbers and roles, so those two columns share one encoding.
    */
   private final StringListConverter stringListConverter = new StringListConverter();
   /**
    * Encodes the address list into the addresses column on write and decodes it on read.
    */
   private final AddressListConverter addressListConverter = new AddressListConverter();
   /**
    * Maps a confirmation level to the text stored in confirmationLevel and back. On read, a NULL
    * column reaches fromDatabaseValue as null.
    */
   private final ConfirmationLevelConverter confirmationLevelConverter = new ConfirmationLevelConverter();

   /**
    * Builds the insertion adapter and the shared delete statement over the given database. The two
    * SELECT queries are not built here; each read call acquires its own.
    */
   public UserInfoDao(RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<UserInfo>(database) {
         @Override
         public String createQuery() {
            // With INSERT OR REPLACE, a row that clashes on a unique or primary key replaces the
            // old row instead of failing, so saving again overwrites the earlier row. The column
            // order fixes the parameter indexes that bind uses. userId is 1, the four top-level
            // fields are 1 to 5, the sixteen User columns are 6 to 21, the six Settings fields are
            // 22 to 27, polls is 28 to 30 and requests is 31 to 33, for 33 placeholders in all.
            return "INSERT OR REPLACE INTO `UserInfo` (`userId`,`carNumbers`,`addresses`,`codeByWhomWasInvited`,`referralCode`,`avatarLink`,`birthday`,`createdAt`,`firstName`,`gender`,`guid`,`id`,`lastName`,`mail`,`middleName`,`nickName`,`phone`,`roles`,`trusted`,`confirmationLevel`,`snils`,`showBirthday`,`showEmail`,`showName`,`showTelephone`,`disableMessages`,`settingsUserId`,`pollsemail`,`pollspush`,`pollssms`,`requestsemail`,`requestspush`,`requestssms`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Called once per inserted object. Each parameter index here must match the position of
         // its column in createQuery, or values land in the wrong columns without any error.
         @Override
         public void bind(SupportSQLiteStatement statement, UserInfo value) {
            // userId is bound with bindLong and no null branch, so this column is never NULL after
            // a save. That is why the readers fetch it with getLong without an isNull check.
            statement.bindLong(1, value.getUserId());
            // When the converter returns null, the column gets SQL NULL; bindString is only given
            // a non-null value.
            final String _tmp = UserInfoDao.this.stringListConverter.toDatabaseValue(value.getCarNumbers());
            if (_tmp == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, _tmp);
            }
            // The address list follows the same pattern as parameter 2 but uses its own converter.
            // A null result becomes NULL in column 3.
            final String _tmp_1 = UserInfoDao.this.addressListConverter.toDatabaseValue(value.getAddresses());
            if (_tmp_1 == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, _tmp_1);
            }
            // Plain nullable strings are stored as they are. The getter is called twice, once for
            // the test and once for the value, so it is expected to return the same result both
            // times.
            if (value.getCodeByWhomWasInvited() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.getCodeByWhomWasInvited());
            }
            if (value.getReferralCode() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.getReferralCode());
            }
            // The nested User is flattened into columns 6 to 21. When it is null, the else branch
            // binds every one of those columns to NULL, and the readers rely on that all-NULL
            // pattern to recognise an absent User.
            final User _tmpUser = value.getUser();
            if (_tmpUser != null) {
               if (_tmpUser.getAvatarLink() == null) {
                  statement.bindNull(6);
               } else {
                  statement.bindString(6, _tmpUser.getAvatarLink());
               }
               if (_tmpUser.getBirthday() == null) {
                  statement.bindNull(7);
               } else {
                  statement.bindString(7, _tmpUser.getBirthday());
               }
               if (_tmpUser.getCreatedAt() == null) {
                  statement.bindNull(8);
               } else {
                  statement.bindString(8, _tmpUser.getCreatedAt());
               }
               if (_tmpUser.getFirstName() == null) {
                  statement.bindNull(9);
               } else {
                  statement.bindString(9, _tmpUser.getFirstName());
               }
               // A nullable Boolean is stored as 1 for true, 0 for false and NULL for null. The
               // readers reverse this with a non-zero test, so 1 comes back as true and 0 as
               // false.
               final Integer _tmp_2 = _tmpUser.getGender() == null ? null : (_tmpUser.getGender() ? 1 : 0);
               if (_tmp_2 == null) {
                  statement.bindNull(10);
               } else {
                  statement.bindLong(10, _tmp_2);
               }
               if (_tmpUser.getGuid() == null) {
                  statement.bindNull(11);
               } else {
                  statement.bindString(11, _tmpUser.getGuid());
               }
               // id is bound without a null branch, so a saved non-null User always leaves column
               // 12 non-NULL. That one column is enough for the readers to rebuild a User, even
               // one whose other fifteen fields are all null.
               statement.bindLong(12, _tmpUser.getId());
               if (_tmpUser.getLastName() == null) {
                  statement.bindNull(13);
               } else {
                  statement.bindString(13, _tmpUser.getLastName());
               }
               if (_tmpUser.getMail() == null) {
                  statement.bindNull(14);
               } else {
                  statement.bindString(14, _tmpUser.getMail());
               }
               if (_tmpUser.getMiddleName() == null) {
                  statement.bindNull(15);
               } else {
                  statement.bindString(15, _tmpUser.getMiddleName());
               }
               if (_tmpUser.getNickName() == null) {
                  statement.bindNull(16);
               } else {
                  statement.bindString(16, _tmpUser.getNickName());
               }
               if (_tmpUser.getPhone() == null) {
                  statement.bindNull(17);
               } else {
                  statement.bindString(17, _tmpUser.getPhone());
               }
               // roles uses the same string-list encoding as carNumbers in parameter 2, through
               // the same converter instance.
               final String _tmp_3 = UserInfoDao.this.stringListConverter.toDatabaseValue(_tmpUser.getRoles());
               if (_tmp_3 == null) {
                  statement.bindNull(18);
               } else {
                  statement.bindString(18, _tmp_3);
               }
               // trusted uses the same 1, 0 or NULL encoding as gender.
               final Integer _tmp_4 = _tmpUser.getTrusted() == null ? null : (_tmpUser.getTrusted() ? 1 : 0);
               if (_tmp_4 == null) {
                  statement.bindNull(19);
               } else {
                  statement.bindLong(19, _tmp_4);
               }
               // The confirmation level is stored as the converter's text. A null result from the
               // converter becomes NULL in column 20.
               final String _tmp_5 = UserInfoDao.this.confirmationLevelConverter.toDatabaseValue(_tmpUser.getConfirmationLevel());
               if (_tmp_5 == null) {
                  statement.bindNull(20);
               } else {
                  statement.bindString(20, _tmp_5);
               }
               if (_tmpUser.getSnils() == null) {
                  statement.bindNull(21);
               } else {
                  statement.bindString(21, _tmpUser.getSnils());
               }
            } else {
               // Parameters 6 to 21 are all bound to NULL, so an absent User is stored as sixteen
               // NULL columns. This is exactly the case the readers test for before deciding to
               // return a null User.
               statement.bindNull(6);
               statement.bindNull(7);
               statement.bindNull(8);
               statement.bindNull(9);
               statement.bindNull(10);
               statement.bindNull(11);
               statement.bindNull(12);
               statement.bindNull(13);
               statement.bindNull(14);
               statement.bindNull(15);
               statement.bindNull(16);
               statement.bindNull(17);
               statement.bindNull(18);
               statement.bindNull(19);
               statement.bindNull(20);
               statement.bindNull(21);
            }
            // Settings fills columns 22 to 33, including the nested Polls and Requests groups. A
            // null Settings takes the final else branch and sets all twelve columns to NULL.
            final Settings _tmpSettings = value.getSettings();
            if (_tmpSettings != null) {
               // showBirthday, showEmail, showName, showTelephone and disableMessages each use the
               // 1, 0 or NULL Boolean encoding, in parameters 22 to 26.
               final Integer _tmp_6 = _tmpSettings.getShowBirthday() == null ? null : (_tmpSettings.getShowBirthday() ? 1 : 0);
               if (_tmp_6 == null) {
                  statement.bindNull(22);
               } else {
                  statement.bindLong(22, _tmp_6);
               }
               final Integer _tmp_7 = _tmpSettings.getShowEmail() == null ? null : (_tmpSettings.getShowEmail() ? 1 : 0);
               if (_tmp_7 == null) {
                  statement.bindNull(23);
               } else {
                  statement.bindLong(23, _tmp_7);
               }
               final Integer _tmp_8 = _tmpSettings.getShowName() == null ? null : (_tmpSettings.getShowName() ? 1 : 0);
               if (_tmp_8 == null) {
                  statement.bindNull(24);
               } else {
                  statement.bindLong(24, _tmp_8);
               }
               final Integer _tmp_9 = _tmpSettings.getShowTelephone() == null ? null : (_tmpSettings.getShowTelephone() ? 1 : 0);
               if (_tmp_9 == null) {
                  statement.bindNull(25);
               } else {
                  statement.bindLong(25, _tmp_9);
               }
               final Integer _tmp_10 = _tmpSettings.getDisableMessages() == null ? null : (_tmpSettings.getDisableMessages() ? 1 : 0);
               if (_tmp_10 == null) {
                  statement.bindNull(26);
               } else {
                  statement.bindLong(26, _tmp_10);
               }
               // settingsUserId is a nullable number kept apart from the userId in column 1. It is
               // written with bindLong here and read back with getInt into an Integer.
               if (_tmpSettings.getUserId() == null) {
                  statement.bindNull(27);
               } else {
                  statement.bindLong(27, _tmpSettings.getUserId());
               }
               // Polls occupies parameters 28 to 30. A null Polls binds all three to NULL, which
               // the readers turn back into a null Polls.
               final Settings.Polls _tmpPolls = _tmpSettings.getPolls();
               if (_tmpPolls != null) {
                  // The email, push and sms flags of Polls each use the 1, 0 or NULL encoding.
                  final Integer _tmp_11 = _tmpPolls.getEmail() == null ? null : (_tmpPolls.getEmail() ? 1 : 0);
                  if (_tmp_11 == null) {
                     statement.bindNull(28);
                  } else {
                     statement.bindLong(28, _tmp_11);
                  }
                  final Integer _tmp_12 = _tmpPolls.getPush() == null ? null : (_tmpPolls.getPush() ? 1 : 0);
                  if (_tmp_12 == null) {
                     statement.bindNull(29);
                  } else {
                     statement.bindLong(29, _tmp_12);
                  }
                  final Integer _tmp_13 = _tmpPolls.getSms() == null ? null : (_tmpPolls.getSms() ? 1 : 0);
                  if (_tmp_13 == null) {
                     statement.bindNull(30);
                  } else {
                     statement.bindLong(30, _tmp_13);
                  }
               } else {
                  // Clears only the three Polls columns; the other Settings fields keep the values
                  // bound just above.
                  statement.bindNull(28);
                  statement.bindNull(29);
                  statement.bindNull(30);
               }
               // Requests occupies parameters 31 to 33 and mirrors Polls. Its columns carry the
               // requests prefix, while the Polls columns carry the polls prefix.
               final Settings.Requests _tmpRequests = _tmpSettings.getRequests();
               if (_tmpRequests != null) {
                  final Integer _tmp_14 = _tmpRequests.getEmail() == null ? null : (_tmpRequests.getEmail() ? 1 : 0);
                  if (_tmp_14 == null) {
                     statement.bindNull(31);
                  } else {
                     statement.bindLong(31, _tmp_14);
                  }
                  final Integer _tmp_15 = _tmpRequests.getPush() == null ? null : (_tmpRequests.getPush() ? 1 : 0);
                  if (_tmp_15 == null) {
                     statement.bindNull(32);
                  } else {
                     statement.bindLong(32, _tmp_15);
                  }
                  final Integer _tmp_16 = _tmpRequests.getSms() == null ? null : (_tmpRequests.getSms() ? 1 : 0);
                  if (_tmp_16 == null) {
                     statement.bindNull(33);
                  } else {
                     statement.bindLong(33, _tmp_16);
                  }
               } else {
                  // A null Requests sets only parameters 31 to 33 to NULL, just as a null Polls
                  // does for 28 to 30.
                  statement.bindNull(31);
                  statement.bindNull(32);
                  statement.bindNull(33);
               }
            } else {
               // A null Settings clears all twelve settings columns, 22 to 33, including both
               // nested groups. An absent Settings is therefore stored as twelve NULLs.
               statement.bindNull(22);
               statement.bindNull(23);
               statement.bindNull(24);
               statement.bindNull(25);
               statement.bindNull(26);
               statement.bindNull(27);
               statement.bindNull(28);
               statement.bindNull(29);
               statement.bindNull(30);
               statement.bindNull(31);
               statement.bindNull(32);
               statement.bindNull(33);
            }
         }
      };
      // Deletes every row of UserInfo. The statement has no WHERE clause, so clearPending empties
      // the table whatever it holds.
      this.clearStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            final String _query = "DELETE FROM UserInfo";
            return _query;
         }
      };
   }

   /**
    * Inserts or replaces one UserInfo inside an explicit transaction. CoroutinesRoom.execute with
    * true runs the callable as a transaction and resumes $completion with Unit when it finishes,
    * so the caller suspends instead of blocking. The Object return follows the
    * continuation-passing calling convention that Kotlin suspend functions use.
    */
   @Override
   public Object save(final UserInfo userInfo, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls the transaction back, leaving the table as it was. Each observer then sees no
            // change.
            database.beginTransaction();
            try {
               insertionAdapter.insert(userInfo);
               // Marking the transaction successful must come after the insert and before
               // endTransaction; only then does endTransaction commit.
               database.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               database.endTransaction();
            }
         }
      }, $completion);
   }

   /**
    * Empties UserInfo inside a transaction. Afterwards getFirstPending returns null, and any
    * collected observePending flow reruns and emits null.
    */
   @Override
   public Object clearPending(Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // The shared statement is acquired before the transaction begins and released in
            // finally after endTransaction. It is therefore handed back even when the delete
            // throws.
            final SupportSQLiteStatement _stmt = clearStatement.acquire();
            database.beginTransaction();
            try {
               // The number of deleted rows that executeUpdateDelete returns is not used; zero
               // rows on an empty table is not treated as a failure.
               _stmt.executeUpdateDelete();
               database.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               database.endTransaction();
               clearStatement.release(_stmt);
            }
         }
      }, $completion);
   }

   /**
    * Reads the first row of UserInfo as a UserInfo, or returns null when the table is empty. The
    * false flag runs the read outside a transaction. The cancellation signal passed to execute
    * ties the query to the calling coroutine, so cancelling that coroutine can stop the query.
    */
   @Override
   public Object getFirstPending(Continuation<? super UserInfo> $completion) {
      // The query has no WHERE, ORDER BY or LIMIT clause. With more than one row, the result is
      // whichever row SQLite returns first, and every other row is ignored.
      final String _sql = "SELECT * FROM UserInfo";
      // Taken from Room's query pool with zero bind arguments. It must be released exactly once,
      // which the finally block does after the cursor is closed.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<UserInfo>() {
         @Override
         public UserInfo call() {
            // Runs the pooled query without copying the cursor into memory and without a
            // cancellation signal of its own. The cursor stays open until the finally block.
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
               // Column indexes are looked up by name once, before any row is read.
               // getColumnIndexOrThrow throws when a name is missing, so a table lacking any of
               // these 33 columns fails here instead of decoding the wrong data.
               final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
               final int _cursorIndexOfCarNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "carNumbers");
               final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
               final int _cursorIndexOfCodeByWhomWasInvited = CursorUtil.getColumnIndexOrThrow(_cursor, "codeByWhomWasInvited");
               final int _cursorIndexOfReferralCode = CursorUtil.getColumnIndexOrThrow(_cursor, "referralCode");
               final int _cursorIndexOfAvatarLink = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarLink");
               final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
               final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
               final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
               final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
               final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
               final int _cursorIndexOfMail = CursorUtil.getColumnIndexOrThrow(_cursor, "mail");
               final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
               final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
               final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
               final int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
               final int _cursorIndexOfTrusted = CursorUtil.getColumnIndexOrThrow(_cursor, "trusted");
               final int _cursorIndexOfConfirmationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmationLevel");
               final int _cursorIndexOfSnils = CursorUtil.getColumnIndexOrThrow(_cursor, "snils");
               final int _cursorIndexOfShowBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "showBirthday");
               final int _cursorIndexOfShowEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "showEmail");
               final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
               final int _cursorIndexOfShowTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "showTelephone");
               final int _cursorIndexOfDisableMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "disableMessages");
               final int _cursorIndexOfSettingsUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsUserId");
               // The Polls columns get the plain Email, Push and Sms index names, and the Requests
               // columns the _1 suffixed ones. Mixing them up would swap the two notification
               // groups without any error.
               final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "pollsemail");
               final int _cursorIndexOfPush = CursorUtil.getColumnIndexOrThrow(_cursor, "pollspush");
               final int _cursorIndexOfSms = CursorUtil.getColumnIndexOrThrow(_cursor, "pollssms");
               final int _cursorIndexOfEmail_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "requestsemail");
               final int _cursorIndexOfPush_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "requestspush");
               final int _cursorIndexOfSms_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "requestssms");
               final UserInfo _result;
               // moveToFirst returns false for an empty result. That path sets the result to null
               // instead of throwing, so an empty table is a normal outcome.
               if (_cursor.moveToFirst()) {
                  final long _tmpUserId;
                  _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                  final List<String> _tmpCarNumbers;
                  final String _tmp;
                  // Every nullable column is checked with isNull before getString, so SQL NULL
                  // becomes Java null. The converter then receives null for an absent list instead
                  // of reading a value from a NULL cell.
                  if (_cursor.isNull(_cursorIndexOfCarNumbers)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfCarNumbers);
                  }
                  _tmpCarNumbers = stringListConverter.fromDatabaseValue(_tmp);
                  final List<AddressResponse> _tmpAddresses;
                  final String _tmp_1;
                  if (_cursor.isNull(_cursorIndexOfAddresses)) {
                     _tmp_1 = null;
                  } else {
                     _tmp_1 = _cursor.getString(_cursorIndexOfAddresses);
                  }
                  // Addresses are decoded by their own converter. What the field holds when the
                  // column is NULL depends on what fromDatabaseValue returns for null.
                  _tmpAddresses = addressListConverter.fromDatabaseValue(_tmp_1);
                  final String _tmpCodeByWhomWasInvited;
                  if (_cursor.isNull(_cursorIndexOfCodeByWhomWasInvited)) {
                     _tmpCodeByWhomWasInvited = null;
                  } else {
                     _tmpCodeByWhomWasInvited = _cursor.getString(_cursorIndexOfCodeByWhomWasInvited);
                  }
                  final String _tmpReferralCode;
                  if (_cursor.isNull(_cursorIndexOfReferralCode)) {
                     _tmpReferralCode = null;
                  } else {
                     _tmpReferralCode = _cursor.getString(_cursorIndexOfReferralCode);
                  }
                  final User _tmpUser;
                  // A User is rebuilt only when at least one of its sixteen columns is non-NULL;
                  // all-NULL is exactly what bind writes for a null User. Because bind always
                  // writes id in column 12, a User that was saved always passes this test, even if
                  // every other field is null.
                  if (!(_cursor.isNull(_cursorIndexOfAvatarLink) && _cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfGuid) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfMail) && _cursor.isNull(_cursorIndexOfMiddleName) && _cursor.isNull(_cursorIndexOfNickName) && _cursor.isNull(_cursorIndexOfPhone) && _cursor.isNull(_cursorIndexOfRoles) && _cursor.isNull(_cursorIndexOfTrusted) && _cursor.isNull(_cursorIndexOfConfirmationLevel) && _cursor.isNull(_cursorIndexOfSnils))) {
                     final String _tmpAvatarLink;
                     if (_cursor.isNull(_cursorIndexOfAvatarLink)) {
                        _tmpAvatarLink = null;
                     } else {
                        _tmpAvatarLink = _cursor.getString(_cursorIndexOfAvatarLink);
                     }
                     final String _tmpBirthday;
                     if (_cursor.isNull(_cursorIndexOfBirthday)) {
                        _tmpBirthday = null;
                     } else {
                        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                     }
                     final String _tmpCreatedAt;
                     if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                        _tmpCreatedAt = null;
                     } else {
                        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
                     }
                     final String _tmpFirstName;
                     if (_cursor.isNull(_cursorIndexOfFirstName)) {
                        _tmpFirstName = null;
                     } else {
                        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                     }
                     final Boolean _tmpGender;
                     final Integer _tmp_2;
                     if (_cursor.isNull(_cursorIndexOfGender)) {
                        _tmp_2 = null;
                     } else {
                        // Booleans are read back with getInt, and any non-zero value counts as
                        // true. For example, stored 1 gives true, 0 gives false, and NULL gives
                        // null through the check on the following line.
                        _tmp_2 = _cursor.getInt(_cursorIndexOfGender);
                     }
                     _tmpGender = _tmp_2 == null ? null : _tmp_2 != 0;
                     final String _tmpGuid;
                     if (_cursor.isNull(_cursorIndexOfGuid)) {
                        _tmpGuid = null;
                     } else {
                        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                     }
                     final long _tmpId;
                     // id is read with getLong without an isNull check. This matches bind, which
                     // writes id whenever the User exists.
                     _tmpId = _cursor.getLong(_cursorIndexOfId);
                     final String _tmpLastName;
                     if (_cursor.isNull(_cursorIndexOfLastName)) {
                        _tmpLastName = null;
                     } else {
                        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                     }
                     final String _tmpMail;
                     if (_cursor.isNull(_cursorIndexOfMail)) {
                        _tmpMail = null;
                     } else {
                        _tmpMail = _cursor.getString(_cursorIndexOfMail);
                     }
                     final String _tmpMiddleName;
                     if (_cursor.isNull(_cursorIndexOfMiddleName)) {
                        _tmpMiddleName = null;
                     } else {
                        _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
                     }
                     final String _tmpNickName;
                     if (_cursor.isNull(_cursorIndexOfNickName)) {
                        _tmpNickName = null;
                     } else {
                        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                     }
                     final String _tmpPhone;
                     if (_cursor.isNull(_cursorIndexOfPhone)) {
                        _tmpPhone = null;
                     } else {
                        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                     }
                     final List<String> _tmpRoles;
                     final String _tmp_3;
                     if (_cursor.isNull(_cursorIndexOfRoles)) {
                        _tmp_3 = null;
                     } else {
                        _tmp_3 = _cursor.getString(_cursorIndexOfRoles);
                     }
                     // roles is decoded by the same string-list converter as carNumbers, so both
                     // lists read back in the same way.
                     _tmpRoles = stringListConverter.fromDatabaseValue(_tmp_3);
                     final Boolean _tmpTrusted;
                     final Integer _tmp_4;
                     if (_cursor.isNull(_cursorIndexOfTrusted)) {
                        _tmp_4 = null;
                     } else {
                        _tmp_4 = _cursor.getInt(_cursorIndexOfTrusted);
                     }
                     _tmpTrusted = _tmp_4 == null ? null : _tmp_4 != 0;
                     final ConfirmationLevel _tmpConfirmationLevel;
                     final String _tmp_5;
                     if (_cursor.isNull(_cursorIndexOfConfirmationLevel)) {
                        _tmp_5 = null;
                     } else {
                        _tmp_5 = _cursor.getString(_cursorIndexOfConfirmationLevel);
                     }
                     // The stored text goes back through the converter; a NULL column arrives
                     // there as null.
                     _tmpConfirmationLevel = confirmationLevelConverter.fromDatabaseValue(_tmp_5);
                     final String _tmpSnils;
                     if (_cursor.isNull(_cursorIndexOfSnils)) {
                        _tmpSnils = null;
                     } else {
                        _tmpSnils = _cursor.getString(_cursorIndexOfSnils);
                     }
                     // The constructor arguments must follow User's parameter order exactly.
                     // Swapping two of the many String arguments would still compile but would
                     // move values between fields.
                     _tmpUser = new User(_tmpAvatarLink,_tmpBirthday,_tmpCreatedAt,_tmpFirstName,_tmpGender,_tmpGuid,_tmpId,_tmpLastName,_tmpMail,_tmpMiddleName,_tmpNickName,_tmpPhone,_tmpRoles,_tmpTrusted,_tmpConfirmationLevel,_tmpSnils);
                  } else  {
                     _tmpUser = null;
                  }
                  final Settings _tmpSettings;
                  // Settings is rebuilt when any of its twelve columns, nested groups included, is
                  // non-NULL. For example, a saved Settings whose six own fields are null and
                  // whose Polls and Requests are both null writes twelve NULLs. It is therefore
                  // read back as a null Settings, not as an empty one.
                  if (!(_cursor.isNull(_cursorIndexOfShowBirthday) && _cursor.isNull(_cursorIndexOfShowEmail) && _cursor.isNull(_cursorIndexOfShowName) && _cursor.isNull(_cursorIndexOfShowTelephone) && _cursor.isNull(_cursorIndexOfDisableMessages) && _cursor.isNull(_cursorIndexOfSettingsUserId) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfPush) && _cursor.isNull(_cursorIndexOfSms) && _cursor.isNull(_cursorIndexOfEmail_1) && _cursor.isNull(_cursorIndexOfPush_1) && _cursor.isNull(_cursorIndexOfSms_1))) {
                     final Boolean _tmpShowBirthday;
                     final Integer _tmp_6;
                     if (_cursor.isNull(_cursorIndexOfShowBirthday)) {
                        _tmp_6 = null;
                     } else {
                        _tmp_6 = _cursor.getInt(_cursorIndexOfShowBirthday);
                     }
                     _tmpShowBirthday = _tmp_6 == null ? null : _tmp_6 != 0;
                     final Boolean _tmpShowEmail;
                     final Integer _tmp_7;
                     if (_cursor.isNull(_cursorIndexOfShowEmail)) {
                        _tmp_7 = null;
                     } else {
                        _tmp_7 = _cursor.getInt(_cursorIndexOfShowEmail);
                     }
                     _tmpShowEmail = _tmp_7 == null ? null : _tmp_7 != 0;
                     final Boolean _tmpShowName;
                     final Integer _tmp_8;
                     if (_cursor.isNull(_cursorIndexOfShowName)) {
                        _tmp_8 = null;
                     } else {
                        _tmp_8 = _cursor.getInt(_cursorIndexOfShowName);
                     }
                     _tmpShowName = _tmp_8 == null ? null : _tmp_8 != 0;
                     final Boolean _tmpShowTelephone;
                     final Integer _tmp_9;
                     if (_cursor.isNull(_cursorIndexOfShowTelephone)) {
                        _tmp_9 = null;
                     } else {
                        _tmp_9 = _cursor.getInt(_cursorIndexOfShowTelephone);
                     }
                     _tmpShowTelephone = _tmp_9 == null ? null : _tmp_9 != 0;
                     final Boolean _tmpDisableMessages;
                     final Integer _tmp_10;
                     if (_cursor.isNull(_cursorIndexOfDisableMessages)) {
                        _tmp_10 = null;
                     } else {
                        _tmp_10 = _cursor.getInt(_cursorIndexOfDisableMessages);
                     }
                     _tmpDisableMessages = _tmp_10 == null ? null : _tmp_10 != 0;
                     final Integer _tmpUserId_1;
                     if (_cursor.isNull(_cursorIndexOfSettingsUserId)) {
                        _tmpUserId_1 = null;
                     } else {
                        // settingsUserId is read into an Integer through getInt, and a NULL column
                        // stays null instead of becoming 0.
                        _tmpUserId_1 = _cursor.getInt(_cursorIndexOfSettingsUserId);
                     }
                     final Settings.Polls _tmpPolls;
                     // The same rule applies one level down: Polls is null only when email, push
                     // and sms are all NULL. For example, a Polls saved with push false and the
                     // other two null stores 0, NULL, NULL, and it comes back as a Polls with push
                     // false and the other two null.
                     if (!(_cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfPush) && _cursor.isNull(_cursorIndexOfSms))) {
                        final Boolean _tmpEmail;
                        final Integer _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfEmail)) {
                           _tmp_11 = null;
                        } else {
                           _tmp_11 = _cursor.getInt(_cursorIndexOfEmail);
                        }
                        _tmpEmail = _tmp_11 == null ? null : _tmp_11 != 0;
                        final Boolean _tmpPush;
                        final Integer _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfPush)) {
                           _tmp_12 = null;
                        } else {
                           _tmp_12 = _cursor.getInt(_cursorIndexOfPush);
                        }
                        _tmpPush = _tmp_12 == null ? null : _tmp_12 != 0;
                        final Boolean _tmpSms;
                        final Integer _tmp_13;
                        if (_cursor.isNull(_cursorIndexOfSms)) {
                           _tmp_13 = null;
                        } else {
                           _tmp_13 = _cursor.getInt(_cursorIndexOfSms);
                        }
                        _tmpSms = _tmp_13 == null ? null : _tmp_13 != 0;
                        // The Polls arguments are passed in email, push, sms order, matching how
                        // bind wrote parameters 28 to 30.
                        _tmpPolls = new Settings.Polls(_tmpEmail,_tmpPush,_tmpSms);
                     } else  {
                        _tmpPolls = null;
                     }
                     final Settings.Requests _tmpRequests;
                     // Requests uses the suffixed indexes for columns 31 to 33 and follows the
                     // same all-NULL rule as Polls.
                     if (!(_cursor.isNull(_cursorIndexOfEmail_1) && _cursor.isNull(_cursorIndexOfPush_1) && _cursor.isNull(_cursorIndexOfSms_1))) {
                        final Boolean _tmpEmail_1;
                        final Integer _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfEmail_1)) {
                           _tmp_14 = null;
                        } else {
                           _tmp_14 = _cursor.getInt(_cursorIndexOfEmail_1);
                        }
                        _tmpEmail_1 = _tmp_14 == null ? null : _tmp_14 != 0;
                        final Boolean _tmpPush_1;
                        final Integer _tmp_15;
                        if (_cursor.isNull(_cursorIndexOfPush_1)) {
                           _tmp_15 = null;
                        } else {
                           _tmp_15 = _cursor.getInt(_cursorIndexOfPush_1);
                        }
                        _tmpPush_1 = _tmp_15 == null ? null : _tmp_15 != 0;
                        final Boolean _tmpSms_1;
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfSms_1)) {
                           _tmp_16 = null;
                        } else {
                           _tmp_16 = _cursor.getInt(_cursorIndexOfSms_1);
                        }
                        _tmpSms_1 = _tmp_16 == null ? null : _tmp_16 != 0;
                        // The Requests arguments are passed in email, push, sms order, matching
                        // how bind wrote parameters 31 to 33.
                        _tmpRequests = new Settings.Requests(_tmpEmail_1,_tmpPush_1,_tmpSms_1);
                     } else  {
                        _tmpRequests = null;
                     }
                     // Settings takes its nested groups first and its userId last, an order
                     // different from the column order. The arguments must follow the Settings
                     // constructor, not the table.
                     _tmpSettings = new Settings(_tmpPolls,_tmpRequests,_tmpShowBirthday,_tmpShowEmail,_tmpShowName,_tmpShowTelephone,_tmpDisableMessages,_tmpUserId_1);
                  } else  {
                     _tmpSettings = null;
                  }
                  // UserInfo is built from the top-level columns plus the nested User and
                  // Settings, each of which may be null according to the tests above.
                  _result = new UserInfo(_tmpUserId,_tmpUser,_tmpSettings,_tmpCarNumbers,_tmpAddresses,_tmpCodeByWhomWasInvited,_tmpReferralCode);
               } else {
                  _result = null;
               }
               return _result;
            } finally {
               // The cursor is closed and the pooled query released in finally, so neither leaks
               // when mapping throws, for example from a converter.
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }

   /**
    * Returns a Flow that runs the same SELECT and row mapping as getFirstPending when first
    * collected. It runs them again each time Room reports a write to the UserInfo table, so both
    * save and clearPending trigger a new emission, and after clearPending that emission is null.
    */
   @Override
   public Flow<UserInfo> observePending() {
      // The query text is the same as in getFirstPending, with no filter or ordering, so each
      // emission reflects the first row SQLite returns at that moment.
      final String _sql = "SELECT * FROM UserInfo";
      // Acquired once for the whole Flow and shared by every rerun of the callable. It is
      // therefore not released after each read, unlike in getFirstPending.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      // false runs each read outside a transaction. The table array names UserInfo as the table
      // whose invalidation reruns the callable.
      return CoroutinesRoom.createFlow(database, false, new String[] {"UserInfo"}, new Callable<UserInfo>() {
         @Override
         public UserInfo call() {
            // Each rerun opens a fresh cursor on the shared query and closes it in the finally
            // block below, while the query object itself stays acquired.
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
               // Indexes are resolved by name again on every rerun, so a missing column throws
               // from inside the flow and reaches whoever collects it.
               final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
               final int _cursorIndexOfCarNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "carNumbers");
               final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
               final int _cursorIndexOfCodeByWhomWasInvited = CursorUtil.getColumnIndexOrThrow(_cursor, "codeByWhomWasInvited");
               final int _cursorIndexOfReferralCode = CursorUtil.getColumnIndexOrThrow(_cursor, "referralCode");
               final int _cursorIndexOfAvatarLink = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarLink");
               final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
               final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
               final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
               final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
               final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
               final int _cursorIndexOfMail = CursorUtil.getColumnIndexOrThrow(_cursor, "mail");
               final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
               final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
               final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
               final int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
               final int _cursorIndexOfTrusted = CursorUtil.getColumnIndexOrThrow(_cursor, "trusted");
               final int _cursorIndexOfConfirmationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmationLevel");
               final int _cursorIndexOfSnils = CursorUtil.getColumnIndexOrThrow(_cursor, "snils");
               final int _cursorIndexOfShowBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "showBirthday");
               final int _cursorIndexOfShowEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "showEmail");
               final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
               final int _cursorIndexOfShowTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "showTelephone");
               final int _cursorIndexOfDisableMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "disableMessages");
               final int _cursorIndexOfSettingsUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsUserId");
               // As in getFirstPending, the plain names index Polls and the _1 suffixed names
               // index Requests.
               final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "pollsemail");
               final int _cursorIndexOfPush = CursorUtil.getColumnIndexOrThrow(_cursor, "pollspush");
               final int _cursorIndexOfSms = CursorUtil.getColumnIndexOrThrow(_cursor, "pollssms");
               final int _cursorIndexOfEmail_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "requestsemail");
               final int _cursorIndexOfPush_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "requestspush");
               final int _cursorIndexOfSms_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "requestssms");
               final UserInfo _result;
               // An empty table makes this emission null instead of ending the flow, and a later
               // save produces a non-null emission.
               if (_cursor.moveToFirst()) {
                  final long _tmpUserId;
                  // userId is read without a null check, since save always binds it.
                  _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                  final List<String> _tmpCarNumbers;
                  final String _tmp;
                  // Nullable text is tested with isNull first, so the converter receives null for
                  // a NULL column.
                  if (_cursor.isNull(_cursorIndexOfCarNumbers)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfCarNumbers);
                  }
                  _tmpCarNumbers = stringListConverter.fromDatabaseValue(_tmp);
                  final List<AddressResponse> _tmpAddresses;
                  final String _tmp_1;
                  if (_cursor.isNull(_cursorIndexOfAddresses)) {
                     _tmp_1 = null;
                  } else {
                     _tmp_1 = _cursor.getString(_cursorIndexOfAddresses);
                  }
                  _tmpAddresses = addressListConverter.fromDatabaseValue(_tmp_1);
                  final String _tmpCodeByWhomWasInvited;
                  if (_cursor.isNull(_cursorIndexOfCodeByWhomWasInvited)) {
                     _tmpCodeByWhomWasInvited = null;
                  } else {
                     _tmpCodeByWhomWasInvited = _cursor.getString(_cursorIndexOfCodeByWhomWasInvited);
                  }
                  final String _tmpReferralCode;
                  if (_cursor.isNull(_cursorIndexOfReferralCode)) {
                     _tmpReferralCode = null;
                  } else {
                     _tmpReferralCode = _cursor.getString(_cursorIndexOfReferralCode);
                  }
                  final User _tmpUser;
                  // A User is present unless all sixteen of its columns are NULL. The
                  // always-written id keeps any saved User from being read back as null.
                  if (!(_cursor.isNull(_cursorIndexOfAvatarLink) && _cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfGuid) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfMail) && _cursor.isNull(_cursorIndexOfMiddleName) && _cursor.isNull(_cursorIndexOfNickName) && _cursor.isNull(_cursorIndexOfPhone) && _cursor.isNull(_cursorIndexOfRoles) && _cursor.isNull(_cursorIndexOfTrusted) && _cursor.isNull(_cursorIndexOfConfirmationLevel) && _cursor.isNull(_cursorIndexOfSnils))) {
                     final String _tmpAvatarLink;
                     if (_cursor.isNull(_cursorIndexOfAvatarLink)) {
                        _tmpAvatarLink = null;
                     } else {
                        _tmpAvatarLink = _cursor.getString(_cursorIndexOfAvatarLink);
                     }
                     final String _tmpBirthday;
                     if (_cursor.isNull(_cursorIndexOfBirthday)) {
                        _tmpBirthday = null;
                     } else {
                        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                     }
                     final String _tmpCreatedAt;
                     if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                        _tmpCreatedAt = null;
                     } else {
                        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
                     }
                     final String _tmpFirstName;
                     if (_cursor.isNull(_cursorIndexOfFirstName)) {
                        _tmpFirstName = null;
                     } else {
                        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                     }
                     final Boolean _tmpGender;
                     final Integer _tmp_2;
                     if (_cursor.isNull(_cursorIndexOfGender)) {
                        _tmp_2 = null;
                     } else {
                        _tmp_2 = _cursor.getInt(_cursorIndexOfGender);
                     }
                     // A non-zero integer becomes true, 0 becomes false, and NULL becomes null,
                     // reversing the 1 or 0 that bind wrote for gender.
                     _tmpGender = _tmp_2 == null ? null : _tmp_2 != 0;
                     final String _tmpGuid;
                     if (_cursor.isNull(_cursorIndexOfGuid)) {
                        _tmpGuid = null;
                     } else {
                        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                     }
                     final long _tmpId;
                     // id is read without a null check, relying on bind always writing it for a
                     // present User.
                     _tmpId = _cursor.getLong(_cursorIndexOfId);
                     final String _tmpLastName;
                     if (_cursor.isNull(_cursorIndexOfLastName)) {
                        _tmpLastName = null;
                     } else {
                        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                     }
                     final String _tmpMail;
                     if (_cursor.isNull(_cursorIndexOfMail)) {
                        _tmpMail = null;
                     } else {
                        _tmpMail = _cursor.getString(_cursorIndexOfMail);
                     }
                     final String _tmpMiddleName;
                     if (_cursor.isNull(_cursorIndexOfMiddleName)) {
                        _tmpMiddleName = null;
                     } else {
                        _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
                     }
                     final String _tmpNickName;
                     if (_cursor.isNull(_cursorIndexOfNickName)) {
                        _tmpNickName = null;
                     } else {
                        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                     }
                     final String _tmpPhone;
                     if (_cursor.isNull(_cursorIndexOfPhone)) {
                        _tmpPhone = null;
                     } else {
                        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                     }
                     final List<String> _tmpRoles;
                     final String _tmp_3;
                     if (_cursor.isNull(_cursorIndexOfRoles)) {
                        _tmp_3 = null;
                     } else {
                        _tmp_3 = _cursor.getString(_cursorIndexOfRoles);
                     }
                     // roles shares the string-list converter with carNumbers.
                     _tmpRoles = stringListConverter.fromDatabaseValue(_tmp_3);
                     final Boolean _tmpTrusted;
                     final Integer _tmp_4;
                     if (_cursor.isNull(_cursorIndexOfTrusted)) {
                        _tmp_4 = null;
                     } else {
                        _tmp_4 = _cursor.getInt(_cursorIndexOfTrusted);
                     }
                     _tmpTrusted = _tmp_4 == null ? null : _tmp_4 != 0;
                     final ConfirmationLevel _tmpConfirmationLevel;
                     final String _tmp_5;
                     if (_cursor.isNull(_cursorIndexOfConfirmationLevel)) {
                        _tmp_5 = null;
                     } else {
                        _tmp_5 = _cursor.getString(_cursorIndexOfConfirmationLevel);
                     }
                     // The confirmation level text is mapped back to the enum through the same
                     // converter instance that save used.
                     _tmpConfirmationLevel = confirmationLevelConverter.fromDatabaseValue(_tmp_5);
                     final String _tmpSnils;
                     if (_cursor.isNull(_cursorIndexOfSnils)) {
                        _tmpSnils = null;
                     } else {
                        _tmpSnils = _cursor.getString(_cursorIndexOfSnils);
                     }
                     // The argument order must match User's constructor, just as in
                     // getFirstPending.
                     _tmpUser = new User(_tmpAvatarLink,_tmpBirthday,_tmpCreatedAt,_tmpFirstName,_tmpGender,_tmpGuid,_tmpId,_tmpLastName,_tmpMail,_tmpMiddleName,_tmpNickName,_tmpPhone,_tmpRoles,_tmpTrusted,_tmpConfirmationLevel,_tmpSnils);
                  } else  {
                     _tmpUser = null;
                  }
                  final Settings _tmpSettings;
                  // Settings comes back only if any of its twelve columns is non-NULL. A Settings
                  // saved with every field and both groups null therefore reads back as null.
                  if (!(_cursor.isNull(_cursorIndexOfShowBirthday) && _cursor.isNull(_cursorIndexOfShowEmail) && _cursor.isNull(_cursorIndexOfShowName) && _cursor.isNull(_cursorIndexOfShowTelephone) && _cursor.isNull(_cursorIndexOfDisableMessages) && _cursor.isNull(_cursorIndexOfSettingsUserId) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfPush) && _cursor.isNull(_cursorIndexOfSms) && _cursor.isNull(_cursorIndexOfEmail_1) && _cursor.isNull(_cursorIndexOfPush_1) && _cursor.isNull(_cursorIndexOfSms_1))) {
                     final Boolean _tmpShowBirthday;
                     final Integer _tmp_6;
                     if (_cursor.isNull(_cursorIndexOfShowBirthday)) {
                        _tmp_6 = null;
                     } else {
                        _tmp_6 = _cursor.getInt(_cursorIndexOfShowBirthday);
                     }
                     _tmpShowBirthday = _tmp_6 == null ? null : _tmp_6 != 0;
                     final Boolean _tmpShowEmail;
                     final Integer _tmp_7;
                     if (_cursor.isNull(_cursorIndexOfShowEmail)) {
                        _tmp_7 = null;
                     } else {
                        _tmp_7 = _cursor.getInt(_cursorIndexOfShowEmail);
                     }
                     _tmpShowEmail = _tmp_7 == null ? null : _tmp_7 != 0;
                     final Boolean _tmpShowName;
                     final Integer _tmp_8;
                     if (_cursor.isNull(_cursorIndexOfShowName)) {
                        _tmp_8 = null;
                     } else {
                        _tmp_8 = _cursor.getInt(_cursorIndexOfShowName);
                     }
                     _tmpShowName = _tmp_8 == null ? null : _tmp_8 != 0;
                     final Boolean _tmpShowTelephone;
                     final Integer _tmp_9;
                     if (_cursor.isNull(_cursorIndexOfShowTelephone)) {
                        _tmp_9 = null;
                     } else {
                        _tmp_9 = _cursor.getInt(_cursorIndexOfShowTelephone);
                     }
                     _tmpShowTelephone = _tmp_9 == null ? null : _tmp_9 != 0;
                     final Boolean _tmpDisableMessages;
                     final Integer _tmp_10;
                     if (_cursor.isNull(_cursorIndexOfDisableMessages)) {
                        _tmp_10 = null;
                     } else {
                        _tmp_10 = _cursor.getInt(_cursorIndexOfDisableMessages);
                     }
                     _tmpDisableMessages = _tmp_10 == null ? null : _tmp_10 != 0;
                     final Integer _tmpUserId_1;
                     if (_cursor.isNull(_cursorIndexOfSettingsUserId)) {
                        _tmpUserId_1 = null;
                     } else {
                        // A NULL settingsUserId stays null, and a stored value is read back with
                        // getInt.
                        _tmpUserId_1 = _cursor.getInt(_cursorIndexOfSettingsUserId);
                     }
                     final Settings.Polls _tmpPolls;
                     // Polls is null when email, push and sms are all NULL; otherwise it is built
                     // with the flags that are present and null for the rest.
                     if (!(_cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfPush) && _cursor.isNull(_cursorIndexOfSms))) {
                        final Boolean _tmpEmail;
                        final Integer _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfEmail)) {
                           _tmp_11 = null;
                        } else {
                           _tmp_11 = _cursor.getInt(_cursorIndexOfEmail);
                        }
                        _tmpEmail = _tmp_11 == null ? null : _tmp_11 != 0;
                        final Boolean _tmpPush;
                        final Integer _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfPush)) {
                           _tmp_12 = null;
                        } else {
                           _tmp_12 = _cursor.getInt(_cursorIndexOfPush);
                        }
                        _tmpPush = _tmp_12 == null ? null : _tmp_12 != 0;
                        final Boolean _tmpSms;
                        final Integer _tmp_13;
                        if (_cursor.isNull(_cursorIndexOfSms)) {
                           _tmp_13 = null;
                        } else {
                           _tmp_13 = _cursor.getInt(_cursorIndexOfSms);
                        }
                        _tmpSms = _tmp_13 == null ? null : _tmp_13 != 0;
                        _tmpPolls = new Settings.Polls(_tmpEmail,_tmpPush,_tmpSms);
                     } else  {
                        _tmpPolls = null;
                     }
                     final Settings.Requests _tmpRequests;
                     // Requests follows the same all-NULL rule, over the suffixed indexes for
                     // columns 31 to 33.
                     if (!(_cursor.isNull(_cursorIndexOfEmail_1) && _cursor.isNull(_cursorIndexOfPush_1) && _cursor.isNull(_cursorIndexOfSms_1))) {
                        final Boolean _tmpEmail_1;
                        final Integer _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfEmail_1)) {
                           _tmp_14 = null;
                        } else {
                           _tmp_14 = _cursor.getInt(_cursorIndexOfEmail_1);
                        }
                        _tmpEmail_1 = _tmp_14 == null ? null : _tmp_14 != 0;
                        final Boolean _tmpPush_1;
                        final Integer _tmp_15;
                        if (_cursor.isNull(_cursorIndexOfPush_1)) {
                           _tmp_15 = null;
                        } else {
                           _tmp_15 = _cursor.getInt(_cursorIndexOfPush_1);
                        }
                        _tmpPush_1 = _tmp_15 == null ? null : _tmp_15 != 0;
                        final Boolean _tmpSms_1;
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfSms_1)) {
                           _tmp_16 = null;
                        } else {
                           _tmp_16 = _cursor.getInt(_cursorIndexOfSms_1);
                        }
                        _tmpSms_1 = _tmp_16 == null ? null : _tmp_16 != 0;
                        _tmpRequests = new Settings.Requests(_tmpEmail_1,_tmpPush_1,_tmpSms_1);
                     } else  {
                        _tmpRequests = null;
                     }
                     // The nested groups come first and the userId last, following the Settings
                     // constructor order.
                     _tmpSettings = new Settings(_tmpPolls,_tmpRequests,_tmpShowBirthday,_tmpShowEmail,_tmpShowName,_tmpShowTelephone,_tmpDisableMessages,_tmpUserId_1);
                  } else  {
                     _tmpSettings = null;
                  }
                  // Each emission is a new UserInfo built from the current row. Nothing is reused
                  // from a previous emission.
                  _result = new UserInfo(_tmpUserId,_tmpUser,_tmpSettings,_tmpCarNumbers,_tmpAddresses,_tmpCodeByWhomWasInvited,_tmpReferralCode);
               } else {
                  // Emits null while the table is empty, for example right after clearPending.
                  _result = null;
               }
               return _result;
            } finally {
               // Only the cursor is closed here; the shared query stays acquired for later reruns.
               _cursor.close();
            }
         }

         // The query is reused by every emission, so it is released only when this callable is collected.
         @Override
         protected void finalize() {
            _statement.release();
         }
      });
   }

   /**
    * Reports that no converter has to be supplied from outside. The three converters used here are
    * created by this class's own field initializers.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
