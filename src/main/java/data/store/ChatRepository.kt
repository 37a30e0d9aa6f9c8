package data.store

/** The chat repository binding (app.polls2.ChatRepositoryImpl over ChatApi); it declares no members of its own. */
interface ChatRepository
