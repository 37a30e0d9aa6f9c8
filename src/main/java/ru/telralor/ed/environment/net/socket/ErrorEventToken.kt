/*
 * Lets Gson deserialise whole error frames as ErrorEvent in ChatService.
 */
package ru.telralor.ed.environment.net.socket

import com.google.gson.reflect.TypeToken

import ru.telralor.ed.domain.socket_models.events.ErrorEvent

class ErrorEventToken : TypeToken<ErrorEvent>()
