package events

/** Posted on the EventBus with an in-app link the address-check dialog's button leads to. */
class ErrorMessageEvent(
    val link: String?
)
