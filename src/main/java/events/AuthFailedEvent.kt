package events

/** Posted on the EventBus when the session can no longer be renewed. */
class AuthFailedEvent
