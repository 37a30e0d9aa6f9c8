/*
 * Declares a PendingCoordinatorSource built from chat and notification repositories, keeping
 * neither as a field.
 */
package app.neighbors

import app.remote.ChatRepository
import app.remote.NotificationRepository

class PendingSyncCoordinator(
  repo: ChatRepository,
  pendingMessagesRepository: NotificationRepository,
) : PendingCoordinatorSource
