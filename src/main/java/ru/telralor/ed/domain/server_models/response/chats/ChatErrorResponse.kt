package ru.telralor.ed.domain.server_models.response.chats

/**   Ошибки, которые приходят в теле запросов    */

data class ChatErrorResponse(
    val errorName: String?,
    val error: String?,
)
