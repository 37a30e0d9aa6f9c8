package polls

/** The counts shown on the polls list tabs: polls, OSS and the user's claims. */
data class AdapterDelegate(val polls: Int, val oss: Int, val claims: Int)
