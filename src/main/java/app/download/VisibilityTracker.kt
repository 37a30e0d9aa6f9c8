package app.download

/** Whether the chat rooms screen is on screen; RoomsFragment reports it between onStart and onStop. */
class VisibilityTracker {
    @Volatile
    private var shown: Boolean = false

    fun setVisible(visible: Boolean) {
        shown = visible
    }

    fun isVisible(): Boolean = shown
}
