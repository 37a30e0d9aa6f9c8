package ui.chat.items

import model.PollDate
import org.threeten.bp.format.DateTimeFormatter

/** A message's time as the chat rows show it. */
fun PollDate.formatTo(formatter: DateTimeFormatter): String = format(formatter)
