package poll3

/** Receives the answer of the poll rules sheet (set as the sheet's target fragment). */
interface DialogResultListener {
    fun onDialogResult(event: PollAnswer)
}
