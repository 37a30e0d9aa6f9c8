package usecases

/** Clears the chat messages kept on the device (ClearSentMessagesWorker). */
interface ApiIssues {
    suspend fun clearSentMessages()
}
