package ru.telralor.ed.domain.ui_models.chats

/** The rooms screen's name for the chat connection state. */
typealias SocketState = app.chat.ChatState
