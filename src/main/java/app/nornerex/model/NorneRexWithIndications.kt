/*
 * Pairs a counter with its latest reading and its optional reading history as a list item.
 */
package app.nornerex.model

import model.ListItem

data class NorneRexWithIndications(
    val info: NorneRex,
    val lastIndication: CounterIndication?,
    val indications: List<CounterIndication>?
) : ListItem
