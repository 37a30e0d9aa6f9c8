/*
 * A WorkManager coroutine worker that takes a room id from its input data and passes it to
 * RoomCreator.createRoom. It fails when the id is missing, asks for a retry on I/O errors and
 * fails on any other exception.
 */
package ru.telralor.ed.app.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import logging.AppLogger
import org.koin.core.component.KoinComponent
import app.neighbors.RoomCreator
import java.io.IOException

class MarkRoomAsReadWorker(appContext: Context, private val params: WorkerParameters) : CoroutineWorker(appContext, params), KoinComponent {

    companion object {
        /**
         * Callers must put the room id under this key as an Int.
         */
        const val KEY_ROOM_ID = "ru.telralor.ed.app.worker.MarkRoomAsReadWorker.KEY_ROOM_ID"
    }

    private val markAsReadUseCase by lazy {
        getKoin().get<RoomCreator>(RoomCreator::class, null, null)
    }

    override suspend fun doWork(): Result {
        // -1 is the default used when the key is absent, so a missing id fails at once without a
        // retry.
        val roomId = params.inputData.getInt(KEY_ROOM_ID, -1)
        return if (roomId == -1) {
            Result.failure()
        } else {
            try {
                markAsReadUseCase.createRoom(roomId)
                Result.success()
            } catch (e: IOException) {
                AppLogger.logMessage("Retry MarkAsRead on socket timeout")
                Result.retry()
            } catch (e: Exception) {
                AppLogger.logException(e)
                Result.failure()
            }
        }
    }
}
