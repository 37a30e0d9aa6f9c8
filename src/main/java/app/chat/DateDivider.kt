package app.chat

import org.threeten.bp.LocalDate
import model.ItemIdentity

// Item hash and id come from the interface's default implementations
data class DateDivider(val date: LocalDate) : ItemIdentity
