package polls

import androidx.annotation.IdRes
import ru.telralor.ed.R

/**
 * The tabs of the polls list. serverId is the list filter sent with the polls request (claims have
 * their own request), chipId the tab's chip.
 */
enum class PollsFilter(val serverId: String?, @IdRes val chipId: Int) {
    USUAL_POLLS("USUAL_POLLS", R.id.chipPolls),
    OSS("OSS", R.id.chipOss),
    MY_CLAIMS(null, R.id.chipClaims)
}
