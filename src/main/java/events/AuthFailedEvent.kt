package events

/** Posted on the event bus when the session is no longer accepted; the screens then sign the user out. */
class AuthFailedEvent
