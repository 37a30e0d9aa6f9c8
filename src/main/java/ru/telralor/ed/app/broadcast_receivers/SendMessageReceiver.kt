/*
 * Sends the reply a user types into a chat notification. onReceive calls goAsync, then works in an
 * IO coroutine. It builds a Message from the room id extra, the RemoteInput text and a user id. It
 * sends the message and then shows the room notification again with that message's content. If any
 * step throws, the later steps are skipped, and finally still releases the broadcast.
 */
package ru.telralor.ed.app.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.RemoteInput

import app.chat.Message

import app.download.ChatNotificationsController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.neighbors.MessageSender2
import app.neighbors.UnreadCounter

import org.koin.core.component.KoinComponent

import app.push.ApplicationSettings

class SendMessageReceiver : BroadcastReceiver(), KoinComponent {
  /**
   * Each dependency is resolved from Koin on first use inside the coroutine. SYNCHRONIZED keeps
   * that to one lookup even when IO threads race.
   */
  private val messageSenderLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get<MessageSender2>()
  }
  private val messageSender: MessageSender2
    get() = messageSenderLazy.value

  private val unreadCounterLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get<UnreadCounter>()
  }
  private val unreadCounter: UnreadCounter
    get() = unreadCounterLazy.value

  private val notificationSettingsLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get<ApplicationSettings>()
  }
  private val notificationSettings: ApplicationSettings
    get() = notificationSettingsLazy.value

  private val roomUseCaseLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get<ChatNotificationsController>()
  }
  private val roomUseCase: ChatNotificationsController
    get() = roomUseCaseLazy.value

  private val scope = CoroutineScope(Dispatchers.IO)

  override fun onReceive(context: Context?, intent: Intent?) {
    if (intent != null && context != null && intent.action == ACTION_SEND_MESSAGE) {
      // Must be called before launching, because the work outlives onReceive, and
      // pendingResult.finish() ends it.
      val pendingResult = goAsync()

      scope.launch {
        try {
          val message = handleReply(intent)
          messageSender.send(message)
          // Reached only after send returns without throwing, so the notification is refreshed
          // only for a message that was sent.
          roomUseCase.showNotification(message.roomId!!, message.content)
        } catch (e: Exception) {
          // The reply is dropped and the notification is left as it was.
        } finally {
          pendingResult.finish()
        }
      }
    }
  }

  /**
   * Each missing input throws IllegalStateException, for example an absent room extra that reads
   * as -1. That exception lands in onReceive's catch, and nothing is sent.
   */
  private suspend fun handleReply(intent: Intent): Message {
    val roomId = intent.getIntExtra(EXTRA_ROOM_ID, INVALID_ROOM_ID)
    if (roomId == INVALID_ROOM_ID) {
      throw IllegalStateException("No room id")
    }
    val remoteInput = RemoteInput.getResultsFromIntent(intent) ?: throw IllegalStateException("No remote input")
    val reply = remoteInput.getCharSequence(KEY_REPLY)?.toString() ?: throw IllegalStateException("No key reply")
    // Use the stored chat user id, or load it when it is missing
    val userId = notificationSettings.chatUserId ?: unreadCounter.loadUserId()

    return Message.create(roomId, reply, userId)
  }

  companion object {
    private const val INVALID_ROOM_ID = -1
    private const val ACTION_SEND_MESSAGE = "ru.telralor.ed.app.broadcast_receivers..SEND_MESSAGE"
    private const val EXTRA_ROOM_ID = "ru.telralor.ed.app.broadcast_receivers.EXTRA_ROOM_ID"
    /**
     * The key under which RemoteInput.getResultsFromIntent holds the typed reply text.
     */
    private const val KEY_REPLY = "ru.telralor.ed.environment.util.ChatNotificationsController"
  }
}
