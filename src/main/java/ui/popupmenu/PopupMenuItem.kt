package ui.popupmenu

// The id is accepted by the constructor but not stored.
sealed class PopupMenuItem(
    id: Int,
    val title: String?,
    val tag: Any?
) {
    /**
     * Text items show only a title, and the adapter hides their switch.
     */
    class TextItem(
        id: Int,
        title: String,
        tag: Any
    ) : PopupMenuItem(id, title, tag)

    class ToggleItem protected constructor() : PopupMenuItem(0, null, null) {

        /**
         * Starts unchecked. Outside code can only read it through isChecked.
         */
        private var checked = false

        val isChecked: Boolean
            get() = checked
    }
}
