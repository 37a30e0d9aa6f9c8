package datetime

import model.PollDate

/** The current time from the synced clock (TrueTime when it has synced), in the device's zone. */
fun nowTrueZonedDateTime(): PollDate = app.ui.util.getCurrentZonedDateTime()
