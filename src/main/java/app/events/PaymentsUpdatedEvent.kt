package app.events

/** Posted (sticky) after a bill payment went through, so the bill list reloads. */
class PaymentsUpdatedEvent
