package app.nornerex.model

/** Water counter kind; displayName is the short name shown in the counter title. */
enum class CounterType(val displayName: String) {
    COLD("ХВС"),
    HOT("ГВС")
}
