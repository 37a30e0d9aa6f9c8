package repository2

/** The workers' name for Koin's KoinComponent (same as ra.a_2). */
typealias a_2 = ra.a_2
