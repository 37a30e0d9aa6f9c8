package ui.polity

/** Told which management form the user picked on the OSS polity step. */
interface PolityItemListener {
    fun onPolitySelected(selectedPolity: PolityItem)
}
