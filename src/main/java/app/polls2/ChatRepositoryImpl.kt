/*
 * Implements the chat repository contract around an injected chat API, with no members of its own.
 */
package app.polls2

import api.ChatApi
import data.store.ChatRepository

class ChatRepositoryImpl(private val apiChat : ChatApi) : ChatRepository
