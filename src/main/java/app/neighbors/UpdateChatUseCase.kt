/*
 * Implements ChatUpdater by forwarding the given chat unchanged to ChatRepository.updateChat.
 */
package app.neighbors

import app.chat.Chat
import app.remote.ChatRepository

class UpdateChatUseCase(
    private val repo: ChatRepository
) : ChatUpdater {

    override suspend fun update(chat: Chat) {
        repo.updateChat(chat)
    }

}
