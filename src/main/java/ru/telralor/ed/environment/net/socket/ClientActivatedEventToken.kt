/*
 * Lets Gson deserialise ClientActivatedEvent payloads in ChatService's frame parsing.
 */
package ru.telralor.ed.environment.net.socket

import com.google.gson.reflect.TypeToken

import ru.telralor.ed.domain.socket_models.events.ClientActivatedEvent

class ClientActivatedEventToken : TypeToken<ClientActivatedEvent>()
