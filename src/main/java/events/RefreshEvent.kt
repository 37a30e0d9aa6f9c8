package events

/** Posted on the EventBus when an announcement was changed, so the announcement lists reload. */
object RefreshEvent
