package events

/** Posted on the EventBus when the user has added or changed an address; the address list reloads. */
class AddressesUpdatedEvent
