package events

/** Posted on the EventBus when a neighbour's profile should be loaded again. */
class UpdateNeighborsProfileEvent
