package app.upload2

/** The in-memory draft of the poll wizard; it lives as long as the app process. */
class PollCreationProviderImpl : PollCreationProvider {

    private var draft: NewPollDto? = null

    override fun currentPoll(): NewPollDto? = draft

    override fun updatePoll(poll: NewPollDto?) {
        draft = poll
    }

    override fun clear() {
        draft = draft?.let { NewPollDto(address = it.address) }
    }
}
