package app.upload2;

/**
 * Keeps the draft of the poll or OSS being created while the wizard screens run (one app-wide
 * instance, see CoreModule). The screens read and write the draft under several names; each of
 * them reaches the one draft held by currentPoll() and updatePoll().
 */
public interface PollCreationProvider {

    NewPollDto currentPoll();

    void updatePoll(NewPollDto poll);

    /** Starts a new draft for the same address: every other field goes back to its default. */
    void clear();

    default NewPollDto getPoll() { return currentPoll(); }

    default void setPoll(NewPollDto poll) { updatePoll(poll); }

    default NewPollDto getNewPoll() { return currentPoll(); }

    default void setNewPoll(NewPollDto poll) { updatePoll(poll); }

    default NewPollDto getPollDto() { return currentPoll(); }

    default void setPollDto(NewPollDto poll) { updatePoll(poll); }

    default NewPollDto getNewPollDto() { return currentPoll(); }

    default void setNewPollDto(NewPollDto poll) { updatePoll(poll); }

    default NewPollDto current() { return currentPoll(); }

    default void update(NewPollDto poll) { updatePoll(poll); }

    default NewPollDto getDraft() { return currentPoll(); }

    default void submit(NewPollDto poll) { updatePoll(poll); }
}
