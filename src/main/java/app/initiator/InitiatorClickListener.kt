package app.initiator

/** A tap on one of the initiator choices of the new OSS. */
interface InitiatorClickListener {
    fun onInitiatorSelected(selectedInitiator: InitiatorItem)
}
