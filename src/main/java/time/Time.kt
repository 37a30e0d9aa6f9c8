package time

/** ThreeTen backport names the app reads instants and zones by. */
typealias Timestamp = org.threeten.bp.Instant
typealias DefaultZone = org.threeten.bp.ZoneId
