package date

/** A zoned date-time, as the chat routes send and take them. */
typealias DateTime = org.threeten.bp.ZonedDateTime
