package events

/** Posted on the EventBus when the notifications of one address (by its id) were switched on or off. */
class AddressNotificationsEvent(
    val counterId: Int?,
    val enabled: Boolean
)
