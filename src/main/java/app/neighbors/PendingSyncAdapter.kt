/*
 * Clears sent messages by calling the notification repository's clearMessages and nothing else.
 */
package app.neighbors

import app.remote.NotificationRepository
import usecases.ApiIssues

class PendingSyncAdapter(
  private val local: NotificationRepository,
) : ApiIssues {
  override suspend fun clearSentMessages() {
    local.clearMessages()
  }
}
