/*
 * Fetches one chat room's messages from the network page by page and stores them through
 * localMessagesRepo. A refresh starts from a cursor one day past g_2.B() and replaces the room's
 * stored messages, an append continues from the cursor held locally and adds messages, and a
 * prepend ends at once. A page shorter than the configured size marks the end of paging.
 */
package chat.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import app.ui.util.g_2
import java.io.IOException
import retrofit2.HttpException
import logging.AppLogger
import cache.memo.ChatMessage
import app.remote.ChatRepository
import app.remote.NotificationRepository

@OptIn(ExperimentalPagingApi::class)
class ChatMessagesPagingSource(
        private val roomId: Int,
        private val localMessagesRepo: NotificationRepository,
        private val chatRepo: ChatRepository
): RemoteMediator<Int, ChatMessage>() {

    override suspend fun initialize() = InitializeAction.LAUNCH_INITIAL_REFRESH

    /**
     * Only IOException and HttpException become MediatorResult.Error; any other exception
     * propagates to the caller.
     */
    override suspend fun load(loadType: LoadType, state: PagingState<Int, ChatMessage>) = try {
        loadPage(loadType, state)
    } catch (exception: IOException) {
        MediatorResult.Error(exception)
    } catch (exception: HttpException) {
        MediatorResult.Error(exception)
    }

    private fun endOfPagination(): MediatorResult {
        AppLogger.debug("End of pagination")
        return MediatorResult.Success(endOfPaginationReached = true)
    }

    private fun defaultBefore() = g_2.B().plusDays(1L)

    private suspend fun loadPage(
            loadType: LoadType,
            state: PagingState<Int, ChatMessage>
    ): MediatorResult {
        val before = when (loadType) {
            LoadType.REFRESH -> {
                defaultBefore()
            }
            LoadType.PREPEND -> {
                return endOfPagination()
            }
            LoadType.APPEND -> {
                // A null stored cursor leaves nothing to page from, so paging ends here.
                localMessagesRepo.getMessageSummary(roomId) ?: return endOfPagination()
            }
        }
        val messages = chatRepo.getMessagesPage(roomId, before, state.config.pageSize)
        if (loadType == LoadType.REFRESH) {
            localMessagesRepo.replaceMessages(roomId, messages)
        } else {
            localMessagesRepo.saveMessages(messages)
        }
        // With pageSize 20, a page of 20 messages keeps paging open, while a page of 13 ends it.
        val hasNext = messages.size >= state.config.pageSize
        return MediatorResult.Success(endOfPaginationReached = !hasNext)
    }
}
