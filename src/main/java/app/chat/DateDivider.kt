package app.chat

import date.LocalDate
import model.ItemIdentity

// Item hash and id come from the interface's default implementations
data class DateDivider(val date: LocalDate) : ItemIdentity
