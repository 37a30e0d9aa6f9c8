package app.ui.util

import model.PollDate

/** The current time from the synced clock (TrueTime when it has synced), in the device's zone. */
fun nowTrueLocalDateTime(): PollDate = getCurrentZonedDateTime()
