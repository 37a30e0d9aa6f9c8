/*
 * Runs a WorkManager background job that posts one queued chat message and records the outcome in
 * the repository. doWork reads a UUID from the input data, loads the pending message and passes it
 * to the sender. On success, the stored copy gets the server's message id, SENT status and
 * creation time. An error other than IOException stores a FAILED copy with readable error text
 * instead. Each dependency is looked up from Koin lazily, on first use.
 */
package ru.telralor.ed.app.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.chat.Message
import app.chat.MessagePostResult
import app.neighbors.MessageRepository
import app.neighbors.MessageSender
import app.neighbors.PendingMessageRepository
import model.ApiResult as ElectricityIndicationState
import model.ErrorMapper
import errors.toErrorMessage
import legal.MessageStatus
import java.io.IOException
import java.util.UUID
import org.koin.core.component.KoinComponent

class SendMessageWorker(appContext: Context, private val params: WorkerParameters) :
    CoroutineWorker(appContext, params), KoinComponent {

    /**
     * Resolved only when first read. Workers built without these lookups never touch Koin.
     */
    private val messageSender by lazy {
        getKoin()
            .get(MessageSender::class, null, null) as MessageSender
    }

    private val messageRepository by lazy {
        getKoin()
            .get(MessageRepository::class, null, null) as MessageRepository
    }

    private val pendingMessageRepository by lazy {
        getKoin()
            .get(PendingMessageRepository::class, null, null) as PendingMessageRepository
    }

    private val errorMapper by lazy { getKoin().get(ErrorMapper::class, null, null) as ErrorMapper }

    private val pendingMessageId by lazy {
        // If the key is missing or the text is malformed, fromString throws when doWork first
        // reads this value. That happens outside sendMessage's try block.
        UUID.fromString(params.inputData.getString("ru.telralor.ed.app.worker.SendMessageWorker.EXTRA_ROOM_ID"))
    }

    override suspend fun doWork(): Result {
        vk.a_2.d("MessageId: $pendingMessageId")
        // A message absent from the pending store ends the work as failed, without changing any
        // stored status.
        val pendingMessage = pendingMessageRepository.load(pendingMessageId) ?: return Result.failure()
        vk.a_2.d("Starting post")
        return sendMessage(pendingMessage)
    }

    // Network failures are retried; any other error marks the message as failed.
    private suspend fun sendMessage(message: Message): Result {
        try {
            val postResult = messageSender.sendMessage(message)
            markSent(message, postResult)
        } catch (ioException: IOException) {
            return Result.retry()
        } catch (e: Exception) {
            vk.a_2.b(e)
            val error = errorMapper.mapError(e)
            markFailed(message, error)
            return Result.failure()
        }
        return Result.success()
    }

    private suspend fun markFailed(message: Message, error: ElectricityIndicationState) {
        // The mapped error becomes display text using the application context, so the stored
        // message carries a human-readable reason.
        val statusDescr = error.toErrorMessage(applicationContext)
        val failedMessage = message.copy(
            status = MessageStatus.FAILED,
            sendingErrorMessage = statusDescr
        )
        messageRepository.update(failedMessage)
    }

    private suspend fun markSent(message: Message, postResult: MessagePostResult) {
        vk.a_2.d("Created at:  ${postResult.createdAt}")
        val sentMessage = message.copy(
            messageId = postResult.messageId,
            status = MessageStatus.SENT,
            sendingErrorMessage = null,
            createdAt = postResult.createdAt
        )
        messageRepository.update(sentMessage)
    }

    companion object
}
