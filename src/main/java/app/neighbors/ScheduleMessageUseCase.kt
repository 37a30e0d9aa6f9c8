/*
 * Saves a chat message through NotificationRepository and queues a WorkManager job to send it,
 * splitting content over 5000 characters into several saved messages. All jobs for a room share
 * one unique work name built from the formatted room id and use APPEND_OR_REPLACE, so each part
 * runs after the earlier work in that room's chain. Splitting walks the text word by word with
 * countNonWhitespace and cuts each part out with createPart.
 */
package app.neighbors

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.chat.Message
import app.remote.NotificationRepository
import app.ui.util.AdapterUtils
import java.util.UUID
import logging.AppLogger
import ru.telralor.ed.app.workers.SendMessageWorker

class ScheduleMessageUseCase(
    private val appContext: Context,
    private val repo: NotificationRepository
) : MessageSender2 {

    override suspend fun scheduleMessage(message: Message) {
        // Content of up to 5000 characters is sent as one message; checkNotNull throws
        // IllegalStateException if it has no localId.
        if (message.content.length <= 5000) {
            repo.saveMessage(message)
            WorkManager.getInstance(this.appContext)
                .enqueueUniqueWork(
                    "ru.telralor.ed.use_cases.chats.ScheduleMessageImpl.${AdapterUtils.format(message.roomId)}",
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    buildWorkRequest(checkNotNull(message.localId))
                )
        } else {
            // Longer messages are split into parts of up to 5000 characters, each saved and sent separately
            var start = 0
            // len counts the characters taken since start, so len == curPos - start holds
            // throughout the loop.
            var len = 0
            var curPos = 0
            while (curPos < message.content.length) {
                var wordLen = countNonWhitespace(message.content, curPos)
                // A whitespace character returns 0 and is taken as a one-character step, so it
                // joins the current part.
                if (wordLen == 0) {
                    wordLen = 1
                }
                len += wordLen
                // The test is strictly below 5000, so a part that ends at a word boundary holds at
                // most 4999 characters.
                if (len < 5000) {
                    curPos += wordLen
                    if (curPos >= message.content.length && len > 0) {
                        val part = createPart(message, start, message.content.length)
                        repo.saveMessage(part)
                        WorkManager.getInstance(this.appContext)
                            .enqueueUniqueWork(
                                "ru.telralor.ed.use_cases.chats.ScheduleMessageImpl.${AdapterUtils.format(message.roomId)}",
                                ExistingWorkPolicy.APPEND_OR_REPLACE,
                                buildWorkRequest(checkNotNull(part.localId))
                            )
                    }
                } else {
                    // len equal to wordLen means this word opens the part and alone reaches 5000,
                    // so it is cut hard. Example: a 12000-character word gives 0..5000,
                    // 5000..10000, then 10000..12000 from the last-part branch.
                    if (len == wordLen) {
                        val part = createPart(
                            message,
                            start,
                            (curPos + 5000).coerceAtMost(message.content.length)
                        )
                        repo.saveMessage(part)
                        WorkManager.getInstance(this.appContext)
                            .enqueueUniqueWork(
                                "ru.telralor.ed.use_cases.chats.ScheduleMessageImpl.${AdapterUtils.format(message.roomId)}",
                                ExistingWorkPolicy.APPEND_OR_REPLACE,
                                buildWorkRequest(checkNotNull(part.localId))
                            )
                        // If the jump passes the end of the text, the loop exits with nothing more
                        // to emit.
                        start = curPos + 5000
                        curPos = start
                        len = 0
                    } else {
                        // len - wordLen is the count taken since start before this word; the part
                        // ends right there.
                        val end = (len - wordLen) + start
                        // Example: a 4998-character word, a space and a 1001-character word bring
                        // len to 6000, so end is 4999. The part 0..4999 keeps the space, and the
                        // long word is measured again from 4999.
                        val part = createPart(message, start, end)
                        repo.saveMessage(part)
                        WorkManager.getInstance(this.appContext)
                            .enqueueUniqueWork(
                                "ru.telralor.ed.use_cases.chats.ScheduleMessageImpl.${AdapterUtils.format(message.roomId)}",
                                ExistingWorkPolicy.APPEND_OR_REPLACE,
                                buildWorkRequest(checkNotNull(part.localId))
                            )
                        start = end
                        curPos = start
                        len = 0
                    }
                }
            }
        }
    }

    /**
     * The worker runs only on a connected network and receives the local id as a string in its
     * input data.
     */
    private fun buildWorkRequest(uuid: UUID): OneTimeWorkRequest {
        val request = OneTimeWorkRequestBuilder<SendMessageWorker>().setInputData(
            Data.Builder().putString(
                ("ru.telralor.ed.app.worker.SendMessageWorker.EXTRA_ROOM_ID"),
                uuid.toString()
            ).build()
        ).setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build()
        return request
    }

    /**
     * Returns 0 when s[start] is whitespace; start must be below s.length, which the loop
     * condition guarantees.
     */
    private fun countNonWhitespace(s: String, start: Int): Int {
        var index = start
        var length = 0
        var ch = s[start]
        while (ch.isWhitespace().not()) {
            length++
            index++
            if (index >= s.length) {
                break
            }
            ch = s[index]
        }
        return length
    }

    /**
     * end is exclusive. The new message carries only the room id, chunk and sender id;
     * checkNotNull throws if roomId is null.
     */
    private fun createPart(message: Message, start: Int, end: Int): Message {
        val chunk = message.content.substring(start, end)
        AppLogger.log("Part from: $start to $end: $chunk")
        return Message.create(checkNotNull(message.roomId), chunk, message.senderId)
    }
}
