package ui.polity

/** Told which polity row the user tapped. */
interface PolityItemClickListener {
    fun onItemClick(item: PolityItem)
}
