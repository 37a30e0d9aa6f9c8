/*
 * Handles a broadcast that marks a chat room as read. It cancels the room's notification at once,
 * then hands the rest of the work to WorkManager as a one-time MarkRoomAsReadWorker job. That job
 * waits for a network connection, and it gets the room id from the intent as input data.
 */
package ru.telralor.ed.app.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import app.download.ChatNotificationsController

import org.koin.core.component.KoinComponent

import ru.telralor.ed.app.workers.MarkRoomAsReadWorker

class MarkRoomAsReadReceiver : BroadcastReceiver(), KoinComponent {
  /**
   * Resolved from Koin on first access, so the controller is looked up only when a matching
   * broadcast arrives.
   */
  private val useCase: ChatNotificationsController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get<ChatNotificationsController>()
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    if (context != null && intent != null && intent.action == ACTION_MARK_ROOM_AS_READ) {
      // Runs before the job is enqueued, so the notification goes away even while the device is
      // offline and the job is still waiting.
      useCase.cancelNotification(getRoomId(intent))

      val inputData = buildInputData(intent)
      val request = buildWorkRequest(inputData)
      // Enqueued with no unique name, so each broadcast adds its own job.
      WorkManager.getInstance(context).enqueue(request)
    }
  }

  private fun buildInputData(intent: Intent): Data {
    val roomId = getRoomId(intent)
    val inputData = Data.Builder()
      .putInt(KEY_ROOM_ID, roomId)
      .build()

    return inputData
  }

  private fun buildWorkRequest(data: Data): OneTimeWorkRequest {
    return OneTimeWorkRequest.Builder(MarkRoomAsReadWorker::class.java)
      .setInputData(data)
      .setConstraints(buildConstraints())
      .build()
  }

  private fun buildConstraints(): Constraints {
    return Constraints.Builder()
      .setRequiredNetworkType(NetworkType.CONNECTED)
      .build()
  }

  private fun getRoomId(intent: Intent): Int {
    // Returns -1 when the extra is absent, and that value flows unchanged into both the cancel
    // call and the job data.
    return intent.getIntExtra(ARG_ROOM_ID, -1)
  }

  companion object {
    private const val ACTION_MARK_ROOM_AS_READ = "ru.telralor.ed.app.broadcast_receivers.MarkRoomAsReadReceiver.MARK_ROOM_AS_READ"
    private const val ARG_ROOM_ID = "ru.telralor.ed.app.broadcast_receivers.MarkRoomAsReadReceiver.ARG_ROOM_ID"
    private const val KEY_ROOM_ID = "ru.telralor.ed.app.worker.MarkRoomAsReadWorker.KEY_ROOM_ID"
  }
}
