package legal

/**
 * Status of a poll or OSS as the server sends it (by constant name): open for voting, finished,
 * interrupted before its end, or already voted in by this user.
 */
enum class PollStatus {
    ACTIVE,
    OLD,
    INTERRUPTED,
    PASSED
}
