package app.nornerex.model

import fb.g_2

/** One reading of a water counter: the value and the period it was sent for. */
data class CounterIndication(
    val value: Float?,
    val date: g_2?
)
