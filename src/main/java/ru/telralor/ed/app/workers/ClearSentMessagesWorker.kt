/*
 * A WorkManager coroutine worker that clears sent messages through the ApiIssues use case unless
 * the App reports that they should be kept.
 */
package ru.telralor.ed.app.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import logging.AppLogger
import org.koin.core.component.KoinComponent
import ru.telralor.ed.app.App
import usecases.ApiIssues

class ClearSentMessagesWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params), KoinComponent {

    /**
     * Resolved from Koin on first use, so it is never fetched when messages are kept.
     */
    private val clearUseCase by lazy {
        getKoin().get<ApiIssues>(ApiIssues::class, null, null)
    }

    override suspend fun doWork(): Result {
        return try {
            if ((applicationContext as App).shouldKeepSentMessages().not()) {
                clearUseCase.clearSentMessages()
            }
            Result.success()
        } catch (e: Exception) {
            AppLogger.logException(e)
            Result.failure()
        }
    }
}
