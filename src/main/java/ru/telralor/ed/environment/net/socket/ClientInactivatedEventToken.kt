/*
 * Lets Gson deserialise ClientInactivatedEvent payloads in ChatService's frame parsing.
 */
package ru.telralor.ed.environment.net.socket

import com.google.gson.reflect.TypeToken

import ru.telralor.ed.domain.socket_models.events.ClientInactivatedEvent

class ClientInactivatedEventToken : TypeToken<ClientInactivatedEvent>()
