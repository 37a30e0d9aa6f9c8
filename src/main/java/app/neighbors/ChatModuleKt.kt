/*
 * Registers UnreadCounter in Koin as a factory that builds a new ChatUnreadCounter each time.
 */
package app.neighbors

import org.koin.core.module.Module

fun Module.registerChatModule() {
    factory<UnreadCounter> { ChatUnreadCounter(get()) }
}
