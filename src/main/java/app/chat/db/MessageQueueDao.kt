package app.chat.db

import domain.UserInfo
import kotlinx.coroutines.flow.Flow

/** The UserInfo table: the cached profile of the signed-in user. */
interface MessageQueueDao {
    suspend fun save(userInfo: UserInfo)
    suspend fun clearPending()
    suspend fun getFirstPending(): UserInfo?
    fun observePending(): Flow<UserInfo?>
}
