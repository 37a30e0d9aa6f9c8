/*
 * Pairs a Poll with a flag marking it as a prefecture poll so both can sit in one list. Equality
 * for the pair builds on Poll's own equals and hashCode.
 */
package app.claims.model

import model.ListItem

class PollDetailsWithPrefecture(val poll: Poll, val prefecturePoll: Boolean) : ListItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PollDetailsWithPrefecture) return false

        if (poll != other.poll) return false
        if (prefecturePoll != other.prefecturePoll) return false

        return true
    }

    override fun hashCode(): Int {
        var result = poll.hashCode()
        // The flag adds 1 or 0, so the same poll with and without it always hashes to values one
        // apart.
        result = 31 * result + if (prefecturePoll) 1 else 0
        return result
    }

    override fun toString(): String {
        return "PollDetailsWithPrefecture(poll=$poll, prefecturePoll=$prefecturePoll)"
    }
}
