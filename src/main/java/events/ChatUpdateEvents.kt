package events

/** Posted on the event bus after the user blocks or unblocks a neighbour; blacklist views reload. */
object BlacklistUpdateEvent

/** Posted on the event bus when the neighbours' data changed; the neighbours list reloads. */
object NeighborsUpdateEvent
