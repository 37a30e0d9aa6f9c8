package model

/**
 * The zoned date-time the app reads from server dates (polls, chat, payments, ...); Gson parses
 * it with app.serialization.ZonedDateTimeDeserializer.
 */
typealias PollDate = org.threeten.bp.ZonedDateTime
