package legal

import androidx.annotation.StringRes
import ru.telralor.ed.R

/**
 * Status of a poll or OSS as the server sends it (by constant name): open for voting, finished,
 * interrupted before its end, or already voted in by this user. title is its display text.
 */
enum class PollStatus(@StringRes val title: Int) {
    ACTIVE(R.string.poll_status_active),
    OLD(R.string.poll_status_old),
    INTERRUPTED(R.string.poll_status_interrupted),
    PASSED(R.string.poll_status_passed)
}
