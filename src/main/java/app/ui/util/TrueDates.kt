package app.ui.util

import model.PollDate

/** Now in the device's zone, by the synchronised clock when it is available. */
fun currentLocalDateTime(): PollDate = getCurrentZonedDateTime()
