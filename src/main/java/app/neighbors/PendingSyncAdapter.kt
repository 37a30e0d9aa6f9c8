package app.neighbors

import app.remote.NotificationRepository

class PendingSyncAdapter(
  private val local: NotificationRepository,
) : ApiIssues {
  /**
   * Only calls clearMessages on the local repository.
   */
  override suspend fun syncPending() {
    local.clearMessages()
  }
}
