package app.nornerex.model

/** The readings of one counter over a period: flat is the counter id, number its display name. */
data class CountersArchive(
    val flat: Long,
    val number: String,
    val counters: List<CounterIndication>
)
