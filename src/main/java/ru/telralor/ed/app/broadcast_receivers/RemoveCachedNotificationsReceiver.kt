/*
 * Removes the cached notifications for one room when a matching broadcast arrives. After checking
 * the action and room id, onReceive calls goAsync so the broadcast stays alive while the removal
 * runs in a coroutine on the IO dispatcher. The pending result is finished in finally, whether the
 * removal succeeds or throws.
 */
package ru.telralor.ed.app.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import logging.AppLogger

import app.neighbors.NotificationsRemover

import org.koin.core.component.KoinComponent

class RemoveCachedNotificationsReceiver : BroadcastReceiver(), KoinComponent {
  private val serviceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get<NotificationsRemover>()
  }
  private val service: NotificationsRemover
    get() = serviceLazy.value

  /**
   * The scope is per receiver instance and is never cancelled, so the launched coroutine is
   * bounded only by the pending result.
   */
  private val scope = CoroutineScope(Dispatchers.IO)

  override fun onReceive(context: Context?, intent: Intent?) {
    if (context != null && intent != null && intent.action == ACTION_REMOVE_NOTIFICATIONS) {
      val roomId = intent.getIntExtra(EXTRA_ROOM_ID, -1)

      // A missing extra yields -1, and the method returns here before goAsync, so no pending
      // result is left unfinished.
      if (roomId == -1) {
        return
      }

      val pendingResult = goAsync()

      scope.launch {
        try {
          service.remove(roomId)
        } catch (e: Exception) {
          // Failures are only logged, and the broadcast still completes through finally.
          AppLogger.error(e)
        } finally {
          pendingResult.finish()
        }
      }
    }
  }

  companion object {
    private const val ACTION_REMOVE_NOTIFICATIONS = "ru.telralor.ed.app.broadcast_receivers.RemoveCachedNotificationsReceiver.REMOVE_NOTIFICATIONS_ACTION"
    private const val EXTRA_ROOM_ID = "ru.telralor.ed.app.broadcast_receivers.RemoveCachedNotificationsReceiver.EXTRA_ROOM_ID"

  }

}
